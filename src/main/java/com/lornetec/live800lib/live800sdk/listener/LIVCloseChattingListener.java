/*
 * Result of closing the chat: success, or failure with its error.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

public interface LIVCloseChattingListener {
    void onCloseChattingSuccess();

    void onCloseChattingError(LIVError error);
}
