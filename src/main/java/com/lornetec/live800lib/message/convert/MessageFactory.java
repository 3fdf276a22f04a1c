/*
 * Creates new Message records for outgoing or incoming content and hands stored records to a
 * converter chosen by UIMessageFactory. The status code alone decides the direction. The direction
 * then decides which status and time fields are filled and whether an operator is linked.
 */
package com.lornetec.live800lib.message.convert;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.bean.Operator;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.google.gson.Gson;

import java.util.UUID;

public class MessageFactory {

    public static Message createMessage(LIVMessageContent messageContent,
                                        int messageStatus,
                                        long sendTime,
                                        String operatorServerId) {
        Message message = new Message();

        // Statuses 0 to 3 give a received message and 4 to 7 a sent one; anything else throws
        // IllegalArgumentException.
        boolean isSentMessage = isSentStatus(messageStatus);
        if (isSentMessage) {
            message.setDirection(1);
            message.setSentStatus(messageStatus);
            message.setSendTime(sendTime);
        } else {
            message.setDirection(0);
            // 受信的消息存储受信状态
            message.setReceivedStatus(messageStatus);
            message.setReceivedTime(sendTime);

            if (!TextUtils.isEmpty(operatorServerId)) {
                Operator operator = SQLModule
                        .getInstance()
                        .getOperatorSQLModule()
                        .queryDataByOId(operatorServerId);

                // The looked-up operator's server id is compared again before its local id is
                // stored; an unknown or empty server id leaves the operator unset.
                if (operator != null && operatorServerId.equals(operator.getOperatorServerId())) {
                    // 持久化服务器返回过来的客服的id
                    message.setOperatorId(operator.getId());
                }
            }
        }

        message.setMessageContent(messageContent);
        // The content is kept both as an object and as Gson JSON with its simple class name;
        // messageContent must not be null, since getClass is called on it.
        message.setContent(new Gson().toJson(messageContent));

        message.setContentType(messageContent.getClass().getSimpleName());

        Long cEntityId = SQLModule.getInstance().getConversationID();
        // With no current conversation, the conversation id is left unset.
        if (cEntityId != null) {
            message.setConversationId(cEntityId);
        }
        // A fixed prefix plus the UUID with its four hyphens removed, giving 32 hex characters
        // after the prefix.
        message.setChatMsgId("live800_" + UUID.randomUUID().toString().replaceAll("-", ""));
        return message;
    }

    @Nullable
    public static IMessage convert(Message message) {
        MessageConverter converter = UIMessageFactory.create(message);
        return converter.convert(message);
    }

    private static boolean isSentStatus(int status) {
        boolean isSentMessage = false;
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                isSentMessage = false;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                isSentMessage = true;
                break;
            default:
                throw new IllegalArgumentException("messageStatus should belong Message.MessageStatus");
        }

        return isSentMessage;
    }

}
