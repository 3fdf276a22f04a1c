/*
 * Base for media request builders: encode rejects a message whose media id is null or empty with
 * IllegalArgumentException, and only otherwise hands it to the subclass's buildMediaRequest.
 */
package com.lornetec.live800lib.chat.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.message.json.codec.MessageEncoder;

/**
 * 媒体消息请求构建器
 */
public abstract class MediaRequestBuilder<M extends LIVChatMediaMessage> extends MessageEncoder<M> {

    @Override
    public final String encode(@NonNull M mediaMsg) {
        String mediaId = mediaMsg.getMediaId();
        if (mediaId != null && mediaId.length() > 0) {
            return buildMediaRequest(mediaMsg);
        }
        throw new IllegalArgumentException("LIVChatMediaMessage mediaId is Empty");
    }

    abstract String buildMediaRequest(@NonNull M msg);
}
