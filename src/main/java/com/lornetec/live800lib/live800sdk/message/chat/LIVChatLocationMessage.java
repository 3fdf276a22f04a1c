/*
 * Location content: an address string, a label, two coordinates and a scale, all read-only here,
 * so the fields are filled only by Gson deserialization.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatLocationMessage extends LIVChatMessage {
    private String locationUrl;
    private String label;
    private double locationX;
    private double locationY;
    private int scale;

    public String getLocationUrl() {
        return locationUrl;
    }

    public String getLabel() {
        return label;
    }

    public double getLocationX() {
        return locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public int getScale() {
        return scale;
    }
}
