/*
 * Turns a system notice into a LIVChatSystemMessage holding the server's content text. The message
 * is saved to the message table and then published to the receiver, in that order, so listeners
 * can find the stored row.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class SystemHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {

        // A missing content field yields an empty notice rather than null.
        String text = object.optString("content", "");
        String chatMsgId = object.optString("chatMsgId", "");

        LIVChatSystemMessage messageContent = new LIVChatSystemMessage(text);
        Message message;
        String operatorId = object.optString("operatorId", "");
        long msgSendTime;
        try {
            // A missing msgTime arrives as "" and fails parsing. That failure, like any other
            // non-numeric value, is logged and reported, and the current device time is used
            // instead.
            msgSendTime = Long.parseLong(object.optString("msgTime", ""));
        } catch (NumberFormatException e) {
            LogProxy.logError("parseLong", "msgTime=" + object.optString("msgTime", ""));
            LogProxy.reportException(e);
            msgSendTime = System.currentTimeMillis();
        }
        message = MessageFactory.createMessage(messageContent, 2, msgSendTime, operatorId);
        message.setChatMsgId(chatMsgId);

        // The save happens before setMessage so the database already holds the message when it is
        // published.
        SQLModule.getInstance().getMessageSQLModule().saveData(message);
        LIVReceiver.getInstance().setMessage(message);
    }
}
