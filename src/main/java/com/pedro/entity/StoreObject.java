package com.pedro.entity;

import java.io.Serializable;

/**
 * A shop: its name (branchDesc), address, city, opening time, phone and position. In stock mode
 * skuFree is the stock of the asked goods (pdt_sn, pdtSize). m_latitude/m_longitude carry the
 * user's own position (0 when unknown); sortLetters/sortStr are the pinyin keys of the A–Z list.
 */
public class StoreObject implements Serializable {
    private String branchDesc;
    private String address;
    private String city;
    private String openTime;
    private String phone;
    private double latitude;
    private double longitude;
    private int skuFree;
    private String pdt_sn;
    private String pdtSize;
    private double m_latitude;
    private double m_longitude;
    private String sortLetters;
    private String sortStr;

    public String getBranchDesc() {
        return branchDesc;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSkuFree() {
        return skuFree;
    }

    public String getPdt_sn() {
        return pdt_sn;
    }

    public void setPdt_sn(String pdt_sn) {
        this.pdt_sn = pdt_sn;
    }

    public String getPdtSize() {
        return pdtSize;
    }

    public void setPdtSize(String pdtSize) {
        this.pdtSize = pdtSize;
    }

    public double getM_latitude() {
        return m_latitude;
    }

    public void setM_latitude(double m_latitude) {
        this.m_latitude = m_latitude;
    }

    public double getM_longitude() {
        return m_longitude;
    }

    public void setM_longitude(double m_longitude) {
        this.m_longitude = m_longitude;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortStr() {
        return sortStr;
    }

    public void setSortStr(String sortStr) {
        this.sortStr = sortStr;
    }
}
