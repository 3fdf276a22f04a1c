package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Result of a file upload; success carries the server's media id.
 */
public interface LIVUpFileListener {
    void onSendMessageSuccess(String mediaId);

    void onSendMessageProgress(int progress);

    void onSendMessageError(LIVError error);
}
