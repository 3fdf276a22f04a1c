/*
 * Serializable holder for a list of HomeNavigationObject entries with a plain getter and setter.
 */
package com.pedro.newHome.entity;

import java.io.Serializable;
import java.util.List;

public class HomeListObject implements Serializable {

    private List<HomeNavigationObject> list;

    public List<HomeNavigationObject> getList() {
        return list;
    }

    public void setList(List<HomeNavigationObject> list) {
        this.list = list;
    }

}
