/*
 * A web page address as chat content, fixed at construction.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatWebMessage extends LIVChatMessage {
    private String url;

    public LIVChatWebMessage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
