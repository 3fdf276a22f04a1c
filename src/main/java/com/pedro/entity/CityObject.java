package com.pedro.entity;

import java.io.Serializable;

/**
 * A city that has stores, with its province; the codes select the stores of a city or province.
 */
public class CityObject implements Serializable {
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
