/*
 * Image content: the one-argument constructor is for a picture to send and holds only its local
 * path, while the no-argument one leaves everything unset for setters or Gson to fill.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

public class LIVChatImageMessage extends LIVChatMediaMessage {
    /**
     * Thumbnail size; both values stay 0 until set, so a reader must not assume a nonzero ratio.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Download address of a received image.
     */
    private String imageUrl;

    public LIVChatImageMessage() {
    }

    public LIVChatImageMessage(String filePath) {
        setFilePath(filePath);
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
