/*
 * Encodes a robot text message by wrapping its content in a text request and serializing it.
 * Unlike chat text, empty content is not rejected.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotTextRequest;

public class RobotTextEncoder extends MessageEncoder<LIVRobotTextMessage> {

    @Override
    public String encode(@NonNull LIVRobotTextMessage messageContent) {
        return encodeRequest(new LIVRobotTextRequest(messageContent.getContent()));
    }
}
