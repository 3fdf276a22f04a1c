/*
 * Models the order screens' data as one object with nested types. Order holds the number and
 * amounts, OrderItem the goods lines, Payment, Shipping and Coupon the choices, and Receiver the
 * ship-to address. Most nested types are read-only. The exceptions are Coupon's code and name and
 * every Receiver field, which have setters, so a chosen coupon or an address can be rewritten in
 * place. The top-level fields have getters only.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order being confirmed (from the bag or a direct buy) or an existing order's detail: the order
 * totals, its goods, the payment and shipping methods to choose from, the usable coupons and the
 * receiver. cartToken identifies the bag the order was built from.
 */
public class OrderObject implements Serializable {
    private String cartToken;
    private String paymentAd;
    /**
     * order and receiver are single nested objects. Their getters return them without defaults, so
     * either may be null when unset.
     */
    private Order order;
    private Receiver receiver;
    private List<OrderItem> orderItems;
    private List<Payment> paymentMethods;
    private List<Shipping> shippingMethods;
    /**
     * The list getters hand out the stored lists themselves, not copies. A caller that edits one
     * changes this order, and a list that was never set comes back null.
     */
    private List<Coupon> couponCodes;

    public String getCartToken() {
        return cartToken;
    }

    public String getPaymentAd() {
        return paymentAd;
    }

    public Order getOrder() {
        return order;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public List<Payment> getPaymentMethods() {
        return paymentMethods;
    }

    public List<Shipping> getShippingMethods() {
        return shippingMethods;
    }

    public List<Coupon> getCouponCodes() {
        return couponCodes;
    }

    /**
     * The order's number and amounts. freight and innerFreight are shown as sent; giftCoupon is a
     * gift line the calculated order adds to the goods.
     */
    public static class Order implements Serializable {
        private String sn;
        private String type;
        /**
         * All amounts are floats, and each discount has its own field. Nothing in this class
         * derives orderAmount from the discounts or checks them against it.
         */
        private float orderAmount;
        private float couponDiscount;
        private String couponName;
        private float depositDiscount;
        private float promotionDiscount;
        private float memberRankDiscount;
        /**
         * freight and innerFreight are strings, not numbers. They are shown as text and cannot be
         * added to the float amounts without first being parsed.
         */
        private String freight;
        private String innerFreight;
        private String shippingMethodName;
        /**
         * deliveryCorp and trackingNo are two separate lists. Nothing here ties their sizes or
         * their entries to each other.
         */
        private List<String> deliveryCorp;
        private List<String> trackingNo;
        /**
         * The gift line reuses OrderItem, so it carries the same fields as a goods line, including
         * isGift and giftCondition.
         */
        private OrderItem giftCoupon;

        public String getSn() {
            return sn;
        }

        public String getType() {
            return type;
        }

        public float getOrderAmount() {
            return orderAmount;
        }

        public float getCouponDiscount() {
            return couponDiscount;
        }

        public String getCouponName() {
            return couponName;
        }

        public float getDepositDiscount() {
            return depositDiscount;
        }

        public float getPromotionDiscount() {
            return promotionDiscount;
        }

        public float getMemberRankDiscount() {
            return memberRankDiscount;
        }

        public String getFreight() {
            return freight;
        }

        public String getInnerFreight() {
            return innerFreight;
        }

        public String getShippingMethodName() {
            return shippingMethodName;
        }

        public List<String> getDeliveryCorp() {
            return deliveryCorp;
        }

        public List<String> getTrackingNo() {
            return trackingNo;
        }

        public OrderItem getGiftCoupon() {
            return giftCoupon;
        }
    }

    /**
     * One goods line. specification holds the colour first, then the size. type "innerSale" marks
     * an inner-sale line.
     */
    public static class OrderItem implements Serializable {
        private int goodsId;
        private String goodsSn;
        private String productSn;
        private String name;
        private String thumbnail;
        private String type;
        private float price;
        private float marketPrice;
        private int quantity;
        /**
         * Entries are read by position: index 0 is the colour and index 1 is the size. A one-entry
         * list therefore has a colour but no size.
         */
        private List<String> specification;
        /**
         * isGift defaults to false when it is not set.
         */
        private boolean isGift;
        private String giftCondition;

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getProductSn() {
            return productSn;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getType() {
            return type;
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

        public List<String> getSpecification() {
            return specification;
        }

        public boolean isGift() {
            return isGift;
        }

        public String getGiftCondition() {
            return giftCondition;
        }
    }

    /**
     * A payment method. An empty paymentPluginId means cash on delivery.
     */
    public static class Payment implements Serializable {
        private int id;
        private String paymentName;
        /**
         * When unset, this field is null, which is not the same as empty. A check for the
         * cash-on-delivery case has to handle null separately from an empty string.
         */
        private String paymentPluginId;
        private String logo;

        public int getId() {
            return id;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public String getPaymentPluginId() {
            return paymentPluginId;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class Shipping implements Serializable {
        /**
         * Every field is read-only. id is an int, so an unset id reads as 0.
         */
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * A coupon offered for this order. Unlike CouponObject.Codes it has no numeric id. code and
     * name have setters, so a caller can fill or replace them in place.
     */
    public static class Coupon implements Serializable {
        private String code;
        private String name;
        private String label;
        private String type;
        private String platform;
        /**
         * The dates are kept as text and are not parsed here.
         */
        private String beginDate;
        private String endDate;
        private String introduction;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public String getPlatform() {
            return platform;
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
    }

    /**
     * The receiver the order ships to, copied from an address of the address book. zipCode carries
     * that address's area id.
     */
    public static class Receiver implements Serializable {
        /**
         * id defaults to 0 until a value is set.
         */
        private int id;
        private String consignee;
        private String phone;
        private String areaName;
        private String address;
        /**
         * zipCode has a setter but no getter, so this class's API can write the area id but never
         * read it back. Being an int, it defaults to 0 when never set.
         */
        private int zipCode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setZipCode(int zipCode) {
            this.zipCode = zipCode;
        }
    }
}
