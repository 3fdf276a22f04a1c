package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;

/**
 * Result of the config request that a connect sends.
 */
public interface LIVGetUserConfigListener {
    void onGetUserConfigSuccess(LIVConnectResponse response);

    void onGetUserConfigError(LIVError error);
}
