package com.pedro.community.entity;

import com.pedro.entity.UserInfoObject;

import java.io.Serializable;

/**
 * One community message: a like, a comment or reply, or a new follower. path is the image of the
 * post it refers to; comment and reply hold the texts of a comment message.
 */
public class MsgListObject implements Serializable {
    private String id;
    private String type;
    private String postId;
    private String path;
    private String comment;
    private String reply;
    private long createTime;
    private UserInfoObject userInfo;
    private boolean isRead;
    private boolean isFollow;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPostId() {
        return postId;
    }

    public String getPath() {
        return path;
    }

    public String getComment() {
        return comment;
    }

    public String getReply() {
        return reply;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfoObject getUserInfo() {
        return userInfo;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }
}
