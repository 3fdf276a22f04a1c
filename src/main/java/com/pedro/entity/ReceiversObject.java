package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's address book.
 */
public class ReceiversObject implements Serializable {
    private List<Receiver> receivers;

    public List<Receiver> getReceivers() {
        return receivers;
    }

    /**
     * One address. id -1 marks an address not saved yet; isDefault is 1 for the default address.
     * areaId is the id of the smallest area level chosen; areaName, once edited, holds the whole
     * joined area text.
     */
    public static class Receiver implements Serializable {
        private int id = -1;
        private String consignee;
        private String phone;
        private String address;
        private int areaId = -1;
        private String provinceName;
        private String cityName;
        private String areaName;
        private int isDefault;

        public int getId() {
            return id;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
