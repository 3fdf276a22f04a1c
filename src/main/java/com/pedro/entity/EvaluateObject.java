package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What a service evaluation offers: the stores to rate and the causes to pick for a good or a
 * bad rating.
 */
public class EvaluateObject implements Serializable {
    private List<store> storeInfo;
    private List<String> good;
    private List<String> bad;

    public List<store> getStoreInfo() {
        return storeInfo;
    }

    public List<String> getGood() {
        return good;
    }

    public List<String> getBad() {
        return bad;
    }

    /**
     * A store. sortStr (pinyin initials) and sortLetters (the index letter, or "#") are set on
     * the device for the A-Z store picker.
     */
    public static class store implements Serializable {
        private int id;
        private String name;
        private String sortStr;
        private String sortLetters;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSortStr() {
            return sortStr;
        }

        public void setSortStr(String sortStr) {
            this.sortStr = sortStr;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }
}
