/*
 * Holds one page of community posts as parsed by Gson, plus the isFollowData flag, which the list
 * screen checks on a follow menu's first page before adding a header row.
 */
package com.pedro.community.entity;

import java.io.Serializable;
import java.util.List;

public class CommunityListObject implements Serializable {
    private boolean isFollowData;
    private List<CommunityObject> list;

    public boolean isFollowData() {
        return isFollowData;
    }

    public void setFollowData(boolean followData) {
        isFollowData = followData;
    }

    public List<CommunityObject> getList() {
        return list;
    }

    public void setList(List<CommunityObject> list) {
        this.list = list;
    }
}
