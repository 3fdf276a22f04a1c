/* Stand-in for OkGo's Request (not served): builds the OkHttp request with the common headers,
   runs it on OkHttp's threads (retrying failed calls) and hands the outcome to the callback
   on the main thread. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams more) {
        if (more != null) {
            params.urlParamsMap.putAll(more.urlParamsMap);
            for (Map.Entry<String, List<File>> e : more.fileParamsMap.entrySet())
                params.fileParamsMap.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
        }
        return (R) this;
    }

    /** The request line's method and body; main is the handler that progress reports go to. */
    protected abstract okhttp3.Request.Builder build(AbsCallback<T> callback, Handler main);

    public void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) callback.onStart(this);
        else main.post(() -> callback.onStart(this));
        OkGo go = OkGo.getInstance();
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = build(callback, main);
            HttpHeaders common = go.getCommonHeaders();
            if (common != null) {
                for (Map.Entry<String, String> e : common.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            deliver(main, callback, null, e);
            return;
        }
        go.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retriesLeft = go.getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                // This stub retries any failed call that was not canceled, while OkGo retries only
                // calls that failed with a SocketTimeoutException.
                if (!call.isCanceled() && retriesLeft-- > 0) call.clone().enqueue(this);
                else deliver(main, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (response) {
                    if (!response.isSuccessful()) {
                        deliver(main, callback, null, new IOException("HTTP " + response.code() + " " + response.message()));
                    } else {
                        deliver(main, callback, callback.convertResponse(response), null);
                    }
                } catch (Throwable t) {
                    deliver(main, callback, null, t);
                }
            }
        });
    }

    private void deliver(Handler main, AbsCallback<T> callback, T body, Throwable error) {
        Response<T> response = new Response<>(body, error);
        main.post(() -> {
            if (error == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
