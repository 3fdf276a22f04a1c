/*
 * Carries the evaluate event for one robot answer. Callers fill the identifiers and value through
 * setters before the request is used, while the constructor presets the event and message type.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotEvaluateRequest extends LIVRequest {
    private String chatMsgId;
    private String robotChatDetailId;
    private String answerId;
    private String value;
    private String other;
    private String eventType;
    private String msgType;

    /**
     * Only eventType and msgType get defaults; chatMsgId, robotChatDetailId, answerId, value and
     * other stay null until set, and the public setters can still overwrite both defaults.
     */
    public LIVRobotEvaluateRequest() {
        eventType = "evaluate";
        msgType = "event";
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getOther() {
        return other;
    }

    public String getRobotChatDetailId() {
        return robotChatDetailId;
    }

    public String getValue() {
        return value;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setRobotChatDetailId(String robotChatDetailId) {
        this.robotChatDetailId = robotChatDetailId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
