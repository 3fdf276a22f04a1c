package com.pedro.community.entity;

import java.io.Serializable;

/**
 * One tab of the community messages, with the count of unread messages of its type.
 */
public class MsgMenuObject implements Serializable {
    private String name;
    private String type;
    private int count;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
