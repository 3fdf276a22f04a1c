/*
 * Ends a chat on request. closeChat checks both listeners, then uses the type to either report an
 * error at once or send an end-of-chat message through the socket sender. Only a successful send
 * stops the receiver listener's timer, notifies the caller and resets the global chat status to 0.
 * A failed send just forwards the error.
 */
package com.lornetec.live800lib.session2;

import com.lornetec.live800lib.core.message.SocketMessageSender;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVCloseChattingListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverServiceListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;

public class ChatCloser {
    /**
     * Socket sender supplied at construction; every close request goes out through it.
     */
    private SocketMessageSender sender;

    public ChatCloser(SocketMessageSender sender) {
        this.sender = sender;
    }

    /**
     * 主动向服务端发送结束会话的请求
     */
    private void sendCloseMessage(final LIVReceiverServiceListener serviceListener, final LIVCloseChattingListener listener) {
        LIVChatEndMessage content = new LIVChatEndMessage();
        Message message = new Message();
        message.setMessageContent(content);
        sender.sendMessage(message, new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {

            }

            @Override
            public void onSendMessageSuccess(Message message) {
                // The timer is stopped before the caller hears of success, and chat status 0 is
                // written last, after onCloseChattingSuccess has run.
                serviceListener.stopTimerTask();
                listener.onCloseChattingSuccess();
                SdkManager.getChatStatus().setStatus(0);
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                listener.onCloseChattingError(error);
            }
        });
    }

    /**
     * 结束聊天
     */

    public void closeChat(final LIVReceiverServiceListener serviceListener, final LIVCloseChattingListener listener, int type) {
        // Both listeners are checked for every type, even 0 and 1 where serviceListener is never
        // used, so a null one always throws here.
        if (serviceListener == null) {
            throw new IllegalArgumentException("serviceListener is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("LIVCloseChattingListener is null");
        }
        // Type 0 reports NO_SERVICE_CANNOT_END_CHAT and type 1 reports ROBOT_STATE_CANNOT_END_CHAT
        // without sending anything. Only type 2 sends the end message, and any other value, such
        // as 3 or -1, reports SERVICE_STATUS_UNKNOWN.
        switch (type) {
            case 0:
            case 1: {
                int errorCode = type == 1 ? LIVError.ErrorCode.ROBOT_STATE_CANNOT_END_CHAT : LIVError.ErrorCode.NO_SERVICE_CANNOT_END_CHAT;
                listener.onCloseChattingError(LIVError.createError(errorCode));
                return;
            }
            case 2: {
                sendCloseMessage(serviceListener, listener);
                break;
            }
            default: {
                listener.onCloseChattingError(LIVError.createError(LIVError.ErrorCode.SERVICE_STATUS_UNKNOWN));
                break;
            }
        }


    }

}
