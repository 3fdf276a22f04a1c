/*
 * Screen that lists the items of one navigation entry passed in the start intent, fetched in a
 * single request with no paging. Each response item becomes a MainRecycler row whose type depends
 * on whether it is text, and the rows go into navs, which the adapter shows. Pull-to-refresh
 * clears navs and fetches again. Video autoplays on Wi-Fi when scrolling stops, and the lifecycle
 * methods stop, resume and release the current video.
 */
package com.pedro.navigation;

import android.os.Bundle;
import android.view.View;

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
import com.pedro.constant.Recycler;
import com.pedro.customview.ActionBar;
import com.pedro.delegate.NavigationDelegate;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 导航栏列表
 */

public class NavigationListActivity extends BaseActivity {

    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;

    private HomeNavigationObject nav;
    private List<MainRecycler> navs;
    private LinearLayoutManager manager;
    private RecyclerAdapter adapter;
    private NavigationDelegate.NavigationHolder videoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.nav_list_action_bar);
        swipe = findViewById(R.id.nav_list_swipe);
        recycler = findViewById(R.id.nav_list_recycler);
    }

    @Override
    protected void initData() {
        super.initData();

        // The extra must be a non-null HomeNavigationObject, since its name and URL are used
        // directly.
        nav = (HomeNavigationObject) getIntent().getSerializableExtra(Constant.OBJECT);
        // The adapter is built over navs, so the list is created once and is only cleared and
        // refilled afterwards.
        navs = new ArrayList<>();

        bar.setTitle(nav.getName());
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        VideoUtil.setRecyclerViewChildAttachedListener(recycler);
        recycler.addOnScrollListener(mOnScrollListener);
        // The first load passes true to MyCallback; refreshes pass false.
        navigationList(true);
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 停止滑动

                boolean wifi = TextUtil.isWifi(NavigationListActivity.this);
                if (wifi) {
                    // 显示页面第一个主Recycler item中为视频Recycler的item, 并自动播放其视频item
                    VideoUtil.startCurrentVideo(manager, recyclerView);
                }
            }
        }

        // Paging is not used here; the bottom-of-list callback only runs the empty base method.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
        }
    };

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Clearing before the request leaves the list empty until the response arrives,
                // and it stays empty if the result is not OK.
                navs.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                navigationList(false);
            }
        });
    }

    private void navigationList(final boolean isFirst) {
        HttpUtils.get(HttpPath.getHttpPath(nav.getUrl()), new MyCallback(this,isFirst){
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    if (swipe.isRefreshing()){
                        swipe.setRefreshing(false);
                    }
                    return;
                }
                // Each element of the result array is parsed on its own; one that getJSONObject
                // rejects is logged and skipped, and the rest are still added.
                for (int i = 0; i < portal.getResultArray().length(); i++) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HomeNavigationObject>(){}.getType();
                    try {

                        HomeNavigationObject object = gson.fromJson(portal.getResultArray().getJSONObject(i).toString(), type);
                        MainRecycler main = new MainRecycler();
                        // 文字条目与视频条目使用不同的item类型
                        if (object.getType().equals("txt")){
                            main.setType(Recycler.HOMEMAGAZINE);
                        }else{
                            main.setType(Recycler.NAVIGATIONLIST);
                        }
                        main.setValue(object);
                        navs.add(main);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is stopped after the adapter is updated, whether this was the first
                // load or a refresh.
                showView();
                if (swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
            }

        });
    }

    private void showView(){
        if (adapter == null){
            adapter = new RecyclerAdapter(navs);
            adapter.isNavList = true;
            recycler.setAdapter(adapter);
        }else{
            // On refresh, the existing layout manager is read back, set to fill from the top and
            // set again before the data change is announced.
            manager = (LinearLayoutManager) recycler.getLayoutManager();
            manager.setStackFromEnd(false);
            recycler.setLayoutManager(manager);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 当Activity退到后台时，停止视频
        VideoUtil.stopCurrentVideo(manager, recycler);
    }

    /**
     * Pause and resume only stop and restart playback; the video is released only here, when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 当Activity销毁时，释放视频
        VideoUtil.releaseCurrentVideo(manager, recycler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当Activity回到前台时，恢复视频
        VideoUtil.resumeCurrentVideo(manager, recycler);
    }
}
