package com.pedro.community.entity;

import com.pedro.entity.UserInfoObject;

import java.io.Serializable;

/**
 * One row of a follow or fan list: the member and whether the signed-in user follows them.
 */
public class UserFollowerObject implements Serializable {
    private UserInfoObject userInfo;
    private boolean isFollow;

    public UserInfoObject getUserInfo() {
        return userInfo;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }
}
