/* Stand-in for the album's camera capture (the modified album the app calls is not served): a plain
   stand-in for the camera device. There is no camera here, so start() answers the cancel action on
   the main thread and never records. */
package com.yanzhenjie.album.api;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.album.Action;

public class CameraWrapper {
    private int requestCode;
    private Action<String> cancel;

    public CameraWrapper video() {
        return this;
    }

    public CameraWrapper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public CameraWrapper onResult(Action<String> result) {
        return this;
    }

    public CameraWrapper onCancel(Action<String> cancel) {
        this.cancel = cancel;
        return this;
    }

    public void start() {
        if (cancel == null) return;
        Action<String> action = cancel;
        int code = requestCode;
        new Handler(Looper.getMainLooper()).post(() -> action.onAction(code, "No camera on this device"));
    }
}
