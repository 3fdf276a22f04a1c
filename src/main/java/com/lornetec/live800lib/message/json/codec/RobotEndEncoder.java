/*
 * Encodes a robot end message as a freshly built end request. None of the message's fields are
 * read.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotEndRequest;

public class RobotEndEncoder extends MessageEncoder<LIVRobotEndMessage> {

    @Override
    public String encode(@NonNull LIVRobotEndMessage messageContent) {
        return encodeRequest(new LIVRobotEndRequest());
    }
}
