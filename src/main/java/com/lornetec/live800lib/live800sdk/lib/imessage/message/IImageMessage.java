package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * Base for messages that show a picture.
 */
public abstract class IImageMessage extends IFileMessage {

    public IImageMessage(String url, String path) {
        super(url, path);
    }
}
