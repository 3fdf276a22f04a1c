/*
 * Holds msgId, value and content with getters only, so the fields are filled only by Gson
 * deserialization.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatEvaluateMessage extends LIVChatMessage {
    private String msgId;
    private String value;
    private String content;

    public String getMsgId() {
        return msgId;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }
}
