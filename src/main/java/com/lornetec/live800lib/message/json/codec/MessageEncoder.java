/*
 * Base class for all message encoders. Each subclass maps its message type onto a request object
 * and calls encodeRequest, which serializes it with one Gson instance shared by every encoder.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.request.LIVRequest;
import com.google.gson.Gson;

public abstract class MessageEncoder<M extends LIVMessageContent> {
    // Gson对象
    private static final Gson gson = new Gson();

    /**
     * 将MessageContent中的数据生成json字符串
     *
     * @param messageContent 消息实体类
     * @return messageContent中的数据生成json字符串
     */
    public abstract String encode(@NonNull M messageContent);

    /**
     * 请求对象生成json字符串
     *
     * @param request 请求实体实体类
     * @return 请求对象生成json字符串
     */
    protected String encodeRequest(LIVRequest request) {
        // A null request is rejected here, so a subclass gets a clear error rather than the string
        // "null" that Gson would return.
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        return gson.toJson(request);
    }


}
