/*
 * Carries one page of the member's favourite goods as read-only data: the page counters, a link
 * (title, url) and the favourites in data. The nested Goods type holds one favourite's tile
 * fields. No field of either type has a setter, so a page stays as it was filled.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's favourite goods, with the link (title, url) to a goods list.
 */
public class FavoriteObject implements Serializable {
    private int pageNumber;
    private int totalPages;
    private String title;
    private String url;
    /**
     * data may be null. getData hands out the stored list itself, not a copy, so any change to the
     * returned list shows in this object.
     */
    private List<Goods> data;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<Goods> getData() {
        return data;
    }

    /**
     * One favourite: id is the favourite entry, goodsId the product.
     */
    public static class Goods implements Serializable {
        private int id;
        private int goodsId;
        private String name;
        private String appImage;
        private String imageSpec;
        /**
         * Both prices are floats, not exact decimals. Sums can pick up rounding error; for
         * example, 0.1f + 0.2f is not exactly 0.3.
         */
        private float price;
        private float marketPrice;
        /**
         * tagsName is one string, not a list of tags.
         */
        private String tagsName;

        public int getId() {
            return id;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getName() {
            return name;
        }

        public String getAppImage() {
            return appImage;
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

        public String getTagsName() {
            return tagsName;
        }
    }
}
