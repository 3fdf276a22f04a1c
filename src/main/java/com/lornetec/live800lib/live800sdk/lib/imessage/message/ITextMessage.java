package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import android.text.SpannableString;

/**
 * Base for messages shown as rich text (chat text and system notices).
 */
public abstract class ITextMessage extends IMessage {

    private SpannableString messageContent; //消息内容

    public SpannableString getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(SpannableString messageContent) {
        this.messageContent = messageContent;
    }
}
