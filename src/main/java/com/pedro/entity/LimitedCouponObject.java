package com.pedro.entity;

import java.io.Serializable;

/**
 * The floating badge of a limited-time coupon: its image of width x height and the coupon it
 * claims.
 */
public class LimitedCouponObject implements Serializable {
    private String couponId;
    private String imageUrl;
    private int width;
    private int height;

    public String getCouponId() {
        return couponId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
