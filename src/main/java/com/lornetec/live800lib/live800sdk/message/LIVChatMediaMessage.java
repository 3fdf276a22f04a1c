package com.lornetec.live800lib.live800sdk.message;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatMessage;

/**
 * Chat content backed by a file: filePath is the local copy, mediaId the id the file server gave
 * it (set after an upload, or read from a received message).
 */
public abstract class LIVChatMediaMessage extends LIVChatMessage {
    private String filePath;
    private String mediaId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
