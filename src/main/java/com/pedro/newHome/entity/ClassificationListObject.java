package com.pedro.newHome.entity;

import java.io.Serializable;

/**
 * Holds the entry type of a classification page, which the server sends as a plain list.
 */
public class ClassificationListObject implements Serializable {

    /**
     * One entry of a classification page: a picture with a name and a tag, opening url.
     */
    public static class ClassificationItem implements Serializable {
        private String name;
        private String tag;
        private String imageUrl;
        private String url;

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
