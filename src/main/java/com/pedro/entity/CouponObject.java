/*
 * Holds one page of the member's coupons as read-only data. The page counters sit beside
 * couponCodes, and the nested Codes type holds each coupon. Every field in both types has only a
 * getter, so code outside the class can read a page but cannot change it.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's coupon codes.
 */
public class CouponObject implements Serializable {
    /**
     * pageNumber gives this page's position among totalPages pages. Nothing here checks that it
     * stays within that range.
     */
    private int pageNumber;
    private int totalPages;
    /**
     * This stays null when no list was set. Its getter returns it as is, with no empty default.
     */
    private List<Codes> couponCodes;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<Codes> getCouponCodes() {
        return couponCodes;
    }

    /**
     * One coupon code. type is "cash", "discount" or "gift"; introduction is its rule and
     * platform where it can be used.
     */
    public static class Codes implements Serializable {
        private int id;
        private String code;
        private String name;
        private String label;
        private String type;
        /**
         * Both dates are kept as text. Nothing here parses them or checks their format.
         */
        private String beginDate;
        private String endDate;
        private String introduction;
        private String platform;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getPlatform() {
            return platform;
        }
    }
}
