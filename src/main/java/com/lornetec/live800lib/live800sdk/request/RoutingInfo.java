/*
 * Carries optional routing targets as plain strings. All four fields start null, and the setters
 * for operatorId, other and skillId ignore null, so a value once set cannot be cleared through
 * them.
 */
package com.lornetec.live800lib.live800sdk.request;

public class RoutingInfo {
    private String loginId;
    private String operatorId;
    private String other;
    private String skillId;

    public String getLoginId() {
        return this.loginId;
    }

    public String getOperatorId() {
        return this.operatorId;
    }

    public String getOther() {
        return this.other;
    }

    public String getSkillId() {
        return this.skillId;
    }

    /**
     * Unlike the other setters, this one accepts null.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOperatorId(String operatorId) {
        if (operatorId == null) {
            return;
        }
        this.operatorId = operatorId;
    }

    public void setOther(String other) {
        if (other == null) {
            return;
        }
        this.other = other;
    }

    public void setSkillId(String skillId) {
        if (skillId == null) {
            return;
        }
        this.skillId = skillId;
    }

    public String toString() {
        // loginId is left out of this text.
        return "RoutingInfo{operatorId='" + this.operatorId + "', skillId='" + this.skillId + "', other='" + this.other + "'}";
    }
}
