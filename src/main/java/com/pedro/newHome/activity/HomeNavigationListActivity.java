/*
 * Lists the navigation entries that belong to the HomeNavigationObject in the intent, with
 * pull-to-refresh. initData sets the title and makes the first request with show set to true. A
 * refresh clears navs, notifies the adapter and requests again with show set to false. Each
 * element of the result array is parsed and appended to navs. showView creates the adapter once
 * over navs and afterwards only notifies it, so navs is the data the adapter shows.
 */
package com.pedro.newHome.activity;

import android.os.Bundle;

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
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能描述：首页导航列表
 */

public class HomeNavigationListActivity extends BaseActivity{
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private LinearLayoutManager manager;
    private RecyclerAdapter adapter;
    /**
     * Shared with the adapter, so clearing or adding here changes what the adapter displays.
     */
    private List<MainRecycler> navs;
    private HomeNavigationObject nav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_navigation_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.home_nav_list_action_bar);
        swipe = findViewById(R.id.home_nav_list_swipe);
        recycler = findViewById(R.id.home_nav_list_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra must be a HomeNavigationObject. Any other type throws ClassCastException, and
        // a missing extra fails at getName.
        nav = (HomeNavigationObject)getIntent().getSerializableExtra(Constant.OBJECT);
        navs = new ArrayList<>();
        bar.setTitle(nav.getName());
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        navigationList(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows are cleared and the adapter notified before the request, so stale
                // entries vanish at once. The adapter is still null if no load has succeeded yet.
                navs.clear();
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                navigationList(false);
            }
        });
    }

    private void navigationList(boolean show){
        HttpUtils.get(HttpPath.getHttpPath(nav.getUrl()), new MyCallback(this,show) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // The spinner is stopped here too, because this path returns before the stop at
                // the end.
                if (!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    swipe.setRefreshing(false);
                    return;
                }
                for (int i = 0; i < portal.getResultArray().length(); i++) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HomeNavigationObject>(){}.getType();
                    try {
                        HomeNavigationObject obj = gson.fromJson(portal.getResultArray().getJSONObject(i).toString(),type);
                        MainRecycler recycler = new MainRecycler();
                        // Only "txt" entries get a view type set; others keep whatever
                        // MainRecycler holds by default. A null type throws here.
                        if (obj.getType().equals("txt")){
                            // view type of a text navigation item
                            recycler.setType(Recycler.HOMEMAGAZINE);
                        }
                        recycler.setValue(obj);
                        navs.add(recycler);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                showView();
                // The refresh spinner stops after the new rows are shown. It is also stopped when
                // the response is not OK.
                if (swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
            }
        });
    }

    private void showView(){
        // The first response creates and attaches the adapter, with isNavList set before
        // attaching.
        if (adapter == null){
            adapter = new RecyclerAdapter(navs);
            adapter.isNavList = true;
            recycler.setAdapter(adapter);
        }else {
            manager = (LinearLayoutManager) recycler.getLayoutManager();
            // Resets stacking so the refreshed list lays out from the top; reapplying the manager
            // makes the setting take effect before the notify.
            manager.setStackFromEnd(false);
            recycler.setLayoutManager(manager);
            adapter.notifyDataSetChanged();
        }
    }

}
