/*
 * Describes one home page module and the nested data its row draws on: child links, image items
 * taken from the new home's HomeNavigationObject, and goods tiles. Most fields are read-only, but
 * imageUrl, width and height have setters, so a module's image can be replaced after it is read
 * in. getGoodsList is the only list getter here that never returns null; the others return their
 * field as is.
 */
package com.pedro.entity;

import com.pedro.newHome.entity.HomeNavigationObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One module of the old home page ("recommend" or one entry of "nav"). type selects the row:
 * "txt", "goodsGroup", "recommend", "mixed", anything else an image row. The images use the same
 * item as the new home's modules.
 */
public class NavigationObject implements Serializable {
    private int id;
    private String name;
    private String title;
    private String type;
    private String url;
    private String label;
    private String buttonText;
    /**
     * width and height are ints that stay 0 when unset. Until width is set, a ratio such as height
     * / width has no meaning.
     */
    private String imageUrl;
    private int width;
    private int height;
    /**
     * This defaults to false when it is not set.
     */
    private boolean isNeedVerificationCode;
    private List<HomeNavigationObject.ImageItem> images;
    private List<child> children;
    private List<GoodsItem> goodsList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public boolean isNeedVerificationCode() {
        return isNeedVerificationCode;
    }

    public List<HomeNavigationObject.ImageItem> getImages() {
        return images;
    }

    public List<child> getChildren() {
        return children;
    }

    /**
     * Creates an empty list on the first call if none was set and stores it. Callers can then
     * iterate or add without a null check. Later calls return the same list, so anything added
     * stays in this module.
     */
    public List<GoodsItem> getGoodsList() {
        if (goodsList == null)
            goodsList = new ArrayList<>();
        return goodsList;
    }

    /**
     * A goods tile of a module. id and imageSpec can be overwritten after the tile is read in;
     * image can only be read.
     */
    public static class GoodsItem implements Serializable {
        private int id;
        private String image;
        private String imageSpec;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public String getImageSpec() {
            return imageSpec;
        }

        public void setImageSpec(String imageSpec) {
            this.imageSpec = imageSpec;
        }
    }

    /**
     * A read-only link entry of a module. It has its own type and linkType, and none of the
     * module's image size or goods fields.
     */
    public static class child implements Serializable {
        private int id;
        private String name;
        private String type;
        private String linkType;
        private String url;
        private String label;
        private String buttonText;
        /**
         * This defaults to false when unset and does not depend on the parent module's flag.
         */
        private boolean isNeedVerificationCode;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getUrl() {
            return url;
        }

        public String getLabel() {
            return label;
        }

        public String getButtonText() {
            return buttonText;
        }

        public boolean isNeedVerificationCode() {
            return isNeedVerificationCode;
        }
    }
}
