/*
 * Binds to the receiver service and keeps the binder it hands back, if that binder implements the
 * receiver listener, for closing chats and driving its timer. One shared instance holds the
 * connection, the listener and a lazily created ChatCloser. bindService must run and the
 * connection must complete before the listener is set. Until then the timer calls do nothing, and
 * closeChat passes a null listener. The current service status from SdkManager decides what
 * closeChat forwards and whether startTimer may run.
 */
package com.lornetec.live800lib.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lornetec.live800lib.session2.ChatCloser;
import com.lornetec.live800lib.core.message.SocketMessageSender;
import com.lornetec.live800lib.live800sdk.listener.LIVCloseChattingListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverServiceListener;
import com.lornetec.live800lib.live800sdk.service.LIVReceiverService;

public class MessageServiceConnector {

    private LIVReceiverServiceListener receiverListener = null;
    private ReceiverConnection connection;
    private ChatCloser chatCloser;

    private static final MessageServiceConnector instance = new MessageServiceConnector();

    private MessageServiceConnector() {
        connection = new ReceiverConnection();
    }

    public static MessageServiceConnector getInstance() {
        return instance;
    }

    public void bindService(Context context) {
        // Binds through the application context, so the binding is not tied to the lifetime of the
        // calling activity.
        Intent receiverIntent = new Intent(context.getApplicationContext(), LIVReceiverService.class);
        context.getApplicationContext().bindService(receiverIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public void closeChat(LIVCloseChattingListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // Created on the first close and reused after that, always wrapping the shared socket
        // sender.
        if (chatCloser == null) {
            chatCloser = new ChatCloser(SocketMessageSender.getInstance());
        }

        int chatStatus = SdkManager.getChatStatus().getCurrentServiceStatus();
        chatCloser.closeChat(receiverListener, listener, chatStatus);
    }

    public void stopTimer() {
        if (receiverListener != null) {
            receiverListener.stopTimerTask();
        }
    }

    public void startTimer() {
        // Status 0, meaning no service or no valid response, throws. This check runs even while
        // the listener is still null, so a timer starts only for a robot or human session.
        if (SdkManager.getChatStatus().getCurrentServiceStatus() == 0) {
            throw new RuntimeException("current chat status is NO_SERVICE,cannot start message looper.");
        }
        if (receiverListener != null) {
            receiverListener.startTimerTask(2000L);
        }
    }

    private class ReceiverConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder that does not implement the listener interface is ignored, and any earlier
            // listener stays in place.
            if (service instanceof LIVReceiverServiceListener) {
                receiverListener = (LIVReceiverServiceListener) service;
            }
        }

        /**
         * receiverListener is left as it is after a disconnect.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
