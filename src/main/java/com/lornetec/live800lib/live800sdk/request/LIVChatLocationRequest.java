package com.lornetec.live800lib.live800sdk.request;

/**
 * A location, as a map URL or as coordinates with scale and label. Unset fields stay out of the
 * JSON.
 */
public class LIVChatLocationRequest extends LIVRequest {
    private String msgType;
    private String locationUrl;
    private String locationX;
    private String locationY;
    private String scale;
    private String label;

    public LIVChatLocationRequest(String locationUrl) {
        msgType = "location";
        this.locationUrl = locationUrl;
    }

    public LIVChatLocationRequest(String locationX, String locationY, String scale, String label) {
        msgType = "location";
        this.locationX = locationX;
        this.locationY = locationY;
        this.scale = scale;
        this.label = label;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }
}
