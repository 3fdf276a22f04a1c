/*
 * Holds read-only data for one activity message detail; with no setters or constructor, its values
 * can only be set by writing the fields directly, such as by reflection-based deserialization.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one activity message: its HTML content, an optional banner of width x height,
 * an optional button (buttonTempId is the goods list path it opens) and recommended goods.
 */
public class AcMsgItemObject implements Serializable {
    private String title;
    private String content;
    private String banner;
    /**
     * Both stay 0 when no banner size is given, so a caller dividing them for an aspect ratio must
     * check for zero.
     */
    private int width;
    private int height;
    private String buttonTempId;
    private String buttonText;
    private List<Goods> goodsList;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBanner() {
        return banner;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getButtonTempId() {
        return buttonTempId;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Returns null, not an empty list, when no goods were set, since the field has no initial
     * value.
     */
    public List<Goods> getGoodsList() {
        return goodsList;
    }

    /**
     * Fields left unset stay at Java defaults: 0 for id and the prices, null for the strings.
     */
    public static class Goods implements Serializable {
        private int id;
        private String name;
        private String image;
        private String imageSpecification;
        private float price;
        private float marketPrice;
        private String tagsName;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getImageSpecification() {
            return imageSpecification;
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
