package com.lornetec.live800lib.userinfo;

public class UserProfile {

    private String path = null;

    private String name = null;

    /**
     * Boxed flag starting at false, so getSelected returns false until setSelected passes another
     * value, which may be null.
     */
    private Boolean selected = false;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {

        this.path = path;
    }

    public String getPath() {

        return path;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getName() {
        return name;
    }
}
