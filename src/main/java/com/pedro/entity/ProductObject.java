package com.pedro.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A goods' detail page. goodsImages holds the images of each colour (specification); the sizes
 * of each colour come in "products", an object keyed by colour whose values are the lists of that
 * colour's size items, and are read into productItems by setProductItems. "parameters" is the list
 * of one-key objects describing the goods: parameters keeps it as parsed, parameter as the
 * JSONArray the description list shows. A pre-sale goods is bought by paying depositPrice times
 * percent first and restPayment between restPaymentDateBegin and restPaymentDateEnd (epoch ms).
 */
public class ProductObject implements Serializable {
    private int goodsId;
    private String goodsSn;
    private String goodsName;
    private String introduction;
    private String type;
    private float price;
    private float marketPrice;
    private float depositPrice;
    private float percent;
    private float restPayment;
    private long restPaymentDateBegin;
    private long restPaymentDateEnd;
    private boolean isPreSale;
    private boolean isShowMore;
    private String categoryUrl;
    private String volumeReferenceImg;
    private List<String> defaultSpecificationValues;
    private List<goodsImage> goodsImages;
    private List<Map<String, String>> parameters;
    private transient JSONArray parameter;
    private List<product> productItems;

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getType() {
        return type;
    }

    public float getPrice() {
        return price;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public float getDepositPrice() {
        return depositPrice;
    }

    public float getPercent() {
        return percent;
    }

    public float getRestPayment() {
        return restPayment;
    }

    public long getRestPaymentDateBegin() {
        return restPaymentDateBegin;
    }

    public long getRestPaymentDateEnd() {
        return restPaymentDateEnd;
    }

    public boolean isPreSale() {
        return isPreSale;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public String getVolumeReferenceImg() {
        return volumeReferenceImg;
    }

    public List<String> getDefaultSpecificationValues() {
        return defaultSpecificationValues;
    }

    public List<goodsImage> getGoodsImages() {
        return goodsImages;
    }

    public List<Map<String, String>> getParameters() {
        return parameters;
    }

    public JSONArray getParameter() {
        return parameter;
    }

    public void setParameter(JSONArray parameter) {
        this.parameter = parameter;
    }

    public List<product> getProductItems() {
        return productItems;
    }

    /**
     * Reads the "products" object: each key is a colour, its value the list of that colour's
     * size items, in the order the keys come.
     */
    public void setProductItems(JSONObject products) throws JSONException {
        List<product> list = new ArrayList<>();
        Gson gson = new Gson();
        Iterator<String> keys = products.keys();
        while (keys.hasNext()) {
            String spec = keys.next();
            product pdt = new product();
            pdt.setName(spec);
            pdt.items = gson.fromJson(products.getJSONArray(spec).toString(),
                    new TypeToken<List<product.item>>() {
                    }.getType());
            list.add(pdt);
        }
        productItems = list;
    }

    /**
     * The images of one colour and the goods recommended with it.
     */
    public static class goodsImage implements Serializable {
        private String specification;
        private List<productImage> productImages;
        private List<matchItem> recommends;

        public String getSpecification() {
            return specification;
        }

        public List<productImage> getProductImages() {
            return productImages;
        }

        public List<matchItem> getRecommends() {
            return recommends;
        }
    }

    /**
     * One image (in several sizes) or, with videoUrl, one video of a colour.
     */
    public static class productImage implements Serializable {
        private String source;
        private String large;
        private String thumbnail;
        private String videoUrl;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getLarge() {
            return large;
        }

        public void setLarge(String large) {
            this.large = large;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }

    /**
     * A goods recommended with a colour, in its own colour (imageSpecification).
     */
    public static class matchItem implements Serializable {
        private int id;
        private int productId;
        private String name;
        private float price;
        private float marketPrice;
        private String headImage;
        private String imageSpecification;
        private boolean isFavorite;

        public int getId() {
            return id;
        }

        public int getProductId() {
            return productId;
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

        public String getImageSpecification() {
            return imageSpecification;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }
    }

    /**
     * One colour of the goods (name) with its images or its size items.
     */
    public static class product implements Serializable {
        private String name;
        private List<productImage> images;
        private List<item> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<productImage> getImages() {
            return images;
        }

        public void setImages(List<productImage> images) {
            this.images = images;
        }

        public List<item> getItems() {
            return items;
        }

        /**
         * One size of a colour: its sku (sn), the product id used by the bag and favourites, the
         * stock left and an optional sale label.
         */
        public static class item implements Serializable {
            private int id;
            private int productId;
            private String sn;
            private String size;
            private String label;
            private int availableStock;
            private boolean isFavorite;

            public int getId() {
                return id;
            }

            public int getProductId() {
                return productId;
            }

            public String getSn() {
                return sn;
            }

            public String getSize() {
                return size;
            }

            public String getLabel() {
                return label;
            }

            public int getAvailableStock() {
                return availableStock;
            }

            public boolean isFavorite() {
                return isFavorite;
            }

            public void setFavorite(boolean favorite) {
                isFavorite = favorite;
            }
        }
    }
}
