/*
 * Converts a stored video message into a sent or received video item with file path, thumbnail
 * path, width, height and duration; MessageConverter.convert adds the common fields.
 */
package com.lornetec.live800lib.message.convert;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVideoMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;

class VideoMessageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Any other content type, null included, throws IllegalArgumentException.
        if (!(messageContent instanceof LIVChatVideoMessage)) {
            throw new IllegalArgumentException("message content should be LIVChatVideoMessage.");
        }

        LIVChatVideoMessage videoMessage = (LIVChatVideoMessage) messageContent;

        // Direction 1 picks the sent item type and any other value the received one; the remaining
        // arguments are identical.
        boolean isSent = message.getDirection() == 1;
        DefaultVideoMessage1 defaultMessage = null;
        if (isSent) {
            defaultMessage = new DefaultVideoMessage1(DefaultConfig.ITEM_SEND_VIDEO_NEW,
                    videoMessage.getFilePath(), videoMessage.getThumbnailPath(),
                    videoMessage.getWidth(), videoMessage.getHeight(), videoMessage.getDuration());
        } else {
            defaultMessage = new DefaultVideoMessage1(DefaultConfig.ITEM_RECEIVE_VIDEO_NEW,
                    videoMessage.getFilePath(), videoMessage.getThumbnailPath(),
                    videoMessage.getWidth(), videoMessage.getHeight(), videoMessage.getDuration());
        }

        return defaultMessage;
    }

}
