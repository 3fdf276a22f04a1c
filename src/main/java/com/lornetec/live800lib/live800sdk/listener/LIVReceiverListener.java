package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.db.bean.Message;

/**
 * Told of each message the server pushes, on the main thread.
 */
public interface LIVReceiverListener {
    void onReceiver(Message message);
}
