/* Stand-in for Umeng's share action (not served here): a plain stand-in. No share platform can be
   reached, so share() reports through the callback's onError, on the main thread, that sharing is
   not available. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private UMShareListener listener;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public void share() {
        if (listener == null) return;
        UMShareListener callback = listener;
        SHARE_MEDIA target = platform;
        Throwable error = new UnsupportedOperationException("Sharing to " + target + " is not available");
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(target, error));
    }
}
