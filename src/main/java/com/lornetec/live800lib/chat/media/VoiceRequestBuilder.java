/*
 * Encodes a voice chat message as a request holding its media id and duration, after the base
 * class has checked that the media id is non-empty.
 */
package com.lornetec.live800lib.chat.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatVoiceRequest;

/**
 * 语音消息构建器
 */
public class VoiceRequestBuilder extends MediaRequestBuilder<LIVChatMediaMessage> {

    @Override
    String buildMediaRequest(@NonNull LIVChatMediaMessage message) {
        return toVoiceRequest((LIVChatVoiceMessage) message);
    }

    String toVoiceRequest(@NonNull LIVChatVoiceMessage voiceMsg) {
        int duration = voiceMsg.getDuration();
        LIVChatVoiceRequest request = new LIVChatVoiceRequest(voiceMsg.getMediaId(), duration);
        // The format is fixed here rather than read from the message.
        request.setFormat("amr");
        return encodeRequest(request);
    }
}
