/* Stand-in for OkGo's PostRequest (not served): a POST whose body is JSON (upJson), multipart
   form data (files present or isMultipart(true), with upload progress) or a plain form. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(JSONObject json) {
        this.json = String.valueOf(json);
        return this;
    }

    public PostRequest<T> upJson(JSONArray json) {
        this.json = String.valueOf(json);
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** Not generic: callers write post.<File>params(...) on a raw PostRequest, which Java accepts. */
    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build(AbsCallback<T> callback, Handler main) {
        return new okhttp3.Request.Builder().url(url).post(body(callback, main));
    }

    private RequestBody body(AbsCallback<T> callback, Handler main) {
        if (json != null) return RequestBody.create(JSON, json);
        if (!multipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) parts.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            for (File f : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                MediaType media = MediaType.parse(type == null ? "application/octet-stream" : type);
                parts.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(media, f));
            }
        }
        RequestBody body = parts.build();
        // Only bodies with files report upload progress in this stub, while OkGo wraps every
        // request body for progress, so JSON and form posts report it there too.
        return params.fileParamsMap.isEmpty() ? body : new UploadBody(body, callback, main);
    }

    /** Counts the bytes written and reports each new percent through uploadProgress. */
    private static final class UploadBody extends RequestBody {
        private final RequestBody body;
        private final AbsCallback<?> callback;
        private final Handler main;

        UploadBody(RequestBody body, AbsCallback<?> callback, Handler main) {
            this.body = body;
            this.callback = callback;
            this.main = main;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long done;
                private int shown = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        Progress progress = new Progress(done, total);
                        main.post(() -> callback.uploadProgress(progress));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
