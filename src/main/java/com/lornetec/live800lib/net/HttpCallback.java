package com.lornetec.live800lib.net;

import com.lornetec.live800lib.network.request.HttpRequest;
import com.lornetec.live800lib.net.response.HttpResponse;

import java.io.OutputStream;

/**
 * HttpCallback http请求的回调方法
 */
public abstract class HttpCallback {

    /**
     * 重写onResponse方法,处理请求结果
     */
    public abstract void onResponse(HttpRequest request, HttpResponse response);

    /**
     * 流数据回调
     */
    public void onStream(OutputStream outputStream) {
    }

    /**
     * @param progress 进度
     */
    public void onProgress(int progress) {
    }
}
