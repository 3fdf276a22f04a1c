/*
 * Screen that shows a paged ad list loaded from a URL passed in the start intent. initData takes
 * the title and URL from whichever of four extra types it receives, sets up the RecyclerView and
 * sends the first request. adList sends adParams' query values, and on success stores the parsed
 * response in adParams and refreshes the adapter. mState gates loads at the bottom of the list,
 * pull-to-refresh resets paging, and video autoplays on Wi-Fi when scrolling stops and is released
 * in onPause.
 */
package com.pedro.navigation;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.customview.ActionBar;
import com.pedro.delegate.AdItemDelegate;
import com.pedro.entity.AdListObject;
import com.pedro.entity.AdParamsObject;
import com.pedro.entity.BannerObject;
import com.pedro.entity.MarketingObject;
import com.pedro.entity.NavigationObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 广告列表
 */

public class AdListActivity extends BaseActivity {

    private SwipeRefreshLayout swipe;// 下拉刷新
    private RecyclerView recycler;

    private String title;
    private String url;
    /**
     * Holds the paging values and the loaded items; requests send its params and the adapter shows
     * its list.
     */
    private AdParamsObject adParams;
    // 0: 更多, 1: 加载中, 2: 无更多
    private int mState = 0;
    private LinearLayoutManager manager;
    private RecyclerAdapter adapter;
    private AdItemDelegate.AdItemHolder videoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_list);

    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.ad_list_action_bar);
        recycler = findViewById(R.id.ad_list_recycler);
        swipe = findViewById(R.id.ad_list_swipe);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each instanceof check stands alone; if the extra is none of the four types, title and
        // url stay null.
        Serializable object = getIntent().getSerializableExtra(Constant.OBJECT);
        if (object instanceof NavigationObject) {// 导航栏图片
            NavigationObject obj = (NavigationObject) object;
            title = obj.getName();
            url = obj.getUrl();
        }
        if (object instanceof MarketingObject.Button) {// 营销
            MarketingObject.Button button = (MarketingObject.Button) object;
            title = button.getName();
            url = button.getValue();
        }
        if (object instanceof NavigationObject.child) {// 导航栏标签
            NavigationObject.child child = (NavigationObject.child) object;
            title = child.getName();
            url = child.getUrl();
        }
        if (object instanceof BannerObject.BannerItem){// banner
            BannerObject.BannerItem mBanner = (BannerObject.BannerItem) object;
            title = mBanner.getTitle();
            url = mBanner.getUrl();

        }
        // Relies on bar and recycler having been found in initViews.
        bar.setTitle(title);
        adParams = new AdParamsObject();
        recycler.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Recycler没有对选项进行动画
        ((DefaultItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler.setLayoutManager(manager);
        // 判断是否是主次Recycler的Item都是视频Item并且进行视频控制的关键方法.
        VideoUtil.setRecyclerViewChildAttachedListener(recycler);
        recycler.addOnScrollListener(mOnScrollListener);
        // Only this first load passes true to MyCallback; refreshes and page loads pass false.
        adList(true);
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 停止滑动
                // wifi 状态下 不限流量
                boolean wifi = TextUtil.isWifi(AdListActivity.this);
                if (wifi) {
                    // 显示页面第一个主Recycler item中为视频Recycler的item, 并自动播放其视频item
                    VideoUtil.startCurrentVideo(manager, recyclerView);
                }
            }
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // The base listener calls this on every scroll event at the bottom, so the Loading
            // check keeps a single request in flight. A page number of 0, as set by
            // pull-to-refresh, also blocks the load.
            if (FooterState.Loading == mState || adParams.getPageNumber() == 0) {
                return;
            }
            // Fewer items than pageSize times pageNumber means the last page came back short.
            // Example: with pageSize 10 and pageNumber 2, 15 items ends the list, while 20 asks
            // for another page.
            if (adParams.getList().size() < adParams.getPageSize() * adParams.getPageNumber()) {
                setState(FooterState.TheEnd);
            } else {
                setState(FooterState.Loading);
                adList(false);
            }
        }
    };

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Resets paging and empties the shared list before fetching again, and notifies
                // the adapter at once so the rows match the emptied list.
                adParams.setPageNumber(0);
                adParams.getList().clear();
                setState(FooterState.Normal);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adList(false);
            }
        });
    }

    private void adList(final boolean isFirst) {
        // The path comes from initData and the query from adParams, so page changes reach the
        // server only through adParams.
        HttpUtils.get(HttpPath.getHttpPath(url), adParams.getParams(), new MyCallback(this,isFirst){
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // On a failed result, the footer goes back to Normal so that a later scroll can
                // retry, and the refresh spinner is stopped.
                if (!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    setState(FooterState.Normal);
                    if (swipe.isRefreshing()){
                        swipe.setRefreshing(false);
                    }
                    return;
                }

                Gson gson = new Gson();
                Type t = new TypeToken<AdListObject>(){}.getType();
                // The result object is turned back into a JSON string and parsed by Gson into an
                // AdListObject.
                AdListObject adListObject = gson.fromJson(portal.getResultObject().toString(), t);
                adParams.setList(adListObject);
                //设置更多的的状态
                setState(FooterState.Normal);

                showView();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Same reset as for a failed result, so a network error does not leave the footer
                // stuck in Loading.
                setState(FooterState.Normal);
                if (swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 设置当前的状态
     * @param state
     */
    protected void setState(int state) {
        // mState is always updated; the footer view is updated only once showView has created the
        // adapter and the adapter has a load footer.
        this.mState = state;
        if (adapter != null) {
            if (adapter.load != null)
                adapter.load.setData(state);
        }
    }

    /**
     * 展示页面
     */
    private void showView(){
        if (adapter == null) {
            // The adapter keeps the list from adParams.getList(), and later loads only call
            // notifyDataSetChanged, so new items must land in that same list to appear.
            adapter = new RecyclerAdapter(adParams.getList());
            adapter.isLoad("无更多图片");
            recycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 当Activity退到后台时，释放视频
        VideoUtil.releaseCurrentVideo(manager, recycler);
    }
}
