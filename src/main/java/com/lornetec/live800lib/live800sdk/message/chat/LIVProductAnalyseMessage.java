package com.lornetec.live800lib.live800sdk.message.chat;

/**
 * Filled by Gson from the productInfo JSON of a productAnalyse event.
 */
public class LIVProductAnalyseMessage extends LIVChatMessage {
    private String chatMsgId;

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }
}
