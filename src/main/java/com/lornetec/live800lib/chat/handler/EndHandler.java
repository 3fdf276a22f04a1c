/*
 * Turns an end-of-chat message into a LIVChatEndMessage carrying the server's reason text and
 * hands it to the receiver. The message is not written to the message table here, unlike the text,
 * image, file and system handlers.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class EndHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        String endInfo = object.optString("reason", "");
        String operatorId = object.optString("operatorId", "");
        String time = object.optString("msgTime", "");
        long timeLong;
        try {
            // A missing msgTime arrives as "", which makes parseLong throw. Any non-numeric value
            // takes the same path: the failure is logged and reported, and the current device time
            // is used instead.
            timeLong = Long.parseLong(time);
        } catch (NumberFormatException e) {
            LogProxy.logError("parseLong", "msgTime=" + time);
            LogProxy.reportException(e);
            timeLong = System.currentTimeMillis();
        }

        String chatMsgId = object.optString("chatMsgId", "");
        LIVChatEndMessage messageContent = new LIVChatEndMessage(endInfo);
        Message message = MessageFactory.createMessage(messageContent, 2, timeLong, operatorId);
        message.setChatMsgId(chatMsgId);

        // The message is only published, so it exists only as long as whatever the receiver does
        // with it.
        LIVReceiver.getInstance().setMessage(message);
    }
}
