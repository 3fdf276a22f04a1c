/*
 * Encodes a video chat message as a request carrying the media id, thumbnail media id and
 * duration; encode in the base class first requires a non-empty media id, and this class also
 * requires a thumbnail id.
 */
package com.lornetec.live800lib.chat.media;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatVideoRequest;

/**
 * 视频消息构建器
 */
public class VideoRequestBuilder extends MediaRequestBuilder<LIVChatMediaMessage> {

    @Override
    String buildMediaRequest(@NonNull LIVChatMediaMessage message) {
        return toVideoRequest((LIVChatVideoMessage) message);
    }

    String toVideoRequest(@NonNull LIVChatVideoMessage videoMsg) {
        String thumbMediaId = videoMsg.getThumbMediaId();
        // A null or empty thumbnail id is rejected here, so both ids must be present before any
        // request is built.
        if (!TextUtils.isEmpty(thumbMediaId)) {
            LIVChatVideoRequest request = new LIVChatVideoRequest();
            request.setMediaId(videoMsg.getMediaId());
            request.setThumbMediaId(thumbMediaId);
            request.setDuration(videoMsg.getDuration());
            return encodeRequest(request);
        } else {
            throw new IllegalArgumentException("LIVChatVideoMessage thumbMediaId is Empty");
        }
    }
}
