/*
 * Converts a stored voice message into a sent or received voice item carrying file path, duration
 * and read flag.
 */
package com.lornetec.live800lib.message.convert;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVoiceMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;

class VoiceMessageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Any other content type, null included, throws IllegalArgumentException.
        if (!(messageContent instanceof LIVChatVoiceMessage)) {
            throw new IllegalArgumentException("message content should be LIVChatVoiceMessage.");
        }

        LIVChatVoiceMessage voiceMessage = (LIVChatVoiceMessage) messageContent;

        // Direction 1 picks the sent item type and any other value the received one.
        boolean isSent = message.getDirection() == 1;
        DefaultVoiceMessage1 defaultMessage = null;
        if (isSent) {
            // The stored duration is multiplied by 1000 before it reaches the item, so 3 becomes
            // 3000.
            defaultMessage = new DefaultVoiceMessage1(DefaultConfig.ITEM_SEND_VOICE_NEW,
                    voiceMessage.getFilePath(), voiceMessage.getDuration() * 1000, voiceMessage.isRead());
        } else {
            defaultMessage = new DefaultVoiceMessage1(DefaultConfig.ITEM_RECEIVE_VOICE_NEW,
                    voiceMessage.getFilePath(), voiceMessage.getDuration() * 1000, voiceMessage.isRead());
        }

        return defaultMessage;
    }

}
