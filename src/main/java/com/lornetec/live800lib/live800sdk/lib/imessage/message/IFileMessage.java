package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * Base for messages backed by a file: url is the remote address, path the local file (or, for
 * image-and-text messages, the picture to show).
 */
public abstract class IFileMessage extends IMessage {

    private String url; //远程地址
    private String path; //本地路径

    public IFileMessage(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
