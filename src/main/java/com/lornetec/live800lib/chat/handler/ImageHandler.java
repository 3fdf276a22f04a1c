/*
 * Builds a LIVChatImageMessage from an incoming image message, with a thumbnail size shrunk by
 * powers of two to fit within 540 wide by 960 high. The message is then saved to the message table
 * and published to the receiver.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class ImageHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        String mediaId = object.optString("mediaId", "");
        String chatMsgId = object.optString("chatMsgId", "");

        int width;
        try {
            // A missing width gives optString "", which makes parseInt throw, so the width becomes
            // 0. The failure is logged and reported rather than aborting the message.
            width = Integer.parseInt(object.optString("width"));
        } catch (NumberFormatException e) {
            width = 0;
            LogProxy.logError("parseInt", "width=" + object.optString("width"));
            LogProxy.reportException(e);
        }

        int height;
        try {
            height = Integer.parseInt(object.optString("height"));
        } catch (NumberFormatException e) {
            height = 0;
            LogProxy.logError("parseInt", "height=" + object.optString("height"));
            LogProxy.reportException(e);
        }
        // 要缩放的比例
        int scale = 1;
        // The scale doubles until both halved dimensions fit within the limits. For example, width
        // 1500 and height 2000 go through scale 2 (1000 is still above 960) to scale 4, giving 375
        // by 500. Zero or negative sizes skip the loop and keep scale 1.
        while ((height/scale > 960) || (width/scale > 540)) {
            scale *= 2;
        }

        // Integer division truncates, so odd sizes lose their remainder. For example, width 1081
        // at scale 2 becomes 540.
        width = width / scale;
        height = height / scale;

        LIVChatImageMessage messageContent = new LIVChatImageMessage();
        messageContent.setMediaId(mediaId);
        messageContent.setThumbnailWidth(width);
        messageContent.setThumbnailHeight(height);
        String operatorId = object.optString("operatorId", "");

        messageContent.setImageUrl(object.optString("imageUrl", ""));
        long msgSendTime;
        try {
            // A missing or malformed msgTime is replaced with the current device time after
            // logging and reporting.
            msgSendTime = Long.parseLong(object.optString("msgTime", ""));
        } catch (NumberFormatException e) {
            LogProxy.logError("parseLong", "msgTime=" + object.optString("msgTime", ""));
            LogProxy.reportException(e);
            msgSendTime = System.currentTimeMillis();
        }
        Message message = MessageFactory.createMessage(messageContent, 2, msgSendTime, operatorId);
        message.setChatMsgId(chatMsgId);

        // The message is saved before it is published, so listeners can rely on the stored row.
        SQLModule.getInstance().getMessageSQLModule().saveData(message);
        LIVReceiver.getInstance().setMessage(message);
    }
}
