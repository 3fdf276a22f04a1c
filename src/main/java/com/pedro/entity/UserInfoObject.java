package com.pedro.entity;

import java.io.Serializable;

/**
 * A community member as shown on posts, comments and follower lists: the user id (the same id as
 * UserObject's userId), the member id, the name shown and the avatar.
 */
public class UserInfoObject implements Serializable {
    private String id;
    private String memberId;
    private String userName;
    private String headUrl;

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
