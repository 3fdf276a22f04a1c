package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Result of a connect: code 1 is a human service, 0 the robot.
 */
public interface LIVConnectListener {
    void onConnectSuccess(int code);

    void onConnectError(LIVError error);
}
