/*
 * Converts a stored message whose content is an image into the list item for a sent or received
 * image, carrying file path, thumbnail size, image url and id; MessageConverter.convert then fills
 * the shared fields.
 */
package com.lornetec.live800lib.message.convert;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;

class ImageMessageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Any other content type, null included, throws IllegalArgumentException.
        if (!(messageContent instanceof LIVChatImageMessage)) {
            throw new IllegalArgumentException("message content should be LIVChatImageMessage.");
        }

        LIVChatImageMessage imageMessage = (LIVChatImageMessage) messageContent;
        DefaultImageMessage1 defaultMessage = null;

        // Direction 1 marks a sent message; every other value is treated as received.
        boolean isSent = message.getDirection() == 1;
        if (isSent) {
            defaultMessage = new DefaultImageMessage1(DefaultConfig.ITEM_SEND_IMAGE_NEW,
                    imageMessage.getFilePath(), imageMessage.getThumbnailWidth(), imageMessage.getThumbnailHeight());
        } else {
            defaultMessage = new DefaultImageMessage1(DefaultConfig.ITEM_RECEIVE_IMAGE_NEW,
                    imageMessage.getFilePath(), imageMessage.getThumbnailWidth(), imageMessage.getThumbnailHeight());
        }

        defaultMessage.setUrl(imageMessage.getImageUrl());
        // Set unconditionally here, while fillCommonFields later overwrites it only with a
        // positive id.
        defaultMessage.setId(message.getId());
        return defaultMessage;
    }

}
