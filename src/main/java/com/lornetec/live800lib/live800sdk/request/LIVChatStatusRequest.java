package com.lornetec.live800lib.live800sdk.request;

/**
 * Tells the server that the visitor left the chat page.
 */
public class LIVChatStatusRequest extends LIVRequest {
    private String msgType;
    private String eventType;

    public LIVChatStatusRequest() {
        msgType = "event";
        eventType = "leave";
    }
}
