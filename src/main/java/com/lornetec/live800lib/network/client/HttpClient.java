package com.lornetec.live800lib.network.client;

import com.lornetec.live800lib.net.HttpCallback;
import com.lornetec.live800lib.network.request.HttpRequest;

/**
 * Request operations that run asynchronously and report results only through HttpCallback.
 */
public interface HttpClient {

    //get method
    void get(HttpRequest request, HttpCallback callback);

    //post method
    void post(HttpRequest request, HttpCallback callback);

    //upload
    void upload(HttpRequest request, HttpCallback callback);

    /**
     * 未经过压缩的请求，对消息头添加Accept-Encoding,identity的Get请求
     *
     * @param request  request请求，并携带对应的自定请求头
     * @param callback 回调地址
     */
    void getUncompressed(HttpRequest request, HttpCallback callback);

}
