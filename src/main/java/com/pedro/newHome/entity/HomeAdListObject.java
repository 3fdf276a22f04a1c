package com.pedro.newHome.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The discovery page: its ads (texts, pictures and videos with their goods), the goods of all ads
 * together (gathered by the app) and links to recent topics.
 */
public class HomeAdListObject implements Serializable {
    private List<adItem> adList;
    private List<goodsItem> goodsItems;
    private List<linkAdItem> recentTopic;

    public List<adItem> getAdList() {
        return adList;
    }

    public List<goodsItem> getGoodsItems() {
        return goodsItems;
    }

    public void setGoodsItems(List<goodsItem> goodsItems) {
        this.goodsItems = goodsItems;
    }

    public List<linkAdItem> getRecentTopic() {
        return recentTopic;
    }

    /**
     * One ad block. type tells a text block (content) from a picture (path) or a video (videoUrl
     * with path as its cover); width and height give the media's ratio.
     */
    public static class adItem implements Serializable {
        private String type;
        private String content;
        private String path;
        private String videoUrl;
        private int width;
        private int height;
        private List<goodsItem> goods;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getPath() {
            return path;
        }

        public String getVideoUrl() {
            return videoUrl;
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
    }

    /**
     * A goods shown with an ad. tagsName holds its state tags separated by commas.
     */
    public static class goodsItem implements Serializable {
        private int id;
        private String name;
        private String thumbnail;
        private String imageSpecification;
        private String tagsName;
        private float price;
        private float marketPrice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getImageSpecification() {
            return imageSpecification;
        }

        public String getTagsName() {
            return tagsName;
        }

        public float getPrice() {
            return price;
        }

        public float getMarketPrice() {
            return marketPrice;
        }
    }

    /**
     * A picture linking to a topic page.
     */
    public static class linkAdItem implements Serializable {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
