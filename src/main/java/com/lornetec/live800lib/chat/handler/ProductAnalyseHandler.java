/*
 * Turns an incoming product-analysis chat payload into a Message and hands it to the receiver. The
 * productInfo field is a JSON string that Gson maps onto a LIVProductAnalyseMessage, while the
 * other fields supply the sender, the chat message id and the time. Unlike the video and voice
 * handlers, this handler does not save the message to the database.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.chat.LIVProductAnalyseMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.util.LogProxy;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ProductAnalyseHandler extends BaseChatHandler {
  @Override
  public void handle(JSONObject json) {
    Gson gson = new Gson();
    String agentName = json.optString("operatorId", "");
    String chatMsgId = json.optString("chatMsgId", "");
    String msgTime = json.optString("msgTime", "");
    String productInfo = json.optString("productInfo", "");
    // msgTime arrives as a string of epoch milliseconds. An empty or non-numeric value such as ""
    // is logged and reported, and the current time is used instead.
    long time;
    try {
      time = Long.parseLong(msgTime);
    } catch (NumberFormatException e) {
      LogProxy.logError("parseLong", "msgTime=" + msgTime);
      LogProxy.reportException(e);
      time = System.currentTimeMillis();
    }
    //获取产品分析的消息对象
    LIVProductAnalyseMessage productAnalyseMessage = gson.fromJson(productInfo,
        LIVProductAnalyseMessage.class);
    productAnalyseMessage.setChatMsgId(chatMsgId);
    Message message = MessageFactory
        .createMessage(productAnalyseMessage, 2, time,
            agentName);

    message.setChatMsgId(chatMsgId);
    LIVReceiver.getInstance().setMessage(message);
  }
}
