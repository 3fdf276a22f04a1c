/*
 * Sends chat, media and robot messages through the shared socket sender while keeping the local
 * message table in step. Each public method checks the message, its content and the listener,
 * saves the message once, then sends it. It saves the message again from the start, success and
 * error callbacks around forwarding them to the caller. Plain and robot messages pass through
 * filters that keep some content types out of the database. Media messages are always saved, and
 * their sent status is set in the success and error callbacks.
 */
package com.lornetec.live800lib.session2;

import com.lornetec.live800lib.core.message.SocketMessageSender;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.MessageSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatStatusMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVCSRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;

public class MessageSender {
    /**
     * Robot prediction and chat status contents are sent but never stored; every other content
     * type is saved. Throws on a null message or null content.
     */
    private void saveMessageIfNeeded(Message message) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        LIVMessageContent content = message.getMessageContent();
        if ((content instanceof LIVRobotPredictionMessage)
                || (content instanceof LIVChatStatusMessage)) {
            return;
        }

        MessageSQLModule messageDBModule = SQLModule.getInstance().getMessageSQLModule();
        messageDBModule.saveData(message);
    }

    /**
     * Robot variant of the filter: skips switch-to-operator, evaluate and both prediction content
     * types, and saves everything else.
     */
    private void saveRobotMessageIfNeeded(Message message) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        LIVMessageContent messageContent = message.getMessageContent();
        if (messageContent == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }

        if (messageContent instanceof LIVRobotSwitchToOperatorMessage
                || messageContent instanceof LIVRobotEvaluateMessage
                || messageContent instanceof LIVRobotPredictionMessage
                || messageContent instanceof LIVCSRobotPredictionMessage) {
            return;
        }

        MessageSQLModule messageDBModule = SQLModule.getInstance().getMessageSQLModule();
        messageDBModule.saveData(message);
    }

    public void sendMediaMessage(Message message, final LIVSendMediaMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        // Saved before sending and again at each callback, so the stored row follows the status
        // set in the callbacks.
        final MessageSQLModule messageDBModule = SQLModule.getInstance().getMessageSQLModule();
        messageDBModule.saveData(message);
        SocketMessageSender socketMessageSender = SocketMessageSender.getInstance();
        socketMessageSender.sendMediaMessage(message, new LIVSendMediaMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
                // The start callback saves whatever state the socket sender left on the message,
                // without changing its status here.
                messageDBModule.saveData(message);
                listener.onSendMessageStart(message);
            }

            @Override
            public void onSendMessageProgress(Message message, int progress) {
                listener.onSendMessageProgress(message, progress);
            }

            @Override
            public void onSendMessageSuccess(Message message) {
                // Sent status 6 is set on success and 7 on error; the robot path below uses the
                // same two values.
                message.setSentStatus(6);
                SQLModule sqlModule = SQLModule.getInstance();
                // Only the object returned by getConversationForDB is flagged; nothing in this
                // method saves that conversation.
                Conversation conversation = sqlModule.getConversationForDB();
                if (conversation != null) {
                    conversation.setHasSendMsg(true);
                }
                messageDBModule.saveData(message);
                listener.onSendMessageSuccess(message);
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                message.setSentStatus(7);
                messageDBModule.saveData(message);
                listener.onSendMessageError(message, error);
            }
        });
    }

    public void sendMessage(Message message, final LIVSendMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        saveMessageIfNeeded(message);
        SocketMessageSender socketMessageSender = SocketMessageSender.getInstance();
        socketMessageSender.sendMessage(message, new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
                LIVMessageContent content = message.getMessageContent();
                saveMessageIfNeeded(message);
                // Chat status messages get no start callback, though their success and error
                // callbacks still reach the caller.
                if (!(content instanceof LIVChatStatusMessage)) {
                    listener.onSendMessageStart(message);
                }
            }

            @Override
            public void onSendMessageSuccess(Message message) {
                // The caller is told of success before the conversation flag is set, and the
                // message is saved again only when a conversation exists.
                listener.onSendMessageSuccess(message);
                Conversation conversation = SQLModule.getInstance().getConversationForDB();
                if (conversation != null) {
                    conversation.setHasSendMsg(true);

                    saveMessageIfNeeded(message);
                }
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                // No sent status is set here on error; whatever the socket sender left on the
                // message is saved.
                saveMessageIfNeeded(message);
                listener.onSendMessageError(message, error);
            }
        });
    }

    public void sendRobotMessage(Message message, final LIVSendRobotMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        saveRobotMessageIfNeeded(message);

        SocketMessageSender socketMessageSender = SocketMessageSender.getInstance();
        socketMessageSender.sendRobotMessage(message, new LIVSendRobotMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
                // Robot messages get sent status 5 on start, 6 on success and 7 on error, each
                // saved before the caller is notified.
                message.setSentStatus(5);
                saveRobotMessageIfNeeded(message);
                listener.onSendMessageStart(message);
            }

            @Override
            public void onSendMessageSuccess(Message sendMessage, Message receivedMessage) {
                sendMessage.setSentStatus(6);
                saveRobotMessageIfNeeded(sendMessage);
                // The reply may be absent; when present it gets received status 2 and goes through
                // the same robot filter before saving.
                if (receivedMessage != null) {
                    receivedMessage.setReceivedStatus(2);
                    saveRobotMessageIfNeeded(receivedMessage);
                }
                listener.onSendMessageSuccess(sendMessage, receivedMessage);
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                message.setSentStatus(7);
                saveRobotMessageIfNeeded(message);
                listener.onSendMessageError(message, error);
            }
        });
    }
}
