/*
 * Converts a stored system message into a plain-text system item; the same item type is used
 * whatever the direction.
 */
package com.lornetec.live800lib.message.convert;

import android.text.SpannableString;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultSystemMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;

class SystemMessageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Any other content type, null included, throws IllegalArgumentException.
        if (!(messageContent instanceof LIVChatSystemMessage)) {
            throw new IllegalArgumentException("message content should be LIVChatSystemMessage.");
        }

        DefaultSystemMessage defaultSystemMessage = new DefaultSystemMessage();
        // Wrapped as it is, with no emoticon spans, unlike text messages.
        defaultSystemMessage.setMessageContent(
                new SpannableString(((LIVChatSystemMessage) messageContent).getContent()));
        defaultSystemMessage.setItemType(DefaultConfig.ITEM_SYSTEM);
        // Id, status, avatar and time are filled afterwards by MessageConverter.convert.
        return defaultSystemMessage;
    }

}
