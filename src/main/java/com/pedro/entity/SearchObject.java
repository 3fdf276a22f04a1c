package com.pedro.entity;

import com.pedro.http.HttpPath;

import java.io.Serializable;

/**
 * A goods search: the key word and the title of the result list. The results are fetched from the
 * search path, which is the goods search unless set otherwise.
 */
public class SearchObject implements Serializable {
    private String keyWord;
    private String title;
    private String path = HttpPath.searchContent;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }
}
