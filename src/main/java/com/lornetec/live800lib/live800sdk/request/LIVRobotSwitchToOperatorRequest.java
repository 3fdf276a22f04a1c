/*
 * Builds the switch-to-operator event from SDK state captured at construction: the client id, the
 * configured user's name and the configured user info object. After construction, only the routing
 * target can be changed, through setRoutingInfo.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.session.SdkManager;

public class LIVRobotSwitchToOperatorRequest extends LIVRequest {
    private String uniqueKey;
    private String msgType;
    private String eventType;
    private String nickname;
    private RoutingInfo routingInfo;
    private LIVUserInfo info;

    public LIVRobotSwitchToOperatorRequest() {
        uniqueKey = SdkManager.getInstance().getClientId();
        msgType = "event";
        eventType = "switchToOperator";
        // Reads getUserInfo() from the config, so the config must already hold user info or
        // construction fails with a NullPointerException; the nickname keeps the name string as it
        // is at this moment.
        nickname = SdkManager.getConfig().getUserInfo().getName();
        routingInfo = null;
        info = SdkManager.getConfig().getUserInfo();
    }

    public String getEventType() {
        return eventType;
    }

    public LIVUserInfo getInfo() {
        return info;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    /**
     * Nested type separate from the package-level RoutingInfo class; its two ids start as empty
     * strings rather than null, and its setters store null as given.
     */
    public static class RoutingInfo {
        private String operatorId = "";
        private String skillId = "";

        public String getOperatorId() {
            return operatorId;
        }

        public String getSkillId() {
            return skillId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public void setSkillId(String skillId) {
            this.skillId = skillId;
        }
    }
}
