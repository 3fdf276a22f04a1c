/*
 * Notice text for the chat, fixed at construction and read back through getContent.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatSystemMessage extends LIVChatMessage {
    private String content;

    public LIVChatSystemMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
