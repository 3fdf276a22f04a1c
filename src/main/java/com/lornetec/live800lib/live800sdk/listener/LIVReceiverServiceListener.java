package com.lornetec.live800lib.live800sdk.listener;

/**
 * Starts and stops the receiver service's polling; delay is in milliseconds.
 */
public interface LIVReceiverServiceListener {
    void startTimerTask(Long delay);

    void stopTimerTask();
}
