/*
 * Holds operatorId, skillId, prplType, province, area and city; with no setters or constructor
 * arguments, the fields are only filled when the stored Gson JSON is read back.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatBeginMessage extends LIVChatMessage {
    private String operatorId;
    private String skillId;
    private String prplType;
    private String province;
    private String area;
    private String city;

    public String getOperatorId() {
        return operatorId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getPrplType() {
        return prplType;
    }

    public String getProvince() {
        return province;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }
}
