/*
 * Second base for chat message models, with the same fields, constants and accessors as IMessage.
 * It holds the id, chat message id, status, avatar, itemType and creation time, and exposes
 * itemType to MultiItemEntity via getItemType. Values pass through the setters unchanged.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class IMessage1 implements MultiItemEntity {

    /**
     * Receive stages take 0 to 3 and send stages take 4 to 7, so a status value alone shows which
     * direction it belongs to.
     */
    public static final int RECEIVED_STATUS_READY = 0;
    public static final int RECEIVED_STATUS_DOWNLOAD = 1;
    public static final int RECEIVED_STATUS_SUCCESS = 2;
    public static final int RECEIVED_STATUS_ERROR = 3;

    public static final int SEND_STATUS_READY = 4;
    public static final int SEND_STATUS_UPLOAD = 5;
    public static final int SEND_STATUS_SUCCESS = 6;
    public static final int SEND_STATUS_ERROR = 7;
    private long id;
    private String chatMsgId; //消息ID
    private int messageStatus; //消息状态
    private String avatarResources; //头像资源
    private int itemType; //消息类型
    /**
     * Starts at -1 so an unset creation time can be told apart; the other fields keep Java
     * defaults of 0 or null.
     */
    private long createTime = -1; //创建时间

    /**
     * Retained only in source and declares no allowed values, so setMessageStatus takes any int at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MessageStatus {
    }

    public String getAvatarResources() {
        return avatarResources;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setAvatarResources(String avatarResources) {
        this.avatarResources = avatarResources;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Passing SEND_STATUS_UPLOAD stores 5, and getMessageStatus returns that same number.
     */
    public void setMessageStatus(@MessageStatus int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
