package com.pedro.entity;

import java.io.Serializable;

/**
 * One entry of an article list. url holds the article id the list is sorted by and the article
 * page opens; isEnd marks the last row, drawn without a divider.
 */
public class ArticleObject implements Serializable {
    private String name;
    private String url;
    private boolean isEnd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
