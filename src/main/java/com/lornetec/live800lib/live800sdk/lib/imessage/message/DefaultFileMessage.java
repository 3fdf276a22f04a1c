package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * File message. fileType picks the icon: 1 excel, 2 word, 3 ppt, 4 pdf, 5 txt, 6 zip, anything
 * else unknown. size is in bytes; progress is the download percentage.
 */
public class DefaultFileMessage extends IFileMessage {

    private String name; //文件名
    private int fileType; //文件类型
    private long size; //文件大小
    private int progress; //下载进度

    public DefaultFileMessage(int itemType, String url, String path, String name, int fileType, long size) {
        super(url, path);
        setItemType(itemType);
        this.name = name;
        this.fileType = fileType;
        this.size = size;
    }

    public int getFileType() {
        return fileType;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }
}
