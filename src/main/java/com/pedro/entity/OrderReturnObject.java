/*
 * Holds a return request as one order number plus a list of ReturnItem lines. Unlike most entity
 * types here, nearly every field has a setter, so the app can build a request field by field
 * before use. sn and each line's result have only getters, so this class offers no way for the app
 * to set them. availableStock is the reverse: it can be set but not read through this class.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A return request of one order: either built from the order's goods (orderSn) or read back from
 * the server with its own number (sn) and each line's outcome (result).
 */
public class OrderReturnObject implements Serializable {
    private String sn;
    private String orderSn;
    /**
     * setReturnItemsMap stores the list it is given, not a copy, and the getter returns that same
     * list. Any later change to it shows in this request.
     */
    private List<ReturnItem> returnItemsMap;

    public String getSn() {
        return sn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public List<ReturnItem> getReturnItemsMap() {
        return returnItemsMap;
    }

    public void setReturnItemsMap(List<ReturnItem> returnItemsMap) {
        this.returnItemsMap = returnItemsMap;
    }

    /**
     * One goods line to return. returnType is "refund", "change" or empty; for a change,
     * changeSku is the replacement's sku and returnsSpecification its [spec, size].
     * shippedQuantity is the quantity sent back.
     */
    public static class ReturnItem implements Serializable {
        private int goodsId;
        private String goodsSn;
        private String productSn;
        private String name;
        private String thumbnail;
        private float price;
        private float marketPrice;
        /**
         * quantity and shippedQuantity are two plain ints set independently. This class does not
         * relate one to the other; for example, it does not keep shippedQuantity at or below
         * quantity.
         */
        private int quantity;
        private int shippedQuantity;
        /**
         * specification and returnsSpecification are stored as given, and both are read by
         * position. The setters do not copy the lists.
         */
        private List<String> specification;
        /**
         * An unset returnType is null, which a caller comparing by value must handle apart from
         * the named types.
         */
        private String returnType;
        /**
         * reason is free text with no check or length limit in this class.
         */
        private String reason;
        private String result;
        private String changeSku;
        private List<String> returnsSpecification;
        /**
         * availableStock defaults to 0. With a setter but no getter, it cannot be read back
         * through this class.
         */
        private int availableStock;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public void setGoodsSn(String goodsSn) {
            this.goodsSn = goodsSn;
        }

        public String getProductSn() {
            return productSn;
        }

        public void setProductSn(String productSn) {
            this.productSn = productSn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(float marketPrice) {
            this.marketPrice = marketPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getShippedQuantity() {
            return shippedQuantity;
        }

        public void setShippedQuantity(int shippedQuantity) {
            this.shippedQuantity = shippedQuantity;
        }

        public List<String> getSpecification() {
            return specification;
        }

        public void setSpecification(List<String> specification) {
            this.specification = specification;
        }

        public String getReturnType() {
            return returnType;
        }

        public void setReturnType(String returnType) {
            this.returnType = returnType;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getResult() {
            return result;
        }

        public String getChangeSku() {
            return changeSku;
        }

        public void setChangeSku(String changeSku) {
            this.changeSku = changeSku;
        }

        public List<String> getReturnsSpecification() {
            return returnsSpecification;
        }

        public void setReturnsSpecification(List<String> returnsSpecification) {
            this.returnsSpecification = returnsSpecification;
        }

        public void setAvailableStock(int availableStock) {
            this.availableStock = availableStock;
        }
    }
}
