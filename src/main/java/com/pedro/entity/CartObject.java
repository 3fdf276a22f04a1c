package com.pedro.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shopping bag: its lines, the recommendation link (title, url) and, when
 * isLimitedMarketing, the running campaign. Kept in prefs (Constant.CART) while logged out.
 */
public class CartObject implements Serializable {
    private List<goods> cartList;
    private String title;
    private String url;
    private boolean isLimitedMarketing;
    private Event limitedMarketing;

    public List<goods> getCartList() {
        if (cartList == null)
            cartList = new ArrayList<>();
        return cartList;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLimitedMarketing() {
        return isLimitedMarketing;
    }

    public Event getLimitedMarketing() {
        return limitedMarketing;
    }

    /**
     * A campaign banner of the bag. endDate and now are server times in milliseconds; endDate 0
     * means no countdown. dateColor is a colour string such as "#FF0000".
     */
    public static class Event implements Serializable {
        private String title;
        private String content;
        private String text;
        private String dateColor;
        private long endDate;
        private long now;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getText() {
            return text;
        }

        public String getDateColor() {
            return dateColor;
        }

        public long getEndDate() {
            return endDate;
        }

        public long getNow() {
            return now;
        }
    }

    /**
     * One line of the bag: id is the cart line, productId the size/colour variant, goodsId the
     * product. specification lists the variant's values (colour, then size).
     */
    public static class goods implements Serializable {
        private int id;
        private int goodsId;
        private int productId;
        private String goodsSn;
        private String name;
        private String thumbnail;
        private List<String> specification;
        private float price;
        private float marketPrice;
        private int quantity;
        private int stock;
        private boolean isCouldBuy;

        public int getId() {
            return id;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public List<String> getSpecification() {
            return specification;
        }

        public float getPrice() {
            return price;
        }

        public float getMarketPrice() {
            return marketPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getStock() {
            return stock;
        }

        public boolean isCouldBuy() {
            return isCouldBuy;
        }
    }
}
