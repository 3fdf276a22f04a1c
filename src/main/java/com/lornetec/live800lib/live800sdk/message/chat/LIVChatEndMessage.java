package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatEndMessage extends LIVChatMessage {
    /**
     * The reason an end event from the server gives; null when none was given.
     */
    private String reason;

    public LIVChatEndMessage() {
    }

    public LIVChatEndMessage(String reason) {
        this.reason = reason;
    }
}
