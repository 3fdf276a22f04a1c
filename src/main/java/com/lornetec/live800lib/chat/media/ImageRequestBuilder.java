/*
 * Turns an image chat message into its encoded request string: the base class's encode checks the
 * media id, then buildMediaRequest wraps that id in an image request and serializes it with
 * encodeRequest.
 */
package com.lornetec.live800lib.chat.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatImageRequest;

/**
 * 图片消息请求构建器
 */
public class ImageRequestBuilder extends MediaRequestBuilder<LIVChatMediaMessage> {


    @Override
    String buildMediaRequest(@NonNull LIVChatMediaMessage message) {
        return toImageRequest((LIVChatImageMessage) message);
    }

    String toImageRequest(@NonNull LIVChatImageMessage imageMsg) {
        LIVChatImageRequest request = new LIVChatImageRequest(imageMsg.getMediaId());
        return encodeRequest(request);
    }
}
