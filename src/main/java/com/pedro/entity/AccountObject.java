package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The member's profile as a list of attributes, each one editable row of the profile page.
 */
public class AccountObject implements Serializable {
    private List<Attribute> memberAttributes;

    public List<Attribute> getMemberAttributes() {
        return memberAttributes;
    }

    /**
     * One profile field. type tells how it is edited ("mobile", "birth", "area", "gender", "name",
     * "nickname", "email", "image", "communityUserName"...). value is a String for most types
     * (gender "male"/"female", a date, an image url or local path) and, for "area", the map
     * {provinceName, cityName, areaName} that Gson reads from a JSON object. areaId -1 means no
     * area is set. crop marks an image picked on the device and not uploaded yet.
     */
    public static class Attribute implements Serializable {
        private int id;
        private String name;
        private String type;
        private Object value;
        private int areaId = -1;
        private boolean isRequired;
        private boolean isCrop;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public boolean isRequired() {
            return isRequired;
        }

        public boolean isCrop() {
            return isCrop;
        }

        public void setCrop(boolean crop) {
            isCrop = crop;
        }
    }
}
