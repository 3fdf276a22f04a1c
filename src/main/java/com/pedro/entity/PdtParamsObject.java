/*
 * Keeps the state of a paged product listing: sort order, attribute and category filters, search
 * keyword, and the merged server response. getParams turns that state into request parameters and
 * advances the page. setPdtList merges each page into the first response, and getPdtItems rebuilds
 * the displayed rows from it. Rows are one PRODUCTITEM per good or one PDTMODE per distinct id,
 * depending on pdtIsHead, with an optional search-empty or banner row in front. clear resets
 * paging for a new query but keeps order, filters and keyword.
 */
package com.pedro.entity;

import com.lzy.okgo.model.HttpParams;
import com.pedro.app.BaseActivity;
import com.pedro.constant.Recycler;
import com.pedro.entity.PdtListObject.GoodsItem;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PdtParamsObject implements Serializable {
    private int pageSize = 20;
    private int pageNumber = 0;
    private String order;
    private Map<String, List<String>> filters;//选择的过滤条件
    private Map<String, List<PdtListObject.CategoryFilters.Option>> categoryFilters;
    private PdtListObject pdtList;
    private List<MainRecycler> pdtItems;
    private String keyWord;
    private String httpPath;//记录请求接口路径
    /**
     * True means one row per good with the server's total; false groups goods by id and counts
     * distinct ids instead.
     */
    private boolean pdtIsHead = true;
    /**
     * Set only by getPdtItems: true when the search-empty row was put in front.
     */
    private boolean hideTotal = false;

    public void clear() {
        // With pdtList null, the next setPdtList takes its response whole instead of appending,
        // and pageNumber 0 makes the next getParams ask for page 1.
        pdtList = null;
        if (pdtItems != null)
            pdtItems.clear();
        pageNumber = 0;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    /**
     * True when the goods held reach pageNumber times pageSize, meaning the last page came back
     * full; after two requests of 20, 40 goods gives true and 35 gives false.
     */
    public boolean isLoading() {
        return pdtList != null
                && pdtList.getGoods() != null
                && pdtList.getGoods().size() >= getPageNumber() * getPageSize();
    }

    /**
     * Rebuilds from scratch on each call, since getMainRecycler clears pdtItems before filling it.
     */
    public List<MainRecycler> getPdtItems() {
        List<GoodsItem> list;
        if (pdtList != null && pdtList.getGoods() != null) {
            list = pdtList.getGoods();
        } else {
            list = new ArrayList<>();
        }
        getMainRecycler(list);
        hideTotal = false;

        if (TextUtil.isString(keyWord)) {
            // Only with a keyword, no goods and no filters: the maybe-like goods replace the empty
            // rows, then a SearchObject row goes to index 0.
            if (pdtItems.size() == 0 && !isFilters()) {
                if (pdtList != null && pdtList.getMaybeLike() != null)
                    getMainRecycler(pdtList.getMaybeLike());
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setType(Recycler.SEARCHNULL);
                SearchObject searchObject = new SearchObject();
                mainRecycler.setValue(searchObject);
                pdtItems.add(0, mainRecycler);
                hideTotal = true;
            }
        } else {
            // A banner row is put at index 0 only when the response has a banner string and the
            // first row is not already a NavigationObject.
            if (pdtList != null && TextUtil.isString(pdtList.getBanner()) && (pdtItems.size() == 0 || !(pdtItems.get(0).getValue() instanceof NavigationObject))) {
                NavigationObject navigationObject = new NavigationObject();
                navigationObject.setImageUrl(pdtList.getBanner());
                navigationObject.setWidth(pdtList.getBannerWidth());
                navigationObject.setHeight(pdtList.getBannerHeight());
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setType(Recycler.NAVIGATIONTITLE);
                mainRecycler.setValue(navigationObject);
                pdtItems.add(0, mainRecycler);
            }
        }
        return pdtItems;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * In head mode the server's total is returned; otherwise distinct ids across getAllGoods are
     * counted, matching the number of PDTMODE rows.
     */
    public int getTotalSize() {
        if (pdtList != null) {
            if (pdtIsHead) {
                return pdtList.getTotalSize();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (int i = 0; i < pdtList.getAllGoods().size(); i++) {
                    GoodsItem g = (GoodsItem) pdtList.getAllGoods().get(i);
                    if (!ids.contains(g.getId())) {
                        ids.add(g.getId());
                    }
                }
                return ids.size();
            }

        } else
            return 0;
    }

    public int getShowSize(int pdtSize) {
        // Discounts a leading banner or search-empty row; 21 rows with a banner in front gives 20.
        if (pdtItems != null && pdtItems.size() != 0 && (pdtItems.get(0).getValue() instanceof NavigationObject
                || pdtItems.get(0).getValue() instanceof SearchObject))
            return pdtSize - 1;
        return pdtSize;
    }

    /**
     * 获取 Http 传递参数
     */
    public HttpParams getParams(BaseActivity activity) {
        HttpParams params = new HttpParams();
        if (TextUtil.isString(getOrder())) {
            params.put("orderStr", getOrder());
        }
        // Builds key:v1,v2 per key joined by semicolons and trims the trailing separators;
        // {color:[red,blue], size:[M]} becomes color:red,blue;size:M in key-set order, and a key
        // with an empty list adds just the key.
        if (isFilter()) {
            Set<String> key = filters.keySet();
            String filter = "";
            for (String k : key) {
                List<String> v = filters.get(k);
                String s = k + ":";
                for (int i = 0; i < v.size(); i++) {
                    s += v.get(i) + ",";
                }
                filter += s.substring(0, s.length() - 1) + ";";
            }
            params.put("filterStr", filter.substring(0, filter.length() - 1));
        }
        // Category option ids from every key form one flat comma list, sent only if at least one
        // id was added.
        if (isCategory()) {
            Set<String> key = categoryFilters.keySet();
            String category = "";
            for (String k : key) {
                List<PdtListObject.CategoryFilters.Option> v = categoryFilters.get(k);
                for (int i = 0; i < v.size(); i++) {
                    category += v.get(i).getId() + ",";
                }
            }
            if (TextUtil.isString(category))
                params.put("categoryIdStr", category.substring(0, category.length() - 1));
        }
        // Keyword searches also send the user id from the activity's app; activity is read only in
        // this branch.
        if (TextUtil.isString(keyWord)){
            params.put("keyWords", keyWord);
            params.put("userId", activity.app.getUser_2().getUserId());
        }

        // The page advances before it is sent, so the first call sends 1.
        pageNumber++;
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        return params;
    }

    public PdtListObject getPdtList() {
        return pdtList;
    }

    public boolean isFilters() {
        return isFilter() || isCategory();
    }

    private boolean isFilter() {
        return filters != null && filters.size() > 0;
    }

    private boolean isCategory() {
        return categoryFilters != null && categoryFilters.size() > 0;
    }

    /**
     * The first response is kept whole, including banner, maybe-like and totals; later responses
     * contribute only their goods. Without clear, a new query's goods are appended to the old
     * ones.
     */
    public void setPdtList(PdtListObject pdtList) {
        if (this.pdtList == null)
            this.pdtList = pdtList;
        else
            this.pdtList.getGoods().addAll(pdtList.getGoods());
    }

    public void setFilters(Map<String, List<String>> filters, Map<String, List<PdtListObject.CategoryFilters.Option>> categoryFilters) {
        this.filters = filters;
        this.categoryFilters = categoryFilters;
    }

    /**
     * Returns the selected attribute values followed by the category option values as one flat
     * list, empty when no filters are set.
     */
    public List<String> getUmengFilters() {
        List<String> umengFilters = new ArrayList<>();
        if (isFilter()) {
            Set<String> key = filters.keySet();
            for (String k : key) {
                List<String> v = filters.get(k);
                umengFilters.addAll(v);
            }
        }
        if (isCategory()) {
            Set<String> key = categoryFilters.keySet();
            for (String k : key) {
                List<PdtListObject.CategoryFilters.Option> v = categoryFilters.get(k);
                for (int i = 0; i < v.size(); i++) {
                    umengFilters.add(v.get(i).getValue());
                }
            }
        }
        return umengFilters;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Clears and refills pdtItems; each row also gets its own copy of all goods through setValues.
     * The list is empty whenever pdtList is null, so the loops that read pdtList run only when it
     * is set.
     */
    private List<MainRecycler> getMainRecycler(List<GoodsItem> list) {
        if (pdtItems == null)
            pdtItems = new ArrayList<>();
        else
            pdtItems.clear();
        if (pdtIsHead){
            for (int i = 0; i < list.size(); i++) {
                GoodsItem t = list.get(i);
                MainRecycler recycler111 = new MainRecycler();
                recycler111.setValue(t);
                List<GoodsItem> pdts = new ArrayList<>();
                if (pdtList.getAllGoods() != null)
                     pdts.addAll(pdtList.getAllGoods());
                recycler111.setValues(pdts);
                recycler111.setType(Recycler.PRODUCTITEM);
                pdtItems.add(recycler111);
            }
        } else {
            // group the goods by id, one row per distinct id
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                GoodsItem t = list.get(i);
                if (!ids.contains(t.getId()))
                    ids.add(t.getId());
            }
            for (int i = 0; i < ids.size(); i++) {
                Integer integer = ids.get(i);
                MainRecycler recycler222 = new MainRecycler();
                List<MainRecycler> goodsItems = new ArrayList<>();
                // Each good whose id matches the current group is wrapped with a copy of all
                // goods, and the group row holds these wrapped rows.
                for (int j = 0; j < list.size(); j++) {
                    GoodsItem t = list.get(j);
                    MainRecycler recycler = new MainRecycler();
                    recycler.setValue(t);
                    if (t.getId() == integer) {
                        List<GoodsItem> pdts = new ArrayList<>();
                        if (pdtList.getAllGoods() != null)
                            pdts.addAll(pdtList.getAllGoods());
                        recycler.setValues(pdts);
                        goodsItems.add(recycler);
                    }
                }
                recycler222.setValues(goodsItems);
                recycler222.setType(Recycler.PDTMODE);
                pdtItems.add(recycler222);
            }
        }
        return pdtItems;
    }

    public boolean isHideTotal() {
        return hideTotal;
    }

    public void setPdtIsHead(boolean pdtIsHead) {
        // Takes effect at the next getPdtItems or getTotalSize call.
        this.pdtIsHead = pdtIsHead;
    }
}
