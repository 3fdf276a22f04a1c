package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Success carries the sent message and the robot's reply, which may be null.
 */
public interface LIVSendRobotMessageListener {
    void onSendMessageStart(Message message);

    void onSendMessageSuccess(Message sendMessage, Message receivedMessage);

    void onSendMessageError(Message message, LIVError error);
}
