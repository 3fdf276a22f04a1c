package com.pedro.community.entity;

import java.io.Serializable;

/**
 * One tab of the community feed. The id picks the post list on the server, and type "follow"
 * marks the tab of followed authors.
 */
public class ComMenuObject implements Serializable {
    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
