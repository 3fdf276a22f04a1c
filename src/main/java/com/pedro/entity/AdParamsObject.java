/*
 * Holds paging state for an ad list and gathers every loaded page into one list. getParams
 * advances the page and builds the request parameters, and setList wraps each returned ad as an
 * ADITEM row and appends it. pageNumber starts at 0, so the first getParams asks for page 1.
 */
package com.pedro.entity;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;
import com.pedro.constant.Recycler;

public class AdParamsObject {
    private int pageSize = 20;
    private int pageNumber = 0;
    private List<MainRecycler> list;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Creates the list on first read, so callers never get null.
     */
    public List<MainRecycler> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public void setList(AdListObject adListObject) {
        if (list == null)
            list = new ArrayList<>();
        List<MainRecycler> ts = new ArrayList<>();
        // Rows are appended only while the total is nonzero, fewer rows are held than the total,
        // and the ad list is present; with a total of 40 and 40 rows held, a further page is
        // dropped.
        if (adListObject.getTotal() != 0 && list.size() < adListObject.getTotal() && adListObject.getAdList() != null) {
            for (int i = 0; i < adListObject.getAdList().size(); i++) {
                AdListObject.adItem t = (AdListObject.adItem) adListObject.getAdList().get(i);
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setValue(t);
                mainRecycler.setType(Recycler.ADITEM);
                ts.add(mainRecycler);
            }
        }
        list.addAll(ts);
    }

    public HttpParams getParams() {
        HttpParams params = new HttpParams();
        // The page advances before it is sent, on every call, even if that request later fails.
        pageNumber++;
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        return params;
    }
}
