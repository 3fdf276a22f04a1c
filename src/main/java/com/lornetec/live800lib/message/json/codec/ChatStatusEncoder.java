/*
 * Encodes a chat status message as a status request built with no arguments. None of the message's
 * own fields are read.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatStatusMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatStatusRequest;

public class ChatStatusEncoder extends MessageEncoder<LIVChatStatusMessage> {

    @Override
    public String encode(@NonNull LIVChatStatusMessage messageContent) {
        LIVChatStatusRequest request = new LIVChatStatusRequest();
        return encodeRequest(request);
    }
}
