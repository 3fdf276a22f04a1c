/*
 * Converts a stored web message into a web item that holds only its url; the item type does not
 * depend on direction.
 */
package com.lornetec.live800lib.message.convert;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultWebMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatWebMessage;

class WebMessageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Any other content type, null included, throws IllegalArgumentException.
        if (!(messageContent instanceof LIVChatWebMessage)) {
            throw new IllegalArgumentException("message content should be LIVChatWebMessage.");
        }

        DefaultWebMessage webMessage = new DefaultWebMessage();
        webMessage.setUrl(((LIVChatWebMessage) messageContent).getUrl());
        // Id, status, avatar and time come later from MessageConverter.fillCommonFields.
        webMessage.setItemType(DefaultConfig.ITEM_WEB_NEW);
        return webMessage;
    }

}
