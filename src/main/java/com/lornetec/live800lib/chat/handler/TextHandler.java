/*
 * Turns an incoming chat text into a LIVChatTextMessage. The message is stamped with the server's
 * msgTime, or with the device time if that value cannot be parsed. It is saved to the message
 * table and then published to the receiver.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class TextHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        String content = object.optString("content", "");
        String timeStr = object.optString("msgTime", "");
        long time;
        try {
            // A missing or non-numeric msgTime, for example "" or "12:30", makes parseLong throw.
            // The device's current time is used instead, and the bad value is logged and reported.
            time = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
            LogProxy.logError("parseLong", "time=" + timeStr);
            LogProxy.reportException(e);
        }

        String chatMsgId = object.optString("chatMsgId", "");
        LIVChatTextMessage chatTextMessage = new LIVChatTextMessage(content);

        // An absent operatorId becomes "", so the created message never receives a null operator
        // id.
        Message message = MessageFactory.createMessage(chatTextMessage, 2, time, object.optString("operatorId", ""));
        message.setChatMsgId(chatMsgId);

        // 先把消息存数据库
        SQLModule.getInstance().getMessageSQLModule().saveData(message);
        // 消息存数据库后在发布消息
        LIVReceiver.getInstance().setMessage(message);
    }
}
