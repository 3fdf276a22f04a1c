/*
 * Video body built empty and filled through setters. Any field left unset stays null.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatVideoRequest extends LIVRequest {
    private String msgType;
    private String mediaId;
    private String thumbMediaId;
    /**
     * The duration is a string here, while the voice request uses int seconds.
     */
    private String duration;

    public LIVChatVideoRequest() {
        msgType = "video";
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
