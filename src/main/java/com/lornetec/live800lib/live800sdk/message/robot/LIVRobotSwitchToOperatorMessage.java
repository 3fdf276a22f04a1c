package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

/**
 * The robot's robotSwitchToOperator event, filled by Gson from the reply element.
 */
public class LIVRobotSwitchToOperatorMessage extends LIVMessageContent {
    private RoutingInfo routingInfo;

    public RoutingInfo getRoutingInfoBean() {
        return routingInfo;
    }
}
