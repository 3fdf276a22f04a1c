package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * Video message: the video file, its thumbnail, its size and its duration as the content gives it.
 */
public class DefaultVideoMessage1 extends IFileMessage {

    private String thumbnailPath; //缩略图路径
    private int width; //视频宽度
    private int height; //视频高度
    private String durationTime; //视频时长
    private boolean isForceDisplayTimestamp = false; //是否强制显示时间戳

    public DefaultVideoMessage1(int itemType, String path, String thumbnailPath, int width, int height, String durationTime) {
        super("", path);
        setItemType(itemType);
        this.thumbnailPath = thumbnailPath;
        this.width = width;
        this.height = height;
        this.durationTime = durationTime;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getWidth() {
        return width;
    }

    public boolean isForceDisplayTimestamp() {
        return isForceDisplayTimestamp;
    }
}
