/*
 * Holds a POST body as a stream, a text or name/value fields, and turns it into one InputStream
 * for the client's download mode. toInputStream prefers the stream, then the text. Otherwise it
 * joins the fields as key=value pairs with '&', keeps the result as text and clears the fields.
 * setBodyText is refused once a stream or any field is present.
 */
package com.lornetec.live800lib.network.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequestBody {

    //http请求供Post携带的参数，
    // 该属性区分InputStream和filed中的数据,
    // 其优先级依次递减
    private InputStream inputStream;

    //请求体文本
    private StringBuilder bodyText;

    //http请求供Post携带的参数中的一对映射
    private Map<String, String> fieldMap;

    public HttpRequestBody() {
        bodyText = new StringBuilder();
        fieldMap = new HashMap<>(2);
    }

    /**
     * 返回{@link InputStream}
     *
     * @return InputStream
     */
    public InputStream toInputStream() {
        if (inputStream != null) {
            return inputStream;
        }
        if (bodyText.length() > 0) {
            // Makes a fresh ByteArrayInputStream on each call from the text's bytes in the
            // platform default charset, so the text can be read again. A stored stream is returned
            // as the same object every time.
            return new ByteArrayInputStream(bodyText.toString().getBytes());
        }
        if (fieldMap.size() <= 0) {
            return null;
        }
        Set<String> keySet = fieldMap.keySet();
        for (String key : keySet) {
            String v = fieldMap.get(key);
            if (bodyText.length() > 0) {
                bodyText.append('&');
            }
            bodyText.append(key);
            bodyText.append('=');
            bodyText.append(v);
        }
        // Clearing the fields leaves their joined form in bodyText, so later calls take the text
        // branch. Example: fields a=1 and b=2 give a=1&b=2 in HashMap order.
        fieldMap.clear();
        return new ByteArrayInputStream(bodyText.toString().getBytes());
    }

    /**
     * 设置请求体文本
     * @param bodyText bodyText
     */
    public void setBodyText(@NonNull String bodyText) {
        Preconditions.checkNotNull("body is null.", bodyText);
        if (inputStream != null || fieldMap.size() > 0) {
            throw new RuntimeException("cannot set request body,because input stream or field has been set.");
        }
        this.bodyText = new StringBuilder(bodyText);
    }

    @Override
    public String toString() {
        return "HttpRequestBody{" +
                "inputStream=" + inputStream +
                ", body=" + bodyText +
                ", fieldMap=" + fieldMap +
                '}';
    }
}
