/*
 * Encodes a robot prediction message by wrapping its keywords in a prediction request and
 * serializing it. The keywords are passed unchanged, null included.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotPredictionRequest;

public class RobotPredictionEncoder extends MessageEncoder<LIVRobotPredictionMessage> {

    @Override
    public String encode(@NonNull LIVRobotPredictionMessage messageContent) {
        LIVRobotPredictionRequest request = new LIVRobotPredictionRequest(
                messageContent.getKeywords()
        );
        return encodeRequest(request);
    }
}
