/*
 * File content: the name and size strings come in through setters, while the local path and media
 * id live in the base class.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

public class LIVChatFileMessage extends LIVChatMediaMessage {
    private String name;
    /**
     * Size as the server sent it, unparsed.
     */
    private String fileSize;

    public void setName(String name) {
        this.name = name;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
