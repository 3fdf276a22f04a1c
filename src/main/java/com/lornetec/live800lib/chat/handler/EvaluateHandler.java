/*
 * Turns an evaluation prompt from the server into a LIVChatEvaluateMessage with no payload and
 * publishes it through the receiver. Like EndHandler, it does not save the message to the
 * database.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class EvaluateHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        String time = object.optString("msgTime", "");
        long timeLong;
        try {
            // An empty or non-numeric msgTime, for example "" or "abc", is logged and reported,
            // and the message is timestamped with the current device time.
            timeLong = Long.parseLong(time);
        } catch (NumberFormatException e) {
            LogProxy.logError("parseLong", "msgTime=" + time);
            LogProxy.reportException(e);
            timeLong = System.currentTimeMillis();
        }

        String operatorId = object.optString("operatorId", "");
        String chatMsgId = object.optString("chatMsgId", "");
        LIVChatEvaluateMessage messageContent = new LIVChatEvaluateMessage();
        Message message = MessageFactory.createMessage(messageContent, 2, timeLong, operatorId);
        // chatMsgId defaults to "" when absent, so the built message never carries a null id.
        message.setChatMsgId(chatMsgId);

        LIVReceiver.getInstance().setMessage(message);
    }
}
