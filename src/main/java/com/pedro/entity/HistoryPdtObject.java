/*
 * Holds the summary of one viewed product as read-only data. Every field has only a getter, so the
 * object cannot be changed once it is filled.
 */
package com.pedro.entity;

import java.io.Serializable;

/**
 * A product the member has looked at.
 */
public class HistoryPdtObject implements Serializable {
    private int id;
    private String name;
    private String headImage;
    private String imageSpecification;
    /**
     * The prices are floats, so they are not exact decimal amounts.
     */
    private float price;
    private float marketPrice;
    private String tagsName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImage() {
        return headImage;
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
