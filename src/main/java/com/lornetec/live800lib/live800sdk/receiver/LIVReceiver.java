package com.lornetec.live800lib.live800sdk.receiver;

import android.os.Handler;
import android.os.Looper;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process bus for the messages the receiver service gets from the server. setMessage may be
 * called on any thread; the listeners registered at delivery time are told on the main thread,
 * in the order the messages were set.
 */
public class LIVReceiver {

    private static final LIVReceiver instance = new LIVReceiver();

    private final CopyOnWriteArrayList<LIVReceiverListener> listeners = new CopyOnWriteArrayList<>();
    private static final int DELIVER = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            deliver((Message) msg.obj);
            return true;
        }
    });

    private LIVReceiver() {
    }

    public static LIVReceiver getInstance() {
        return instance;
    }

    public void setMessage(final Message message) {
        if (Looper.myLooper() == Looper.getMainLooper() && !mainHandler.hasMessages(DELIVER)) {
            deliver(message);
            return;
        }
        mainHandler.sendMessage(mainHandler.obtainMessage(DELIVER, message));
    }

    private void deliver(Message message) {
        for (LIVReceiverListener listener : listeners) {
            listener.onReceiver(message);
        }
    }

    /**
     * A listener already registered, or null, is not added.
     */
    public void addReceiverListener(LIVReceiverListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeReceiverListener(LIVReceiverListener listener) {
        listeners.remove(listener);
    }

    public void cleanReceiverListener() {
        listeners.clear();
    }
}
