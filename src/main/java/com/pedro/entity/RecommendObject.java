package com.pedro.entity;

import java.io.Serializable;

/**
 * A goods list to recommend (e.g. from the bag): its title and the list's url.
 */
public class RecommendObject implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A recommended goods in one colour (imageSpecification).
     */
    public static class goodsItem implements Serializable {
        private int id;
        private String image;
        private String imageSpecification;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public String getImageSpecification() {
            return imageSpecification;
        }

        public void setImageSpecification(String imageSpecification) {
            this.imageSpecification = imageSpecification;
        }
    }
}
