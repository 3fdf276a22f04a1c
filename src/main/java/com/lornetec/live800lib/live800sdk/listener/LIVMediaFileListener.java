/*
 * Each of the four callbacks passes the message the fetch belongs to, so one listener can tell
 * several fetches apart; failure also carries the error.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Progress of fetching a received media message's file.
 */
public interface LIVMediaFileListener {
    void onDownloadFileStart(Message message);

    void onDownloadFileProgress(Message message, int progress);

    void onDownloadFileSuccess(Message message);

    void onDownloadFileError(Message message, LIVError error);
}
