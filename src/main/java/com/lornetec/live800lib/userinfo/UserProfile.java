package com.lornetec.live800lib.userinfo;

public class UserProfile {

    private String nickname = null;

    private String remark = null;

    /**
     * Boxed flag starting at false, so getTrusted returns false until setTrusted passes another
     * value, which may be null.
     */
    private Boolean trusted = false;

    public Boolean getTrusted() {
        return trusted;
    }

    public void setTrusted(Boolean trusted) {
        this.trusted = trusted;
    }

    public void setNickname(String nickname) {

        this.nickname = nickname;
    }

    public String getNickname() {

        return nickname;
    }

    public void setRemark(String remark) {

        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
