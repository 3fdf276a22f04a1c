/* Stand-in for OkGo's AbsCallback (not served): onStart, then convertResponse on the worker thread,
   then onSuccess or onError, then onFinish; all but convertResponse run on the main thread. */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the HTTP answer into the body handed to onSuccess; runs on the worker thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
