/*
 * Declares the single callback that every incoming-message handler implements to process one
 * parsed JSON message.
 */
package com.lornetec.live800lib.chat;

import org.json.JSONObject;

public abstract class ChatHandler {

    /**
     * @param msgObject 收到的消息数据
     */
    public abstract void handle(JSONObject msgObject);

}
