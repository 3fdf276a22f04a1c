/* Stand-in for Umeng share and sign-in (not served here): a plain stand-in. No WeChat or QQ app can be
   reached, so no platform is installed, and sign-in requests and authorization removal answer
   onError on the main thread: sign-in never signs in. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notAvailable(platform, ACTION_GET_INFO, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notAvailable(platform, ACTION_DELETE, listener);
    }

    private static void notAvailable(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) return;
        Throwable error = new UnsupportedOperationException(platform + " sign-in is not available");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, action, error));
    }
}
