/*
 * Message content that holds the robot conversation summary and the routing for the hand-over.
 * Both fields start null and change only through the setters.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

/**
 * Hands the visitor from the robot to a human, with the robot conversation so far.
 */
public class LIVRobotBeginMessage extends LIVMessageContent {
    private LIVRobotBeginRequest.RobotInfoBean robotInfo;
    private RoutingInfo routingInfo;

    public LIVRobotBeginRequest.RobotInfoBean getRobotInfo() {
        return robotInfo;
    }

    public void setRobotInfo(LIVRobotBeginRequest.RobotInfoBean robotInfo) {
        this.robotInfo = robotInfo;
    }

    /**
     * The getter and setter end in Bean, though the field they read and write is named
     * routingInfo.
     */
    public RoutingInfo getRoutingInfoBean() {
        return routingInfo;
    }

    public void setRoutingInfoBean(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }
}
