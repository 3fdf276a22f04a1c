/*
 * Builds a chat begin request from a begin message and serializes it to JSON. Operator and skill
 * go into the request's routing info, area, city and province go into its request info, and
 * prplType is set on the request itself.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatBeginMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatBeginRequest;

public class ChatBeginEncoder extends MessageEncoder<LIVChatBeginMessage> {

    @Override
    public String encode(@NonNull LIVChatBeginMessage messageContent) {
        String operatorId = messageContent.getOperatorId();
        String skillId = messageContent.getSkillId();
        String prplType = messageContent.getPrplType();
        String province = messageContent.getProvince();
        String area = messageContent.getArea();
        String city = messageContent.getCity();

        // Each value is copied as read, so a null on the message stays null on the request.
        LIVChatBeginRequest request = new LIVChatBeginRequest();
        request.getRoutingInfo().setOperatorId(operatorId);
        request.getRoutingInfo().setSkillId(skillId);
        request.setPrplType(prplType);
        request.getRequestInfo().setArea(area);
        request.getRequestInfo().setCity(city);
        request.getRequestInfo().setProvince(province);

        return encodeRequest(request);
    }

}
