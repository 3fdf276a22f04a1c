/*
 * Voice content: the two-argument constructor is for a recording to send, with its local path and
 * length; voiceUrl is for a received one, and read is a flag that starts false.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

public class LIVChatVoiceMessage extends LIVChatMediaMessage {
    /**
     * Length in seconds.
     */
    private int duration;
    /**
     * Download address of a received voice message.
     */
    private String voiceUrl;
    /**
     * Starts false and changes only through setRead.
     */
    private boolean read;

    public LIVChatVoiceMessage() {
    }

    /**
     * The path goes to the base class; voiceUrl stays null.
     */
    public LIVChatVoiceMessage(String filePath, int duration) {
        setFilePath(filePath);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
