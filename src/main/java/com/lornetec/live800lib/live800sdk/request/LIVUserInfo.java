/*
 * Holds the visitor profile, with behaviour that depends on the SDK channel read from SdkManager's
 * config on each call. Optional string fields start empty and their setters ignore null, so these
 * fields never become null through this API; userId and guestId instead go through emptiness and
 * length checks that throw. On the KAB channel, getUserId falls back to the guest id, which itself
 * falls back to the config's guest id, and trust status comes from whether a user id was set.
 */
package com.lornetec.live800lib.live800sdk.request;

import android.text.TextUtils;

import com.lornetec.live800lib.session.SdkManager;

public class LIVUserInfo {
    private String gender;
    private String grade;
    private String guestId;
    private boolean isTrustUser;
    private String loginName;
    private String memo;
    private String mobileNo;
    private String name;
    private String nickname;
    private String other;
    private RequestInfo requestInfo;
    private RoutingInfo routingInfo;
    private String userId;
    private String userPhotoWebUrl;
    private String deviceToken = "";
    private String prplType = "";

    /**
     * Every string field except guestId starts as "", and both routing and request info objects
     * are created, so toString and the getters meet no null here; isTrustUser starts false.
     */
    public LIVUserInfo() {
        this.userId = "";
        this.name = "";
        this.gender = "";
        this.mobileNo = "";
        this.memo = "";
        this.userPhotoWebUrl = "";
        this.loginName = "";
        this.grade = "";
        this.other = "";
        this.routingInfo = new RoutingInfo();
        this.requestInfo = new RequestInfo();
        this.nickname = "";
    }

    public LIVUserInfo(String userId, String name) {
        this.userId = "";
        this.name = "";
        this.gender = "";
        this.mobileNo = "";
        this.memo = "";
        this.userPhotoWebUrl = "";
        this.loginName = "";
        this.grade = "";
        this.other = "";
        this.routingInfo = new RoutingInfo();
        this.requestInfo = new RequestInfo();
        this.nickname = "";
        // Runs the real checks: a null or empty userId becomes "" and setUserId throws
        // IllegalArgumentException, so this constructor always needs a non-empty id shorter than
        // 50 characters.
        setUserId(userId == null ? "" : userId);
        this.name = name == null ? "" : name;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getGender() {
        return this.gender;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getGuestId() {
        if (SdkManager.getConfig().isKabChannel()) {
            // Prefers a guest id set on this object; if there is none, returns the config's guest
            // id. Any channel other than KAB throws RuntimeException.
            return TextUtils.isEmpty(this.guestId) ? SdkManager.getConfig().getGuestId() : this.guestId;
        }
        throw new RuntimeException("Only KAB channel can call getGuestId() method.");
    }

    public String getLoginName() {
        return this.loginName;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public String getName() {
        return this.name;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOther() {
        return this.other;
    }

    public String getPrplType() {
        return this.prplType;
    }

    public RequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    public RoutingInfo getRoutingInfo() {
        return this.routingInfo;
    }

    public String getUserId() {
        // The standard channel returns the field as is, which may be "" if never set. On KAB an
        // empty id resolves through getGuestId; for example, userId "" with config guest id "g1"
        // returns "g1". Any other channel throws.
        if (SdkManager.getConfig().isStandardChannel()) {
            return this.userId;
        }
        if (SdkManager.getConfig().isKabChannel()) {
            return TextUtils.isEmpty(this.userId) ? getGuestId() : this.userId;
        }
        throw new RuntimeException("sdk channel unknown.channel=" + SdkManager.getConfig().getChannel());
    }

    public String getUserPhotoWebUrl() {
        return this.userPhotoWebUrl;
    }

    public boolean isTrustUser() {
        // On KAB the flag stored by setTrustUser is ignored: the user counts as trusted exactly
        // when a non-empty userId was set.
        return SdkManager.getConfig().isKabChannel() ? !TextUtils.isEmpty(this.userId) : this.isTrustUser;
    }

    public void setDeviceToken(String deviceToken) {
        // Null keeps the previous value, as in the other optional setters, so these fields keep
        // their initial "" rather than turning null.
        if (deviceToken == null) {
            return;
        }
        this.deviceToken = deviceToken;
    }

    public void setGender(String gender) {
        if (gender == null) {
            return;
        }
        this.gender = gender;
    }

    public void setGrade(String grade) {
        if (grade == null) {
            return;
        }
        this.grade = grade;
    }

    public void setGuestId(String guestId) {
        if (SdkManager.getConfig().isKabChannel()) {
            if (TextUtils.isEmpty(guestId)) {
                throw new IllegalArgumentException("guestId is Empty");
            }
            // Rejects ids of 50 characters or more, so the longest accepted guestId has 49
            // characters; setUserId applies the same limit.
            if (guestId.length() >= 50) {
                throw new IllegalArgumentException("The length of the guestId cannot exceed 50,guestId=" + guestId);
            }
            this.guestId = guestId;
            return;
        }
        throw new RuntimeException("Only KAB channel can call setGuestId() method.");
    }

    public void setLoginName(String loginName) {
        if (loginName == null) {
            return;
        }
        this.loginName = loginName;
    }

    public void setMemo(String memo) {
        if (memo == null) {
            return;
        }
        this.memo = memo;
    }

    public void setMobileNo(String mobileNo) {
        if (mobileNo == null) {
            return;
        }
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        if (name == null) {
            return;
        }
        this.name = name;
    }

    public void setNickname(String nickname) {
        if (nickname == null) {
            return;
        }
        this.nickname = nickname;
    }

    public void setOther(String other) {
        if (other == null) {
            return;
        }
        this.other = other;
    }

    public void setPrplType(String prplType) {
        if (prplType == null) {
            return;
        }
        this.prplType = prplType;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }
        this.requestInfo = requestInfo;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        if (routingInfo == null) {
            return;
        }
        this.routingInfo = routingInfo;
    }

    public void setTrustUser(boolean isTrustUser) {
        this.isTrustUser = isTrustUser;
    }

    /**
     * Unlike setGuestId, this has no channel check and may be called on any channel.
     */
    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("userId is Empty");
        }
        if (userId.length() >= 50) {
            throw new IllegalArgumentException("The length of the userId cannot exceed 50,userId=" + userId);
        }
        this.userId = userId;
    }

    public void setUserPhotoWebUrl(String userPhotoWebUrl) {
        if (userPhotoWebUrl == null) {
            return;
        }
        this.userPhotoWebUrl = userPhotoWebUrl;
    }

    public String toString() {
        // Prints the raw userId field, not getUserId(), so it shows "" instead of the KAB guest
        // fallback and does not throw on an unknown channel; guestId is not printed.
        return "LIVUserInfo{userId='" + this.userId + "', name='" + this.name + "', loginName='" + this.loginName + "', nickname='" + this.nickname + "', grade='" + this.grade + "', gender='" + this.gender + "', mobileNo='" + this.mobileNo + "', memo='" + this.memo + "', userPhotoWebUrl='" + this.userPhotoWebUrl + "', other='" + this.other + "', routingInfo=" + this.routingInfo.toString() + ", requestInfo=" + this.requestInfo.toString() + ", deviceToken='" + this.deviceToken + "', prplType='" + this.prplType + "', isTrustUser=" + this.isTrustUser + '}';
    }
}
