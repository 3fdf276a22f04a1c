/*
 * Video content: the two-argument constructor is for a video to send and holds its local file and
 * thumbnail paths; thumbMediaId, duration, width and height are set afterwards, and the
 * no-argument constructor leaves everything to setters or Gson.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

public class LIVChatVideoMessage extends LIVChatMediaMessage {
    private String thumbnailPath;
    /**
     * Id of the uploaded thumbnail; empty until the thumbnail upload succeeds.
     */
    private String thumbMediaId;
    /**
     * Length in seconds, as a decimal string.
     */
    private String duration;
    /**
     * Video size; both values stay 0 until set.
     */
    private int width;
    private int height;

    public LIVChatVideoMessage() {
    }

    /**
     * The video path goes to the base class's filePath while the thumbnail path stays here;
     * neither is checked for null.
     */
    public LIVChatVideoMessage(String videoPath, String thumbnailPath) {
        setFilePath(videoPath);
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbMediaId() {
        return thumbMediaId;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
