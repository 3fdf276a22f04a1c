/*
 * Encodes a chat end message as a freshly built end request. No field of the message is read, so
 * nothing the caller sets on it reaches the JSON.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatEndRequest;

public class ChatEndEncoder extends MessageEncoder<LIVChatEndMessage> {

    @Override
    public String encode(@NonNull LIVChatEndMessage messageContent) {
        LIVChatEndRequest request = new LIVChatEndRequest();

        return encodeRequest(request);
    }
}
