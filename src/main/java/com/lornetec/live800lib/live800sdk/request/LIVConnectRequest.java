/*
 * Connect request body: the app key and token are required at construction, and every other field
 * is optional and set one at a time. The three nested beans group the visitor's profile, the
 * routing choice and where the visit came from. LIVRobotBeginRequest reuses these beans by
 * subclassing them. The class has setters only, no getters, so its values can be seen only in the
 * serialised output.
 */
package com.lornetec.live800lib.live800sdk.request;

/**
 * Body of the connect request. info is left out of the JSON while it is null (untrusted user).
 */
public class LIVConnectRequest extends LIVRequest {
    private String appKey;
    private String token;
    private InfoBean info;
    /**
     * These are this class's own nested beans, not the shared RoutingInfo and RequestInfo that
     * LIVChatBeginRequest uses.
     */
    private RoutingInfoBean routingInfo;
    /**
     * RequestInfoBean has the same seven field names as the shared RequestInfo class but is a
     * separate type, so an instance of one cannot be passed where the other is expected.
     */
    private RequestInfoBean requestInfo;
    private String userAccount;
    private String deviceToken;
    private String prplType;
    private String nickname;
    private String lastGetInfoTime;
    private String lan;
    /**
     * nonce, signature, v1 and timestamp are plain strings set one by one. Nothing here computes,
     * checks or links them, so whatever the caller sets is sent as is.
     */
    private String nonce;
    private String signature;
    private String v1;
    private String timestamp;

    /**
     * Both values are stored as given. A null or empty key or token is not rejected here.
     */
    public LIVConnectRequest(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setRoutingInfo(RoutingInfoBean routingInfo) {
        this.routingInfo = routingInfo;
    }

    public void setRequestInfo(RequestInfoBean requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLastGetInfoTime(String lastGetInfoTime) {
        this.lastGetInfoTime = lastGetInfoTime;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The visitor's profile. Every field, gender and grade included, is a plain string, and each
     * unset one stays null.
     */
    public static class InfoBean {
        private String userId;
        private String loginName;
        private String name;
        private String grade;
        private String gender;
        private String mobileNo;
        private String memo;
        private String other;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setOther(String other) {
            this.other = other;
        }
    }

    /**
     * operatorId and skillId are independent optional strings. Nothing here stops both from being
     * set at once.
     */
    public static class RoutingInfoBean {
        private String operatorId;
        private String skillId;
        private String other;

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public void setSkillId(String skillId) {
            this.skillId = skillId;
        }

        public void setOther(String other) {
            this.other = other;
        }
    }

    /**
     * Set-only, like the other beans. Subclassed unchanged by
     * LIVRobotBeginRequest.RequestInfoBean.
     */
    public static class RequestInfoBean {
        private String ip;
        private String enterUrl;
        private String referrer;
        private String province;
        private String area;
        private String city;
        private String remark;

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setEnterUrl(String enterUrl) {
            this.enterUrl = enterUrl;
        }

        public void setReferrer(String referrer) {
            this.referrer = referrer;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
