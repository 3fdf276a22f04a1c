package com.pedro.newHome.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category with its sub-categories. type is set by the app: "label" for the quick
 * labels on top, "category" for the expandable groups. url opens the category's goods list.
 */
public class CategoryObject implements Serializable {
    private String name;
    private String type;
    private String color;
    private String url;
    private List<menuItem> children;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    public List<menuItem> getChildren() {
        return children;
    }

    public void setChildren(List<menuItem> children) {
        this.children = children;
    }

    /**
     * A sub-category, or a label: its name in color, opening url.
     */
    public static class menuItem implements Serializable {
        private String id;
        private String name;
        private String color;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
