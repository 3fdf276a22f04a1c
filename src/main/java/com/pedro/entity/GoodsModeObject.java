/*
 * Serializable holder pairing an int type with one navigation entry and its goods items. Both
 * getters create and keep an empty value on first read, even after a null setter call, so they
 * never return null.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsModeObject implements Serializable {
    private int type;
    private NavigationObject navigation;
    private List<NavigationObject.GoodsItem> goodsItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<NavigationObject.GoodsItem> getGoodsItems() {
        if (goodsItems == null)
            goodsItems = new ArrayList<>();
        return goodsItems;
    }

    public void setGoodsItems(List<NavigationObject.GoodsItem> goodsItems) {
        this.goodsItems = goodsItems;
    }

    public NavigationObject getNavigation() {
        // The new instance is stored, so later reads and changes act on that same object.
        if (navigation == null)
            navigation = new NavigationObject();
        return navigation;
    }

    public void setNavigation(NavigationObject navigation) {
        this.navigation = navigation;
    }
}
