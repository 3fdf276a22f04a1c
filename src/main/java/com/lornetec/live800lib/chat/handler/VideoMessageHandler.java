/*
 * Builds a video chat message from an incoming JSON payload, saves it through the message SQL
 * module and then passes it to the receiver. Only the media id goes onto the video payload; the
 * sender, time and chat message id go onto the wrapping Message.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class VideoMessageHandler extends BaseChatHandler {

  @Override
  public void handle(JSONObject json) {
    String msgTime = json.optString("msgTime", "");
    String mediaId = json.optString("mediaId","");
    String chatMsgId = json.optString("chatMsgId","");
    LIVChatVideoMessage video = new LIVChatVideoMessage();
    video.setMediaId(mediaId);
    String operatorId = json.optString("operatorId", "");

    //msgTime无法解析时，使用当前时间
    long time;
    // A msgTime such as "" or "12a" fails to parse, is logged and reported, and is replaced by the
    // current time.
    try {
      time = Long.parseLong(json.optString("msgTime", ""));
    } catch (NumberFormatException e) {
      LogProxy.logError("parseLong", "msgTime=" + json.optString("msgTime", ""));
      LogProxy.reportException(e);
      time = System.currentTimeMillis();
    }
    Message message = MessageFactory.createMessage(video,
        2,
        time, operatorId);
    message.setChatMsgId(chatMsgId);

    // The save runs before delivery to the receiver, so the stored row already exists when the
    // message is handed on.
    SQLModule.getInstance().getMessageSQLModule().saveData(message);
    LIVReceiver.getInstance()
        .setMessage(message);
  }
}
