/*
 * Encodes a robot evaluation by copying the message's other data, chat detail id, value and answer
 * id onto an evaluate request and serializing that request to JSON. Values are copied unchanged,
 * nulls included.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotEvaluateRequest;

public class RobotEvaluateEncoder extends MessageEncoder<LIVRobotEvaluateMessage> {

    @Override
    public String encode(@NonNull LIVRobotEvaluateMessage messageContent) {
        LIVRobotEvaluateRequest request = new LIVRobotEvaluateRequest();

        request.setOther(messageContent.getOther());

        request.setRobotChatDetailId(messageContent.getRobotChatDetailId());

        request.setValue(messageContent.getValue());

        request.setAnswerId(messageContent.getAnswerId());

        return encodeRequest(request);
    }
}
