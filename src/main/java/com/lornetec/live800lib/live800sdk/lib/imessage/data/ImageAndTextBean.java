package com.lornetec.live800lib.live800sdk.lib.imessage.data;

/**
 * One entry of a multi-item image-and-text message: picture, link and title.
 */
public class ImageAndTextBean {

    private String picUrl;
    private String url;
    private String title;

    public ImageAndTextBean(String picUrl, String url, String title) {
        this.picUrl = picUrl;
        this.url = url;
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
