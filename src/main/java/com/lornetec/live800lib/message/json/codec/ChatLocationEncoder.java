/*
 * Encodes a location message either as a URL-only request or as a request carrying coordinates,
 * scale and label.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatLocationRequest;

public class ChatLocationEncoder extends MessageEncoder<LIVChatLocationMessage> {

    @Override
    public String encode(@NonNull LIVChatLocationMessage messageContent) {
        LIVChatLocationRequest request;
        // The URL-only form is chosen only when a URL exists and no label is set. Every other
        // case, including both being null, takes the coordinate form, where x 31.2, y 121.5 and
        // scale 15 become "31.2", "121.5" and "15".
        if (messageContent.getLocationUrl() != null && messageContent.getLabel() == null) {
            request = new LIVChatLocationRequest(messageContent.getLocationUrl());
        } else {
            request = new LIVChatLocationRequest(
                    Double.toString(messageContent.getLocationX()),
                    Double.toString(messageContent.getLocationY()),
                    Integer.toString(messageContent.getScale()),
                    messageContent.getLabel()
            );
            // The URL is added in the coordinate form too, and it may be null here.
            request.setLocationUrl(messageContent.getLocationUrl());
        }
        return encodeRequest(request);
    }
}
