/*
 * Encodes a chat evaluation by passing the message's id, value and content to the evaluate request
 * constructor and serializing the result.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatEvaluateRequest;

public class ChatEvaluateEncoder extends MessageEncoder<LIVChatEvaluateMessage> {

    @Override
    public String encode(@NonNull LIVChatEvaluateMessage messageContent) {
        // Argument order must match the constructor's parameters: message id, value, content.
        LIVChatEvaluateRequest request = new LIVChatEvaluateRequest(
                messageContent.getMsgId(),
                messageContent.getValue(),
                messageContent.getContent()
        );
        return encodeRequest(request);
    }
}
