/*
 * Image message body that refers to the picture only by its media id.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatImageRequest extends LIVRequest {
    private String msgType;
    private String mediaId;

    public LIVChatImageRequest(String mediaId) {
        msgType = "image";
        this.mediaId = mediaId;
    }
}
