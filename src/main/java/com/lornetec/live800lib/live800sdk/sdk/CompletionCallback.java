package com.lornetec.live800lib.live800sdk.sdk;

/**
 * Told when LIVManager.deleteMessagesForUser has finished.
 */
public interface CompletionCallback {
    void onComplete();
}
