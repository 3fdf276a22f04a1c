package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the order list: the orders of the page and the total count of the user's orders.
 */
public class OrderListObject implements Serializable {
    private int total;
    private List<Order> data;

    public int getTotal() {
        return total;
    }

    public List<Order> getData() {
        return data;
    }

    /**
     * One row of the order list. couldPayTimeBegin/End are epoch milliseconds bounding the window
     * in which a reserved (status 18) order may be paid.
     */
    public static class Order implements Serializable {
        private String sn;
        private String img;
        private float amount;
        private float needPayment;
        private int orderQuantity;
        private String createDate;
        private String orderStatusName;
        private int orderStatusNumber;
        private String orderType;
        private String cod;
        private String tip;
        private long couldPayTimeBegin;
        private long couldPayTimeEnd;

        public String getSn() {
            return sn;
        }

        public String getImg() {
            return img;
        }

        public float getAmount() {
            return amount;
        }

        public float getNeedPayment() {
            return needPayment;
        }

        public int getOrderQuantity() {
            return orderQuantity;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public int getOrderStatusNumber() {
            return orderStatusNumber;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getCod() {
            return cod;
        }

        public String getTip() {
            return tip;
        }

        public long getCouldPayTimeBegin() {
            return couldPayTimeBegin;
        }

        public long getCouldPayTimeEnd() {
            return couldPayTimeEnd;
        }
    }
}
