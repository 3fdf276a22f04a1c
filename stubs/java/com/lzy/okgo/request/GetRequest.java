/* Stand-in for OkGo's GetRequest (not served): a GET with the parameters added to the query string. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Appends each urlParamsMap entry to the query; a null or unparsable URL throws
 * IllegalArgumentException.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build(AbsCallback<T> callback, Handler main) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("Bad URL: " + url);
        HttpUrl.Builder query = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) query.addQueryParameter(e.getKey(), e.getValue());
        return new okhttp3.Request.Builder().url(query.build()).get();
    }
}
