/*
 * Voice body whose media id and length are fixed at construction. Only the format can be set
 * later, and it stays null otherwise.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatVoiceRequest extends LIVRequest {
    private String msgType;
    private String mediaId;
    /**
     * Length in seconds.
     */
    private int duration;
    private String format;

    public LIVChatVoiceRequest(String mediaId, int duration) {
        msgType = "voice";
        this.mediaId = mediaId;
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
