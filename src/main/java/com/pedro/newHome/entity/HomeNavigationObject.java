package com.pedro.newHome.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One module of a home page. type picks the row that shows it ("banner", "slider", "img",
 * "recommend", "goodsGroup", ...); width and height give the module's picture ratio. A click
 * goes by linkType ("goods", "H5", "video", "category", ...) to url, videoUrl or the first of
 * goodsList. banner holds the slides of a "banner" module, images the pictures of the others,
 * children the entries of a module made of several links.
 */
public class HomeNavigationObject implements Serializable {
    private int id;
    private String type;
    private String name;
    private String label;
    private String buttonText;
    private String linkType;
    private String url;
    private String videoUrl;
    private String imageUrl;
    private int width;
    private int height;
    private boolean isNeedVerificationCode;
    private List<Banner> banner;
    private List<ImageItem> images;
    private List<child> children;
    private List<GoodsItem> goodsList;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getButtonText() {
        return buttonText;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * True for an inner sale that asks for a code before its goods list opens.
     */
    public boolean isNeedVerificationCode() {
        return isNeedVerificationCode;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public List<child> getChildren() {
        return children;
    }

    public List<GoodsItem> getGoodsList() {
        return goodsList;
    }

    /**
     * One picture of a module; source is its URL.
     */
    public static class ImageItem implements Serializable {
        private String source;

        public String getSource() {
            return source;
        }
    }

    /**
     * One slide of a "banner" module: its picture (path), its link and its goods.
     */
    public static class Banner implements Serializable {
        private String name;
        private String path;
        private String linkType;
        private String url;
        private String videoUrl;
        private List<HomeAdListObject.goodsItem> goodsList;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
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

        public List<HomeAdListObject.goodsItem> getGoodsList() {
            return goodsList;
        }
    }

    /**
     * One goods of a module. isMore marks the app's own last cell that opens the whole list.
     */
    public static class GoodsItem implements Serializable {
        private int id;
        private String name;
        private String image;
        private String imageSpec;
        private float price;
        private float marketPrice;
        private boolean isMore;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getImageSpec() {
            return imageSpec;
        }

        public float getPrice() {
            return price;
        }

        public float getMarketPrice() {
            return marketPrice;
        }

        public boolean isMore() {
            return isMore;
        }

        public void setMore(boolean more) {
            isMore = more;
        }
    }

    /**
     * One entry of a module made of several links, linked like the module itself. endDate is a
     * time in milliseconds, sent as a string, that a countdown runs to.
     */
    public static class child implements Serializable {
        private int id;
        private String name;
        private String subName;
        private String tag;
        private String label;
        private String buttonText;
        private String linkType;
        private String url;
        private String videoUrl;
        private String imageUrl;
        private String endDate;
        private int width;
        private int height;
        private boolean isNeedVerificationCode;
        private List<ImageItem> images;
        private List<GoodsItem> goodsList;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubName() {
            return subName;
        }

        public String getTag() {
            return tag;
        }

        public String getLabel() {
            return label;
        }

        public String getButtonText() {
            return buttonText;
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

        public String getImageUrl() {
            return imageUrl;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isNeedVerificationCode() {
            return isNeedVerificationCode;
        }

        public List<ImageItem> getImages() {
            return images;
        }

        public List<GoodsItem> getGoodsList() {
            return goodsList;
        }
    }
}
