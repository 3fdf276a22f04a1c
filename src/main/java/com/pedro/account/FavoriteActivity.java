/*
 * Shows the user's favourites in a two-column grid loaded page by page from the server, with swipe
 * refresh, load-more on scroll, and delete in an edit mode. favoriteList fetches the next page,
 * showView appends its goods to values, and showList creates or refreshes the single
 * RecyclerAdapter over that list. The fetch, delete and scroll paths share pageNumber, deleted and
 * mState, and a refresh or a return from the product list resets all three and reloads from page
 * 1.
 */
package com.pedro.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.entity.FavoriteObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity {

    private RecyclerView recycler;
    private SwipeRefreshLayout swipe;
    private LinearLayout nothing_layout;
    private TextView add;

    private RecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * replaced, so the adapter keeps showing the current contents.
     */
    private List<MainRecycler> values;
    /**
     * Last page reply, which the add button passes to ProductListActivity; it is null until a load
     * succeeds.
     */
    private FavoriteObject favorite;
    /**
     * Footer state, holding a FooterState value. Loading blocks further load-more requests.
     */
    private int mState = 0;
    private int pageSize = 20;
    /**
     * Last page requested; 0 means no page has been requested yet, and this also blocks load-more.
     */
    private int pageNumber = 0;
    /**
     * Favourites deleted since the list was last loaded from page 1.
     */
    private int deleted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.favorite_action_bar);
        recycler = findViewById(R.id.favorite_recycler);
        swipe = findViewById(R.id.favorite_swipe);
        nothing_layout = findViewById(R.id.favorite_nothing_layout);
        add = findViewById(R.id.favorite_add);
    }

    @Override
    protected void initData() {
        super.initData();
        values = new ArrayList<>();
        recycler.setHasFixedSize(true);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last adapter position spans both columns and every other position takes one,
                // so the footer row set up through isLoad fills the full width. The grid asks for
                // span sizes only once showList has attached the adapter.
                boolean load = (position == adapter.getItemCount() - 1);
                return load ? 2 : 1;
            }
        });
        manager.setOrientation(RecyclerView.VERTICAL);

        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);
        // The first load passes true to MyCallback, while refresh and load-more pass false.
        favoriteList(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSearchClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDelete switches the bar's mode, and the adapter then copies bar.isSave and
                // redraws every row.
                bar.setDelete();
                if (adapter != null) {
                    adapter.isSave = bar.isSave();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setComplete switches the bar back, and the adapter copies the new isSave value
                // in the same way.
                bar.setComplete();
                if (adapter != null) {
                    adapter.isSave = bar.isSave();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before fetching, so the request asks for page 1 and the end check starts
                // again from a delete count of zero.
                pageNumber = 0;
                deleted = 0;
                values.clear();
                setState(FooterState.Normal);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                favoriteList(false);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil util = new StartUtil(FavoriteActivity.this);
                util.setSerializable(favorite);
                util.setRequest(CkRequest.BAG);
                util.startForActivity(ProductListActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 on any return from ProductListActivity, whatever the result code.
        pageNumber = 0;
        deleted = 0;
        values.clear();
        setState(FooterState.Normal);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        favoriteList(true);
    }

    //恢复加载状态
    protected void setState(int state) {
        mState = state;
        // adapter and its load footer may not exist yet. mState still records the state for the
        // scroll check.
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(state);
        }
    }

    /**
     *
     * 获得收藏
     */
    private void favoriteList(boolean f) {
        HttpParams params = new HttpParams();
        // Increments before the call. A failed request undoes the increment.
        ++pageNumber;
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        HttpUtils.get(HttpPath.favoriteList, params, new MyCallback(this, f) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // A rejected reply rolls the page counter back, so the next load asks for the same
                // page again.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    if (swipe.isRefreshing()) {
                        swipe.setRefreshing(false);
                    }
                    --pageNumber;
                    setState(FooterState.Normal);
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<FavoriteObject>() {
                }.getType();
                favorite = gson.fromJson(portal.getResultObject().toString(), type);

                setState(FooterState.Normal);
                showView(favorite);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                --pageNumber;
                setState(FooterState.Normal);
                // On a network error the list keeps what it had and the bar's search button is
                // disabled.
                bar.setSearchEnabled(false);
            }
        });
    }

    /**
     *
     * 删除收藏
     */
    private void favoriteDelete(final MainRecycler item) {
        JSONObject object = new JSONObject();
        try {
            // The value is cast to FavoriteObject.Goods, the type showView stores, and its id is
            // sent under ids.
            object.put("ids", ((FavoriteObject.Goods) item.getValue()).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.favoriteDelete, object, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                // The item is removed locally only after the server confirms. pageNumber is left
                // unchanged, and the count keeps the next page's check right.
                values.remove(item);
                deleted++;
                showList();
            }
        });
    }

    private void showView(FavoriteObject favorite) {
        List<MainRecycler> temp = new ArrayList<>();
        // An empty result, a page past the last one, or missing data appends nothing, but showList
        // still runs so the empty layout can appear. For example, totalPages 3 with pageNumber 4
        // adds no rows.
        if (favorite.getTotalPages() == 0 || favorite.getPageNumber() > favorite.getTotalPages()
                || favorite.getData() == null) {
        } else {
            for (int i = 0; i < favorite.getData().size(); i++) {
                FavoriteObject.Goods temps = (FavoriteObject.Goods) favorite.getData().get(i);
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setValue(temps);
                mainRecycler.setType(Recycler.PRODUCT);
                temp.add(mainRecycler);
            }
        }
        values.addAll(temp);

        showList();
        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    private void showList() {
        if (adapter == null) {
            // The adapter is created once and wraps values directly, and later calls only notify
            // it.
            adapter = new RecyclerAdapter(values);
            adapter.isLoad(getString(R.string.load_end_pdt));
            recycler.setAdapter(adapter);

            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's tag holds its MainRecycler, which is the same object
                    // favoriteDelete removes from values.
                    MainRecycler product = (MainRecycler) v.getTag();
                    favoriteDelete(product);
                }
            };
        } else {
            adapter.notifyDataSetChanged();
        }

        // The bar's favourite button and the empty layout follow the list size, so deleting the
        // last item shows the empty layout.
        if (values.size() > 0) {
            bar.setFavoriteVisible(true);
            nothing_layout.setVisibility(View.GONE);
        } else {
            bar.setFavoriteVisible(false);
            nothing_layout.setVisibility(View.VISIBLE);
        }
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // No request is made while one is in flight, or while no page has been requested, as
            // after a failed first load.
            if (mState == FooterState.Loading || pageNumber == 0) {
                return;
            }
            // Each full page adds pageSize items, and deleted ones still count. With 20 per page
            // and pageNumber 2, fewer than 40 items means the last page was short, so the end is
            // marked and no request is made.
            if (values.size() + deleted < pageNumber * pageSize) {
                setState(FooterState.TheEnd);
            } else {
                setState(FooterState.Loading);
                favoriteList(false);
            }
        }
    };
}
