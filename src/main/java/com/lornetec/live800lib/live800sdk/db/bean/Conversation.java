package com.lornetec.live800lib.live800sdk.db.bean;

/**
 * The chat of one account with the service (targetId "liv800"). msgId is the server's id of the
 * current chat; hasSendMsg and hasEvaluated decide whether the evaluation page is offered.
 */
public class Conversation {
    private Long id;
    private long accountId;
    private String targetId;
    private String msgId;
    private boolean hasSendMsg;
    private boolean hasEvaluated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean getHasSendMsg() {
        return hasSendMsg;
    }

    public void setHasSendMsg(boolean hasSendMsg) {
        this.hasSendMsg = hasSendMsg;
    }

    public boolean getHasEvaluated() {
        return hasEvaluated;
    }

    public void setHasEvaluated(boolean hasEvaluated) {
        this.hasEvaluated = hasEvaluated;
    }
}
