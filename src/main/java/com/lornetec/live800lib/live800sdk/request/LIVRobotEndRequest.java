/*
 * Describes the end event as a request whose unique key is the client id read from SdkManager at
 * construction; it has getters only, so its three values are fixed once built.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.session.SdkManager;

public class LIVRobotEndRequest extends LIVRequest {
    private String uniqueKey;
    private String msgType;
    private String eventType;

    public LIVRobotEndRequest() {
        uniqueKey = SdkManager.getInstance().getClientId();
        msgType = "event";
        eventType = "end";
    }

    public String getEventType() {
        return eventType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }
}
