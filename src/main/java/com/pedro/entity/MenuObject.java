package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A top menu of the category screen. With a url it opens that goods list; without one it opens
 * its entries, laid out in two columns (subLeft, subRight). color is a colour string such as
 * "#000000".
 */
public class MenuObject implements Serializable {
    private String name;
    private String color;
    private String url;
    private List<menuItem> subLeft;
    private List<menuItem> subRight;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    public List<menuItem> getSubLeft() {
        return subLeft;
    }

    public List<menuItem> getSubRight() {
        return subRight;
    }

    /** An entry of a menu: it opens the goods list at url. */
    public static class menuItem implements Serializable {
        private String name;
        private String color;
        private String url;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }
    }
}
