/*
 * Turns an incoming file message into a LIVChatFileMessage holding the file id, name and size. The
 * message is saved to the message table and then published to the receiver. The save comes first,
 * so anything reacting to the publish can already find the row.
 */
package com.lornetec.live800lib.chat.handler;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.LogProxy;

import org.json.JSONObject;

public class FileHandler extends BaseChatHandler {

    @Override
    public void handle(JSONObject object) {
        String time = object.optString("msgTime", "");
        long timeLong;
        // A missing or malformed msgTime falls back to the current device time after being logged
        // and reported.
        try {
            timeLong = Long.parseLong(time);
        } catch (NumberFormatException e) {
            LogProxy.logError("parseLong", "msgTime=" + time);
            LogProxy.reportException(e);
            timeLong = System.currentTimeMillis();
        }

        String fileName = object.optString("name", "");
        String mediaId = object.optString("fileId", "");
        // The file size is kept exactly as the server sent it, as a string. It is never parsed, so
        // a non-numeric size passes through unchanged.
        String fileSize = object.optString("fileSize", "");
        String operatorId = object.optString("operatorId", "");
        String chatMsgId = object.optString("chatMsgId", "");

        LIVChatFileMessage messageContent = new LIVChatFileMessage();
        messageContent.setMediaId(mediaId);
        messageContent.setName(fileName);
        messageContent.setFileSize(fileSize);
        Message message = MessageFactory.createMessage(messageContent, 0, timeLong, operatorId);
        message.setChatMsgId(chatMsgId);

        // Saving before setMessage keeps the database row in place before listeners see the
        // message.
        SQLModule.getInstance().getMessageSQLModule().saveData(message);
        LIVReceiver.getInstance().setMessage(message);
    }
}
