package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A banner of the old home page: its slides and, when isLimitedMarketing, the slide of the
 * limited-time campaign shown first.
 */
public class BannerObject implements Serializable {
    private List<BannerItem> adList;
    private boolean isLimitedMarketing;
    private BannerItem limitedMarketing;

    public List<BannerItem> getAdList() {
        return adList;
    }

    public boolean isLimitedMarketing() {
        return isLimitedMarketing;
    }

    public BannerItem getLimitedMarketing() {
        return limitedMarketing;
    }

    /**
     * One slide: an image (path) of width x height; a tap follows linkType, videoUrl or url, and
     * the first of goods for a product link.
     */
    public static class BannerItem implements Serializable {
        private String title;
        private String path;
        private int width;
        private int height;
        private String linkType;
        private String url;
        private String videoUrl;
        private List<GoodsItemObject> goods;

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public List<GoodsItemObject> getGoods() {
            return goods;
        }
    }
}
