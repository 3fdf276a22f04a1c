/*
 * Evaluate event that rates the message named by msgId. value and content are stored as given,
 * with no check for null or empty.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatEvaluateRequest extends LIVRequest {
    private String msgType;
    private String eventType;
    private String msgId;
    private String value;
    private String content;

    public LIVChatEvaluateRequest(String msgId, String value, String content) {
        msgType = "event";
        eventType = "evaluate";
        this.msgId = msgId;
        this.value = value;
        this.content = content;
    }
}
