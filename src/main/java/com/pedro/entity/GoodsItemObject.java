package com.pedro.entity;

import java.io.Serializable;

/**
 * A product in short: what a goods tile shows and what opens its page (id, imageSpec).
 */
public class GoodsItemObject implements Serializable {
    private int id;
    private String name;
    private String image;
    private String imageSpec;
    private float price;
    private float marketPrice;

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
}
