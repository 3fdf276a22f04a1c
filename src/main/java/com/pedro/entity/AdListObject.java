package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an ad position: total counts every ad on the server.
 */
public class AdListObject implements Serializable {
    private int total;
    private List<adItem> adList;

    public int getTotal() {
        return total;
    }

    public List<adItem> getAdList() {
        return adList;
    }

    /**
     * One ad: an image (path) or, for linkType "video", a video, of width x height, with the goods
     * it shows.
     */
    public static class adItem implements Serializable {
        private String path;
        private String videoUrl;
        private String linkType;
        private int width;
        private int height;
        private List<goodsItem> goods;

        public String getPath() {
            return path;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getLinkType() {
            return linkType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public List<goodsItem> getGoods() {
            return goods;
        }

        public static class goodsItem implements Serializable {
            private int id;
            private String thumbnail;

            public int getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
