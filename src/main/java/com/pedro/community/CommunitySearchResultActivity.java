/*
 * Lists goods from the server in a two-column grid, searching either by keyword text or by
 * category id taken from the intent, with keywords winning when both are present. Pages of 20 are
 * requested by searchContent, which appends the items to values. The scroll listener loads the
 * next page or marks the end based on how many rows have arrived so far, and setState keeps the
 * adapter's footer in step with mState. Nothing is loaded if neither extra passes
 * TextUtil.isString.
 */
package com.pedro.community;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunitySearchResultActivity extends BaseActivity {
    private RecyclerView recycler;
    private RecyclerAdapter adapter;
    private List<MainRecycler> values;

    private String categoryId;
    private String cStr;

    // 加载状态: 0 正常, 1 加载中, 2 无更多
    private int mState = 0;
    /**
     * Pages requested so far; 0 before the first request, which the scroll listener treats as not
     * ready.
     */
    private int pageNumber = 0;

    /**
     * Decides the end from the total row count: pageNumber pages of 20 should give pageNumber * 20
     * rows. For example, after pages of 20 and 13 items, 33 < 2 * 20, so the footer shows the end
     * instead of asking for page 3.
     */
    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (mState == FooterState.Loading || pageNumber == 0) {
                return;
            }
            int size = values.size();
            if (size < pageNumber * 20) {
                setState(FooterState.TheEnd);
            } else {
                setState(FooterState.Loading);
                searchContent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search_result);
    }

    @Override
    protected void initViews() {
        super.initViews();
        recycler = findViewById(R.id.community_search_result_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        cStr = getIntent().getStringExtra("cStr");
        categoryId = getIntent().getStringExtra("id");
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);
        values = new ArrayList<>();
        adapter = new RecyclerAdapter(values);
        adapter.isCheck = true;
        adapter.isLoad("无更多商品");
        recycler.setAdapter(adapter);
        // With neither keywords nor category id, no request is made and the list stays empty.
        if (TextUtil.isString(cStr) || TextUtil.isString(categoryId)) {
            searchContent();
        }
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }

    private void searchContent() {
        HttpParams params = new HttpParams();
        // Raised before sending and lowered on failure, so the next request asks for the same page
        // number again.
        pageNumber++;
        // Keywords take priority; the category is sent only when there is no usable search text.
        if (TextUtil.isString(cStr)) {
            params.put("keywords", cStr);
        } else if (TextUtil.isString(categoryId)) {
            params.put("category", categoryId);
        }
        // The page size of 20 is the same figure the scroll listener multiplies by.
        params.put("pageSize", 20);
        params.put("pageNumber", pageNumber);
        HttpUtils.get(
                HttpPath.searchGoods,
                params,
                new MyCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (portal.isOK()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<PdtListObject>(){}.getType();
                            PdtListObject pdtListObject = gson.fromJson(
                                    portal.getResultObject().toString(),
                                    type
                            );
                            for (int i = 0; i < pdtListObject.getGoods().size(); i++) {
                                PdtListObject.GoodsItem goodsItem = pdtListObject.getGoods().get(i);
                                MainRecycler recyclerObject = new MainRecycler();
                                recyclerObject.setValue(goodsItem);
                                recyclerObject.setType(Recycler.PRODUCTITEM);
                                values.add(recyclerObject);
                            }
                            // Footer back to Normal so the scroll listener accepts the next load.
                            setState(FooterState.Normal);
                            adapter.notifyDataSetChanged();
                        } else {
                            pageNumber--;
                            setState(FooterState.Normal);
                            MyToast.sendToast(
                                    getApplicationContext(),
                                    portal.getMsg());
                        }
                    }
                });
    }

    // 更新加载状态
    protected void setState(int state) {
        mState = state;
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(mState);
        }
    }
}
