/*
 * Begin event for the human chat. It creates the routing and request info objects up front, so
 * callers fill them through the getters, since there are no setters to replace them.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatBeginRequest extends LIVRequest {
    private String msgType;
    private String eventType;
    private RoutingInfo routingInfo;
    private RequestInfo requestInfo;
    /**
     * Has no default and stays null until setPrplType.
     */
    private String prplType;

    public LIVChatBeginRequest() {
        msgType = "event";
        eventType = "begin";
        routingInfo = new RoutingInfo();
        requestInfo = new RequestInfo();
    }

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }
}
