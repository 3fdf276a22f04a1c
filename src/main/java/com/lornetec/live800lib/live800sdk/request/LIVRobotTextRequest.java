/*
 * Question for the robot. It uses msgType "text", the same value as the human chat text request.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotTextRequest extends LIVRequest {
    private String msgType;
    private String content;

    public LIVRobotTextRequest(String content) {
        msgType = "text";
        this.content = content;
    }
}
