package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a goods list: the goods of the page (one entry per goods and colour), allGoods (the
 * colours of the goods on the page, for swiping between them), maybeLike (suggestions when a
 * search finds nothing), the optional banner image, and the filters the list offers.
 */
public class PdtListObject implements Serializable {
    private int pageNumber;
    private int totalSize;
    private String banner;
    private int bannerWidth;
    private int bannerHeight;
    private List<GoodsItem> goods;
    private List<GoodsItem> allGoods;
    private List<GoodsItem> maybeLike;
    private List<CategoryFilters> categoryFilters;
    private List<Filter> filters;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public String getBanner() {
        return banner;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public List<GoodsItem> getAllGoods() {
        return allGoods;
    }

    public List<GoodsItem> getMaybeLike() {
        return maybeLike;
    }

    public List<CategoryFilters> getCategoryFilters() {
        return categoryFilters;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * A goods of the list in one colour (imageSpecification). imageType "big" takes a whole row.
     * tagsName holds the goods' tags, comma separated. linkGoods is the linked goods' id, used
     * when the entry has no id of its own.
     */
    public static class GoodsItem implements Serializable {
        private int id;
        private int productId;
        private int linkGoods;
        private String name;
        private float price;
        private float marketPrice;
        private String headImage;
        private String tailImage;
        private String imageType;
        private String imageSpec;
        private String imageSpecification;
        private String color;
        private String tagsName;
        private String productCategory;
        private boolean isFavorite;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProductId() {
            return productId;
        }

        public int getLinkGoods() {
            return linkGoods;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public float getMarketPrice() {
            return marketPrice;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getTailImage() {
            return tailImage;
        }

        public String getImageType() {
            return imageType;
        }

        public String getImageSpec() {
            return imageSpec;
        }

        public String getImageSpecification() {
            return imageSpecification;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTagsName() {
            return tagsName;
        }

        public String getProductCategory() {
            return productCategory;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }
    }

    /**
     * A category filter group (name, options). The app also makes one per option to stand for
     * that choice: option set, upName the group's name. isAll marks the group's own row.
     */
    public static class CategoryFilters implements Serializable {
        private String name;
        private String upName;
        private boolean isAll;
        private Option option;
        private List<Option> options;

        public String getName() {
            return name;
        }

        public String getUpName() {
            return upName;
        }

        public void setUpName(String upName) {
            this.upName = upName;
        }

        public boolean isAll() {
            return isAll;
        }

        public void setAll(boolean all) {
            isAll = all;
        }

        public Option getOption() {
            return option;
        }

        public void setOption(Option option) {
            this.option = option;
        }

        public List<Option> getOptions() {
            return options;
        }

        public static class Option implements Serializable {
            private int id;
            private String value;

            public int getId() {
                return id;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * An attribute filter group (name, options as plain values). The app also makes one per
     * value: name the value, upName the group's name. isAll marks the group's own row.
     */
    public static class Filter implements Serializable {
        private String name;
        private String upName;
        private boolean isAll;
        private List<String> options;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpName() {
            return upName;
        }

        public void setUpName(String upName) {
            this.upName = upName;
        }

        public boolean isAll() {
            return isAll;
        }

        public void setAll(boolean all) {
            isAll = all;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
