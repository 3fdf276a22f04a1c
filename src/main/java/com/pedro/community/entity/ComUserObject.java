package com.pedro.community.entity;

import com.pedro.entity.UserInfoObject;

import java.io.Serializable;

/**
 * A community member's profile: who they are, their follow and fan counts, and whether the
 * signed-in user follows them.
 */
public class ComUserObject implements Serializable {
    private UserInfoObject userInfo;
    private int followCount;
    private int fansCount;
    private boolean isFollow;

    public UserInfoObject getUserInfo() {
        return userInfo;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }
}
