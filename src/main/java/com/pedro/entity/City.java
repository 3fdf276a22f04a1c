package com.pedro.entity;

import java.io.Serializable;

/**
 * A place of the area tree (province, city or district) with its id. The wheel pickers show
 * toString(), the name.
 */
public class City implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
