/*
 * Base for chat message models. It keeps the id, the chat message id, status, avatar, creation
 * time and itemType, and returns itemType through the MultiItemEntity getter. Fields change only
 * through the setters, and none is checked or derived from another.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class IMessage implements MultiItemEntity {

    /**
     * Receive stages use 0 to 3 and send stages use 4 to 7. Because the ranges never overlap, one
     * int can show both direction and stage.
     */
    public static final int RECEIVED_STATUS_READY = 0;
    public static final int RECEIVED_STATUS_DOWNLOAD = 1;
    public static final int RECEIVED_STATUS_SUCCESS = 2;
    public static final int RECEIVED_STATUS_ERROR = 3;

    public static final int SEND_STATUS_READY = 4;
    public static final int SEND_STATUS_UPLOAD = 5;
    public static final int SEND_STATUS_SUCCESS = 6;
    public static final int SEND_STATUS_ERROR = 7;

    /**
     * Source-only marker used on setMessageStatus. It lists no allowed values, so any int is
     * accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MessageStatus {
    }

    private String avatarResources; //头像资源
    /**
     * -1 marks a creation time that was never set; the other fields start at Java defaults.
     */
    private long createTime = -1; //创建时间
    private int itemType; //消息类型
    private String chatMsgId; //消息ID
    private int messageStatus; //消息状态
    private long id;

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

    public void setMessageStatus(@MessageStatus int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
