/*
 * A chat message that carries only a web page address, set after construction.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * 网页消息
 */
public class DefaultWebMessage extends IMessage {

    private String url; //网页地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
