/*
 * Holds one emoticon: its bracketed key, asset url, title, file type and whether it appears in the
 * picker board.
 */
package com.lornetec.live800lib.emoticon;

public class EmoticonBean {

    private String key;
    private String url;
    private String title;
    private String type;

    /**
     * Defaults to shown; both parsers set it explicitly.
     */
    private boolean showInBoard = true;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowInBoard(boolean showInBoard) {
        this.showInBoard = showInBoard;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowInBoard() {
        return showInBoard;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive, so "GIF" also counts.
     */
    public boolean isGif() {
        return "gif".equalsIgnoreCase(type);
    }

}
