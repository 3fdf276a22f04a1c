/*
 * Collects the settings of one HTTP call on a single HttpRequest, built in the constructor, and
 * then hands that request to it with a callback. The chained setters write timeouts, headers and
 * body text into the shared request, so they must be called before get, post, upload, download or
 * getUncompressed, which pass that same object on. The result, transfer and download methods wrap
 * a caller's listener in an HttpCallback that counts only HTTP 200 as success. A 200 body is read
 * as a string, or streamed into a file for download. Local checks that fail and every other
 * response are sent to onError with a response code and an exception.
 */
package com.lornetec.live800lib.net;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.util.Preconditions;
import com.lornetec.live800lib.network.client.HttpUrlConnectionClient;
import com.lornetec.live800lib.network.request.HttpRequest;
import com.lornetec.live800lib.network.request.HttpRequestBody;
import com.lornetec.live800lib.net.response.HttpResponse;
import com.lornetec.live800lib.net.response.HttpResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 轻量的网络请求处理类<br>
 * 提供的网络请求包括:<br>
 * get 获取网络的响应结果<br>
 * post 提交请求<br>
 * upload 文件上传<br>
 * download 文件下载<br>
 */
public class HttpClient {

    private HttpRequest request;
    private HttpCallback callback;

    /**
     * The request starts with an empty HttpRequestBody, so setBody has a body object to write
     * into, and it uses HttpUrlConnectionClient as the client that sends it.
     */
    private HttpClient(@NonNull String url) {
        Preconditions.checkNotEmpty("baseUrl is null or empty.", url);
        request = new HttpRequest();
        request.setUrl(url);
        request.setBody(new HttpRequestBody());
        request.setHttpClient(new HttpUrlConnectionClient());
    }

    /**
     * 创建一个HttpClient对象，方法之间可以链式调用
     *
     * @param url 请求的远程地址
     */
    public static HttpClient create(@NonNull String url) {
        // create checks the url too, so an empty url fails here with the "url" message before the
        // constructor's own check is reached.
        Preconditions.checkNotEmpty("url is null or empty.", url);
        return new HttpClient(url);
    }

    /**
     * 设置连接超时时间
     *
     * @param timeout 连接超时 (None Zero and Positive)
     */
    public HttpClient setTimeout(int timeout) {
        // Zero and negative values are rejected before the request changes, so setTimeout(0)
        // throws and leaves the earlier timeout in place.
        if (timeout <= 0) {
            throw new IllegalArgumentException("timeout less than zero or equal zero.");
        }
        request.setConnectionTimeout(timeout);
        return this;
    }

    /**
     * 添加请求头
     *
     * @param key   参数名
     * @param value 参数值
     */
    public HttpClient addHeader(@NonNull String key, @NonNull String value) {
        // Both parts must be non-empty. The pair is passed to addHeader.
        Preconditions.checkNotEmpty("key is null or empty.", key);
        Preconditions.checkNotEmpty("value is null or empty.", value);

        request.addHeader(key, value);
        return this;
    }

    /**
     * 发送请求，请求结果由作为参数传入的HttpCallback返回，开发者可以直接重写 onResponse 方法处理请求结果
     *
     * @param callback HttpCallback的实例
     */
    public void get(HttpCallback callback) {
        // Only the callback is checked here. When and where onResponse runs is up to
        // HttpRequest.get.
        Preconditions.checkNotNull("callback is null.", callback);
        request.get(callback);
    }

    /**
     * 发送请求，异步获取结果
     *
     * @param listener 请求结果监听器，onSuccess返回成功的结果字符串，onError返回请求原始错误码
     */
    public void getWithResult(final ResultListener listener) {
        Preconditions.checkNotNull("listener is null.", listener);
        // The wrapper is kept in the callback field. A 200 whose body cannot be read still goes to
        // onError, with code 200 and the IOException. Any other code, such as 404, goes to onError
        // with the exception the response carries.
        callback = new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    try {
                        String body = response.getBody().readString();
                        listener.onSuccess(body);
                    } catch (IOException e) {
                        listener.onError(response.getResponseCode(), e);
                    }
                } else {
                    listener.onError(response.getResponseCode(), response.getHttpException());
                }
            }
        };

        this.get(callback);
    }

    /**
     * 设置读数据的超时时间
     *
     * @param timeout 读超时 (None Zero and Positive)
     */
    public HttpClient setReadTimeout(int timeout) {
        // Same rule as setTimeout: setReadTimeout(-5) throws and the request keeps its earlier
        // read timeout.
        if (timeout <= 0) {
            throw new IllegalArgumentException("timeout less than zero or equal zero.");
        }
        request.setReadTimeout(timeout);
        return this;
    }

    /**
     * 设置post请求的body
     */
    public HttpClient setBody(@NonNull String body) {
        // An empty string is rejected, so the body cannot be cleared through this method once it
        // has been set.
        Preconditions.checkNotEmpty("body is null or empty.", body);
        request.getBody().setBodyText(body);
        return this;
    }

    /**
     * post请求
     *
     * @param callback HttpCallback的实例
     */
    public void post(HttpCallback callback) {
        Preconditions.checkNotNull("callback is null.", callback);
        request.post(callback);
    }

    /**
     * Same success rule as getWithResult, but the request is sent with post.
     */
    public void postWithResult(final ResultListener listener) {
        Preconditions.checkNotNull("listener is null.", listener);

        // Unlike getWithResult, the wrapping callback is anonymous and is not stored in the
        // callback field.
        this.post(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    try {
                        String body = response.getBody().readString();
                        listener.onSuccess(body);
                    } catch (IOException e) {
                        listener.onError(response.getResponseCode(), e);
                    }
                } else {
                    listener.onError(response.getResponseCode(), response.getHttpException());
                }

            }
        });
    }

    /**
     * A missing path or a directory is reported at once through notifyError with code 112 and no
     * request is sent. uploadWithListener then runs the same file check a second time.
     */
    public void uploadPath(String pathname, TransferListener listener) {
        Preconditions.checkNotEmpty("pathname is null or empty", pathname);
        Preconditions.checkNotNull("listener is null", listener);
        File load = new File(pathname);
        if (load.exists() && !load.isDirectory()) {
            this.uploadWithListener(load, listener);
        } else {
            this.notifyError(listener, 112, new IllegalArgumentException("pathname is a directory or not exists."));
        }
    }

    /**
     * For a missing file or a directory, callback.onResponse is called directly on the calling
     * thread with a built HttpResponse (code 112, IllegalArgumentException), so callers handle it
     * like any other failed response.
     */
    public void upload(File uploadFile, HttpCallback callback) {
        Preconditions.checkNotNull("uploadFile is null.", uploadFile);
        Preconditions.checkNotNull("callback is null.", callback);
        if (!uploadFile.exists() || uploadFile.isDirectory()) {
            HttpResponse response = new HttpResponse();
            response.setResponseCode(112);
            response.setHttpException(new IllegalArgumentException("uploadFile is not exists or a directory."));
            callback.onResponse(request, response);
        } else {
            request.uploadFile(uploadFile, callback);
        }
    }

    /**
     * 通过监听器上传文件，超时时间可通过 {@link #setTimeout(int)} 配置
     */
    public void uploadWithListener(final File uploadFile, final TransferListener listener) {
        Preconditions.checkNotNull("uploadFile is null.", uploadFile);
        Preconditions.checkNotNull("listener is null.", listener);

        // Here a bad file goes to the listener through notifyError, not through a built response
        // as in upload.
        if (!uploadFile.exists() || uploadFile.isDirectory()) {
            notifyError(listener, 112, new IllegalArgumentException("uploadFile is not exists or a directory."));
        } else {
            this.upload(uploadFile, new HttpCallback() {
                @Override
                public void onProgress(int progress) {
                    // Progress passes through notifyProgress, which drops values outside 0–100.
                    notifyProgress(listener, progress);
                }

                @Override
                public void onResponse(HttpRequest request, HttpResponse response) {
                    if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                        try {
                            String body = response.getBody().readString();
                            notifySuccess(listener, body);
                        } catch (IOException e) {
                            notifyError(listener, response.getResponseCode(), e);
                        }
                    } else {
                        notifyError(listener, response.getResponseCode(), response.getHttpException());
                    }
                }
            });
        }
    }

    /**
     * Only the listener is checked. The File(String) constructor throws NullPointerException for a
     * null path.
     */
    public void download(String path, final TransferListener listener) {
        Preconditions.checkNotNull("listener is null.", listener);
        // 检测文件所在目录是否存在，不存在创建目录
        final File dirs = new File(path).getParentFile();
        // getParentFile is null for a bare name such as "a.bin" with no directory part, and that
        // case ends with code 112 before any request is sent.
        if (dirs == null) {
            notifyError(listener, 112, new NullPointerException("the directory of pathname is null."));
            return;
        } else if (dirs.isFile()) {
            notifyError(listener, 112, new IllegalArgumentException("the directory of pathname is a file."));
            return;
        } else if (!dirs.exists() && !dirs.mkdirs()) {
            notifyError(listener, 112, new RuntimeException("the directory of pathname not exists and cannot mkdirs."));
            return;
        }

        // The file is opened only after a 200 arrives, so an error response never creates or
        // truncates the target file.
        this.getUncompressed(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    FileOutputStream fos;
                    try {
                        // FileOutputStream truncates any existing file at this path before the
                        // body is written.
                        fos = new FileOutputStream(path);
                    } catch (FileNotFoundException e) {
                        notifyError(listener, response.getResponseCode(), e);
                        return;
                    }

                    // writeTo streams the body into fos and reports through its own Callback. On
                    // success the listener gets a fixed message string rather than body text.
                    response.getBody().writeTo(fos, new HttpResponseBody.Callback() {
                        @Override
                        public void onSuccess() {
                            notifySuccess(listener, "download file not exist http response.");
                        }

                        @Override
                        public void onProgress(int progress) {
                            notifyProgress(listener, progress);
                        }

                        @Override
                        public void onError(Exception e) {
                            notifyError(listener, response.getResponseCode(), e);
                        }
                    });
                } else {
                    notifyError(listener, response.getResponseCode(), response.getHttpException());
                }
            }
        });
    }

    private void notifyProgress(TransferListener listener, int progress) {
        // Values outside 0–100, such as -1 or 101, are dropped without a call, as are calls with a
        // null listener.
        if (listener != null && progress >= 0 && progress <= 100) {
            listener.onProgress(progress);
        }
    }

    private void notifyError(TransferListener listener, int responseCode, Exception exception) {
        if (listener == null) {
            return;
        }
        listener.onError(responseCode, exception);
    }

    private void notifySuccess(TransferListener listener, String result) {
        if (listener == null) {
            return;
        }
        listener.onSuccess(result);
    }

    /**
     * Only checks the callback. How the response is decoded is up to HttpRequest.getUncompressed.
     */
    public void getUncompressed(HttpCallback callback) {
        Preconditions.checkNotNull("callback is null.", callback);
        request.getUncompressed(callback);
    }

    @Override
    public String toString() {
        return "Network{" +
                "request=" + request +
                '}';
    }

    /**
     * 获取解析成功之后的字符串结果或者错误Http响应码的上层回调接口
     */
    public interface ResultListener {
        /**
         * 当解析服务器响应数据出错或者网络层错误，则回调onError方法
         */
        public void onError(int responseCode, Exception exception);

        /**
         * 当成功解析服务器响应数据之后，则回调onSuccess方法
         */
        public void onSuccess(String result);
    }

    /**
     * Receives upload and download results. Progress that arrives through notifyProgress is always
     * in 0–100.
     */
    public interface TransferListener {
        void onSuccess(String result);

        void onError(int responseCode, Exception exception);

        void onProgress(int progress);
    }
}
