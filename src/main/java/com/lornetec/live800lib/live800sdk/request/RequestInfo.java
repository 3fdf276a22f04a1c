/*
 * Mutable holder of visit details. ip, enterUrl and referrer have getters but no setters here, so
 * in this class they keep whatever value they were given elsewhere. Province, area, city and
 * remark can also be set directly.
 */
package com.lornetec.live800lib.live800sdk.request;

/**
 * Where the visitor came from, sent with the connect request. Fields start null.
 */
public class RequestInfo {
    private String ip;
    private String enterUrl;
    private String referrer;
    private String province;
    private String area;
    private String city;
    private String remark;

    public String getIp() {
        return this.ip;
    }

    public String getEnterUrl() {
        return this.enterUrl;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Quotes every field and prints nulls as text. For example, an unset city prints as
     * city='null'. The ip and URLs appear in full.
     */
    public String toString() {
        return "RequestInfo{ip='" + this.ip + "', enterUrl='" + this.enterUrl + "', referrer='" + this.referrer + "', province='" + this.province + "', area='" + this.area + "', city='" + this.city + "', remark='" + this.remark + "'}";
    }
}
