/*
 * Encodes a robot switch-to-operator message. The request is built with no arguments, so nothing
 * from the message is carried over into the JSON.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotSwitchToOperatorRequest;

public class RobotSwitchToOperatorEncoder extends MessageEncoder<LIVRobotSwitchToOperatorMessage> {

    @Override
    public String encode(@NonNull LIVRobotSwitchToOperatorMessage messageContent) {
        LIVRobotSwitchToOperatorRequest request = new LIVRobotSwitchToOperatorRequest();
        return encodeRequest(request);
    }
}
