/*
 * Result of sending a message without progress reports: start, success, or failure with its error,
 * each naming the message.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;

public interface LIVSendMessageListener {
    void onSendMessageStart(Message message);

    void onSendMessageSuccess(Message message);

    void onSendMessageError(Message message, LIVError error);
}
