package com.lornetec.live800lib.live800sdk.sdk;

import android.app.Activity;

import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;

/**
 * Set by the app to open the product link shown in the chat.
 */
public interface ClickProductLinkListener {
    void onClick(Activity activity, LIVUserInfo userInfo, String productUrl);
}
