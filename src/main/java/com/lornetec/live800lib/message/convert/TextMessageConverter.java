/*
 * Converts a stored text message into a sent or received text item whose body passes through
 * EmojiManager.toSpannable, then copies any attached link-synchronization entries into the item.
 */
package com.lornetec.live800lib.message.convert;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.session2.EmojiManager;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;

import java.util.ArrayList;

class TextMessageConverter extends MessageConverter {

    @Override
    protected IMessage convertContent(@NonNull Message message) {
        LIVMessageContent messageContent = message.getMessageContent();
        // Any other content type, null included, throws IllegalArgumentException.
        if (!(messageContent instanceof LIVChatTextMessage)) {
            throw new IllegalArgumentException("message content should be LIVChatTextMessage.");
        }

        LIVChatTextMessage textMessage = (LIVChatTextMessage) messageContent;

        // Direction 1 selects the sent item type and any other value the received one; both
        // branches build the body the same way.
        boolean isSent = message.getDirection() == 1;
        DefaultTextMessage1 defaultMessage = null;
        EmojiManager mEmojiManager = EmojiManager.getInstance();
        if (isSent) {
            defaultMessage = new DefaultTextMessage1(mEmojiManager.toSpannable(textMessage.getContent()), DefaultConfig.ITEM_SEND_TEXT_NEW);
        } else {
            defaultMessage = new DefaultTextMessage1(mEmojiManager.toSpannable(textMessage.getContent()), DefaultConfig.ITEM_RECEIVE_TEXT_NEW);
        }

        ArrayList<LIVChatTextMessage.LinkSynchronizationBean> linkSynchronizationList = textMessage.getList();
        // New entries are appended to the list that the item itself returns, so they travel with
        // defaultMessage.
        ArrayList<DefaultTextMessage1.LinkSynchronizationBean> linkSynchronizationBeanArrayList = defaultMessage.getLinkSynchronizationList();
        // A null list from the content adds nothing; otherwise each entry is copied field by field
        // into the item's own bean type, keeping the order.
        if (linkSynchronizationList != null) {
            for (int i = 0; i < linkSynchronizationList.size(); i++) {
                LIVChatTextMessage.LinkSynchronizationBean synchronizationBean = linkSynchronizationList.get(i);
                String name = synchronizationBean.getName();
                String price = synchronizationBean.getPrice();
                String picUrl = synchronizationBean.getPicUrl();
                String material = synchronizationBean.getMaterial();
                String pic = synchronizationBean.getPic();
                linkSynchronizationBeanArrayList.add(new DefaultTextMessage1.LinkSynchronizationBean(name, price, picUrl, material, pic));
            }
        }
        return defaultMessage;
    }

}
