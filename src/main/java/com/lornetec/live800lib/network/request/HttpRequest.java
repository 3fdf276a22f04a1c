/*
 * Describes one HTTP call: a URL with pending query parameters, timeouts, a header and a body. It
 * starts the call through an HttpClient that defaults to HttpUrlConnectionClient. get, post,
 * getUncompressed and uploadFile check the callback and pass this object to the client, which
 * reads it back on its executor thread through buildQueryUrl and the getters. uploadFile first
 * fills the header's upload fields and the multipart Content-Type, which the client's upload path
 * needs. The client holds this same mutable object while the call is pending, so changes made
 * after starting a call can reach that call.
 */
package com.lornetec.live800lib.network.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.net.HttpCallback;
import com.lornetec.live800lib.net.response.HttpResponse;
import com.lornetec.live800lib.network.client.HttpClient;
import com.lornetec.live800lib.network.client.HttpUrlConnectionClient;
import com.lornetec.live800lib.util.Preconditions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpRequest {

    //---------------------------------------------------------------//
    //-----------------------request properties-----------------------//
    //---------------------------------------------------------------//
    private HttpClient httpClient;
    /**
     * Holds the base URL; buildQueryUrl appends pending query parameters into this builder itself.
     */
    private StringBuilder url;
    /**
     * Parameters not yet merged into url; buildQueryUrl empties this map.
     */
    private Map<String, String> queryParameterMap;
    private int connectionTimeout;
    private int readTimeout;
    private HttpRequestHeader header;
    private HttpRequestBody body;

    //---------------------------------------------------------------//
    //---------------------------init------------------------------//
    //---------------------------------------------------------------//

    public HttpRequest() {
        httpClient = new HttpUrlConnectionClient();
        url = new StringBuilder();
        queryParameterMap = new HashMap<>(2);
        // -1 marks a timeout as unset. The setters reject zero or less, and the client applies
        // only values above zero.
        connectionTimeout = -1;
        readTimeout = -1;
        header = new HttpRequestHeader();
        body = new HttpRequestBody();
    }

    /**
     * 生成完整的请求地址
     *
     * @return 完整的地址
     */
    public String buildQueryUrl() {
        // Moves each pending parameter into url and then clears the map, so later calls return the
        // same string without appending twice. The client calls this up to three times per
        // request.
        Set<String> key = queryParameterMap.keySet();
        for (String k : key) {
            String v = queryParameterMap.get(k);
            url.append(url.indexOf("?") > 0 ? '&' : '?');
            url.append(k);
            url.append('=');
            url.append(v);
        }
        queryParameterMap.clear();
        return url.toString();
    }

    //---------------------------------------------------------------//
    //-----------------------getter and setter-------------------------//
    //---------------------------------------------------------------//

    /**
     * 设置连接超时时间，时间的单位是毫秒
     *
     * @param connectionTimeout 连接超时时间
     */
    public void setConnectionTimeout(int connectionTimeout) {
        if (connectionTimeout <= 0) {
            throw new IllegalArgumentException("connection timeout cannot less than zero or equal zero.");
        }
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * 设置请求客户端
     *
     * @param httpClient httpClient
     */
    public void setHttpClient(HttpClient httpClient) {
        Preconditions.checkNotNull("http client is null.", httpClient);
        this.httpClient = httpClient;
    }

    /**
     * setUrl
     *
     * @param url url
     */
    public void setUrl(@NonNull String url) {
        Preconditions.checkNotEmpty("url is null or empty.", url);
        // Replaces the builder, which drops any parameters already merged into the previous URL.
        // Parameters still in the map are merged on the next buildQueryUrl.
        this.url = new StringBuilder(url);
    }

    /**
     * 添加请求头属性
     *
     * @param key   要为请求头添加的属性名
     * @param value 要为请求头添加的属性值
     */
    public void addHeader(String key, String value) {
        Preconditions.checkNotEmpty("key is empty or null.", key);
        Preconditions.checkNotEmpty("value is empty or null.", value);
        header.putHeader(key,value);
    }


    /**
     * 获取请求头
     *
     * @return {@link HttpRequestHeader}
     */
    public HttpRequestHeader getHeader() {
        return header;
    }

    /**
     * 获取请求体
     *
     * @return {@link HttpRequestBody}
     */
    public HttpRequestBody getBody() {
        return body;
    }

    /**
     * 获取连接超时时间
     *
     * @return 连接超时时间
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * 获取读取超时时间
     *
     * @return 读取超时时间
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 设置读取超时时间，时间的单位是毫秒
     *
     * @param readTimeout 读取超时时间
     */
    public void setReadTimeout(int readTimeout) {
        if (readTimeout <= 0) {
            throw new IllegalArgumentException("read timeout cannot less than zero or equal zero.");
        }
        this.readTimeout = readTimeout;
    }

    /**
     * 设置请求body
     *
     * @param body body
     */
    public void setBody(HttpRequestBody body) {
        Preconditions.checkNotNull("body is null.", body);
        this.body = body;
    }

    //---------------------------------------------------------------//
    //----------------------httpMethodsDeclared------------------------//
    //---------------------------------------------------------------//

    /**
     * 执行GET
     *
     * @param callback HttpClient回调
     */
    public void get(HttpCallback callback) {

        //check param: httpCallback
        Preconditions.checkNotNull("callback is null.", callback);

        //invoke client.get Method
        httpClient.get(this, callback);
    }

    /**
     * 执行POST
     *
     * @param callback HttpClient回调
     */
    public void post(HttpCallback callback) {

        //check param: httpCallback
        Preconditions.checkNotNull("callback is null.", callback);

        //invoke client.post Method
        httpClient.post(this, callback);
    }

    /**
     * 执行 GET uncompressed
     *
     * @param callback HttpClient回调
     */
    public void getUncompressed(HttpCallback callback) {

        //check param: httpCallback
        Preconditions.checkNotNull("callback is null.", callback);

        //invoke client.getUncompressed Method
        httpClient.getUncompressed(this, callback);
    }

    /**
     * 执行上传文件
     *
     * @param uploadFile uploadFile
     * @param callback   HttpClient回调
     */
    public void uploadFile(File uploadFile, HttpCallback callback) {

        //check param: httpCallback
        Preconditions.checkNotNull("callback is null.", callback);

        //file is null
        if (uploadFile == null) {
            // A null file is reported through the callback with 112 on the caller's thread, the
            // same code the client uses for invalid requests.
            HttpResponse response = new HttpResponse();
            response.setResponseCode(112);
            response.setHttpException(new IllegalArgumentException("uploadFile is null."));
            callback.onResponse(this, response);
            return;
        }

        //非法请求，文件不存在或者uploadFile是一个目录
        if (!uploadFile.exists() || uploadFile.isDirectory()) {
            // The client's upload path only checks that the path exists, so a directory is turned
            // away here before it could reach FileInputStream.
            HttpResponse response = new HttpResponse();
            response.setResponseCode(112);
            response.setHttpException(new IllegalArgumentException("uploadFile is not exists or a directory."));
            callback.onResponse(this, response);
            return;
        }

        //create upload boundary
        String fileName = uploadFile.getName();
        // A random UUID becomes the multipart boundary. The client writes --boundary before the
        // file and --boundary-- after it, so the Content-Type header below must carry this same
        // value.
        String uuid = UUID.randomUUID().toString();
        header.setFileBoundary(uuid);
        header.setFilePath(uploadFile.getAbsolutePath());
        header.setFileName(fileName);
        // The length is read now; the client writes it into the part's Content-Length and rejects
        // values below zero.
        header.setFileLength(uploadFile.length());
        header.putHeader("Content-Type", "multipart/form-data; boundary=" + uuid);
        // Content-Disposition is sent as a request header as well as in the matching line the
        // client writes inside the part.
        header.putHeader("Content-Disposition", "form-data; name=\"file\"; filename=\"" + fileName + "\"");

        //invoke client.upload method
        httpClient.upload(this, callback);
    }

    //---------------------------------------------------------------//
    //---------------------------toString------------------------------//
    //---------------------------------------------------------------//
    @Override
    public String toString() {
        return "HttpRequest{" +
                "httpClient=" + httpClient +
                ", url=" + url +
                ", queryParameterMap=" + queryParameterMap +
                ", connectionTimeout=" + connectionTimeout +
                ", readTimeout=" + readTimeout +
                ", header=" + header +
                ", body=" + body +
                '}';
    }
}
