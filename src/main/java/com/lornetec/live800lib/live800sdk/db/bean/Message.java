/*
 * Holds one row of the message table as MessageSQLModule saves and loads it. Plain fields map
 * one-to-one onto columns, while messageContent is kept in step with content and contentType by
 * that module. It rewrites both from messageContent on each save and rebuilds messageContent from
 * them on each load.
 */
package com.lornetec.live800lib.live800sdk.db.bean;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * One chat message row. direction 1 is sent by the user (sentStatus 4-7), 0 is received
 * (receivedStatus 0-3). content is the Gson JSON of messageContent and contentType its simple
 * class name; messageContent itself is not a column and is rebuilt from those two when loaded.
 */
public class Message {
    /**
     * Null until the first save; MessageSQLModule.saveData then sets the row id that upsert
     * returns, and later saves update that row.
     */
    private Long id;
    private int direction;
    private int sentStatus;
    private int receivedStatus;
    private long sendTime;
    private long receivedTime;
    /**
     * Row id in the operator table, or null; loading turns a NULL column into null, and
     * getOperatorUrlForDB then returns an empty string.
     */
    private Long operatorId;
    /**
     * queryMessagesById matches conversation_id = ? against the current conversation's id, so a
     * message saved with null here appears in no page.
     */
    private Long conversationId;
    private String chatMsgId;
    /**
     * Overwritten on every save while messageContent is set, so a direct edit is only kept when
     * messageContent is null.
     */
    private String content;
    private String contentType;
    /**
     * Not stored; after a load it is null if content or contentType is empty, the type is not
     * found, or the JSON does not parse.
     */
    private LIVMessageContent messageContent;
    private int progress;
    private int robotEvaluationCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    public int getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(int receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public LIVMessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(LIVMessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRobotEvaluationCode() {
        return robotEvaluationCode;
    }

    public void setRobotEvaluationCode(int robotEvaluationCode) {
        this.robotEvaluationCode = robotEvaluationCode;
    }
}
