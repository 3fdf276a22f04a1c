package com.lornetec.live800lib.live800sdk.db.bean;

/**
 * A local user (its user id, or guest id) with the token the last connect returned.
 */
public class Account {
    private Long id;
    private String userAccount;
    private String token;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
