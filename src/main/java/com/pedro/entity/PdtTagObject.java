package com.pedro.entity;

import java.io.Serializable;

/**
 * One tag shown on a goods tile, taken from the goods' comma-separated tagsName.
 */
public class PdtTagObject implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
