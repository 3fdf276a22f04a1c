package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.listener.ImageMessageClickListener;

/**
 * Image message. width and height are the picture's own size; the holders use only their ratio.
 * The remote url is set afterwards through setUrl.
 */
public class DefaultImageMessage1 extends IImageMessage {

    private int width; //图片宽度
    private int height; //图片高度
    private boolean isForceDisplayTimestamp = false; //是否强制显示时间戳
    private ImageMessageClickListener imageMessageClickListener; //图片消息点击事件

    public DefaultImageMessage1(int itemType, String path, int width, int height) {
        super("", path);
        setItemType(itemType);
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public ImageMessageClickListener getImageMessageClickListener() {
        return imageMessageClickListener;
    }

    public int getWidth() {
        return width;
    }

    public boolean isForceDisplayTimestamp() {
        return isForceDisplayTimestamp;
    }
}
