/*
 * Builds a voice chat message from an incoming JSON payload. The media id, voice URL and duration
 * go onto the voice payload, while the sender, time and chat message id go onto the wrapping
 * Message. The result is saved through the message SQL module before it is handed to the receiver,
 * in the same order as the video handler.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class VoiceMessageHandler extends BaseChatHandler {
  @Override
  public void handle(JSONObject json) {
    Message message;
    //获得接收时间
    //如果msgTime格式错误，就使用当前时间
    String time = json.optString("msgTime", "");
    long msgTime;
    try {
      msgTime = Long.parseLong(time);
    } catch (NumberFormatException e) {
      LogProxy.logError("parseLong", "time=" + time);
      LogProxy.reportException(e);
      msgTime = System.currentTimeMillis();
    }

    //获得voicemessage的信息
    String mediaId = json.optString("mediaId", "");
    String durationStr = json.optString("duration", "");
    LIVChatVoiceMessage chatVoiceMessage = new LIVChatVoiceMessage();
    String agentName = json.optString("operatorId", "");
    String chatMsgId = json.optString("chatMsgId", "");
    String voiceUrl = json.optString("voiceUrl", "");
    chatVoiceMessage.setVoiceUrl(voiceUrl);
    chatVoiceMessage.setMediaId(mediaId);
    // A duration that fails to parse becomes 0 instead of aborting the message. A payload with
    // duration "" or "3.5" still yields a message, just with zero duration, while "12" becomes 12.
    int duration;
    try {
      duration = Integer.parseInt(durationStr);
    } catch (NumberFormatException e) {
      LogProxy.logError("parseInt", "duration=" + durationStr);
      LogProxy.reportException(e);
      duration = 0;
    }
    chatVoiceMessage.setDuration(duration);

    message = MessageFactory.createMessage(chatVoiceMessage,
        2, msgTime, agentName);
    message.setChatMsgId(chatMsgId);
    SQLModule.getInstance().getMessageSQLModule().saveData(message);
    LIVReceiver.getInstance()
        .setMessage(message);
  }
}
