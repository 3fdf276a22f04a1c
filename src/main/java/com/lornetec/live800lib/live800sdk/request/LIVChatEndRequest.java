/*
 * Sets only the fixed msgType and eventType values and carries no other data.
 */
package com.lornetec.live800lib.live800sdk.request;

/**
 * Ends the human chat.
 */
public class LIVChatEndRequest extends LIVRequest {
    private String msgType;
    private String eventType;

    public LIVChatEndRequest() {
        msgType = "event";
        eventType = "end";
    }
}
