package com.pedro.entity;

import java.io.Serializable;

/**
 * The signed-in user, kept as JSON in the preferences. A non-empty token means logged in; the
 * password is kept to fill the login form. usertype "normal" is the only type that may log in.
 * isValid marks a user whose community profile is complete.
 */
public class UserObject implements Serializable {
    private String userId;
    private String token;
    private String username;
    private String password;
    private String mobile;
    private String name;
    private String usertype;
    private String memberRankName;
    private boolean isValid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getMemberRankName() {
        return memberRankName;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
