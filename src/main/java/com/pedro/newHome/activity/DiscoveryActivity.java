/*
 * Shows a discovery page for an ad link or a navigation entry taken from the intent. initData
 * picks the url from the extra and requests the first page, then sets up values and the vertical
 * layout manager. Those are created after the request starts, and the response callback's setData
 * and onPause's releaseCurrentVideo depend on them. When the response arrives, it sets the title
 * and parses the whole result into HomeAdListObject. setData then rebuilds values with up to three
 * rows that share that one object: ads, the goods gathered from all ads, and recent topics.
 * Finally a new adapter is attached.
 */
package com.pedro.newHome.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.app.SearchActivity;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.newHome.delegate.HomeAdContentDelegate;
import com.pedro.newHome.entity.HomeAdListObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能描述：发现
 */

public class DiscoveryActivity extends BaseActivity{
    private RecyclerView recycler;
    /**
     * Rows for the adapter; cleared and rebuilt on each response.
     */
    private List<MainRecycler> values;
    /**
     * Also used by releaseCurrentVideo to find the visible positions.
     */
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.home_discovery_action_bar);
        recycler = findViewById(R.id.home_discovery_recycler_view);
    }

    @Override
    protected void initData() {
        super.initData();
        String url = null;
        Object o = getIntent().getSerializableExtra(Constant.OBJECT);
        // The else-if chain means only the first matching type is used, and a blank url leaves url
        // null so nothing is requested.
        if (o instanceof HomeAdListObject.linkAdItem){
            HomeAdListObject.linkAdItem link = (HomeAdListObject.linkAdItem)o;
            if (TextUtil.isString(link.getUrl())){
                url = link.getUrl();
            }
        } else if (o instanceof HomeNavigationObject){
            HomeNavigationObject obj = (HomeNavigationObject) o;
            if (TextUtil.isString(obj.getUrl())){
                url = obj.getUrl();
            }
        } else if (o instanceof HomeNavigationObject.child){
            HomeNavigationObject.child c = (HomeNavigationObject.child) o;
            if (TextUtil.isString(c.getUrl())){
                url = c.getUrl();
            }
        } else if (o instanceof HomeNavigationObject.Banner){
            HomeNavigationObject.Banner banner = (HomeNavigationObject.Banner) o;
            if (TextUtil.isString(banner.getUrl())){
                url = banner.getUrl();
            }
        }
        if (TextUtil.isString(url)){
            getDiscoveryDetail(url);
        }

        values = new ArrayList<>();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The cast assumes the view's default item animator. Turning off change animations stops
        // changed items from cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) recycler.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSearchClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartUtil(DiscoveryActivity.this).startForActivity(SearchActivity.class);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops video playback in visible ad rows whenever the activity leaves the foreground.
        releaseCurrentVideo();
    }

    private void getDiscoveryDetail(String url){
        HttpParams params = new HttpParams();
        // Only page 0 with 20 entries is requested; nothing shown here asks for further pages.
        params.put("pageNumber",0);
        params.put("pageSize",20);
        HttpUtils.get(HttpPath.getHttpPath(url), params, new MyCallback(this,true) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<HomeAdListObject>(){}.getType();
                // The title is parsed in its own try so a missing title does not stop the list
                // below from being built.
                try{
                    String title = portal.getResultObject().getString("title");
                    if (TextUtil.isString(title)){
                        bar.setTitle(title);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                HomeAdListObject object = gson.fromJson(portal.getResultObject().toString(),type);
                setData(object);
            }
        });
    }

    private void setData(HomeAdListObject object){
        // Clearing keeps a repeated response from appending duplicate rows.
        values.clear();
        // The goods row is added only together with the ad row, and always after it. A page with
        // no ads and no topics ends with an empty adapter.
        if (object.getAdList() != null && object.getAdList().size() > 0){
            // collect the goods of all ads into one list
            List<HomeAdListObject.goodsItem> goodsItems = new ArrayList<>();
            // Goods from every ad are appended in ad order. For example, ads with 2, 0 and 3 goods
            // give 5 goods in total.
            List<HomeAdListObject.adItem> adItems = new ArrayList<>(object.getAdList());
            for (int i = 0; i < adItems.size(); i++) {
                if (adItems.get(i).getGoods() != null && adItems.get(i).getGoods().size() > 0){
                    goodsItems.addAll(adItems.get(i).getGoods());
                }
            }
            // The goods row receives the same object as the ad row, so its view reads the goods
            // from this list.
            object.setGoodsItems(goodsItems);
            setAdView(object);
            setGoodsView(object);
        }
        // The topic row does not depend on ads and always comes last when present.
        if (object.getRecentTopic() != null && object.getRecentTopic().size() > 0){
            setLinkAdView(object);
        }

        RecyclerAdapter adapter = new RecyclerAdapter(values);
        recycler.setAdapter(adapter);
    }

    // Releases the video of every visible ad content item
    private void releaseCurrentVideo(){
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // If the first visible position is 3 and the last is 5, count is 2 and the loop visits
        // positions 3, 4 and 5.
        int count = last - first;
        for (int i = 0; i <= count; i++) {
            View view = manager.findViewByPosition(first + i);
            if (view == null){
                // A missing view ends the loop, so later positions in the range are not checked.
                break;
            }
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(view);
            // Only ad-content holders own a video; other row types are skipped.
            if (holder instanceof HomeAdContentDelegate.HomeAdContentHolder){
                HomeAdContentDelegate.HomeAdContentHolder h = (HomeAdContentDelegate.HomeAdContentHolder) holder;
                h.releaseCurrentVideo();
            }
        }
    }

    /**
     * The three row builders differ only in view type. Each wraps the same HomeAdListObject, and
     * the call order fixes the row order.
     */
    private void setAdView(HomeAdListObject object) {
        MainRecycler recycler = new MainRecycler();
        recycler.setType(Recycler.HOMEADLIST);
        recycler.setValue(object);
        values.add(recycler);
    }

    private void setGoodsView(HomeAdListObject object){
        MainRecycler recycler = new MainRecycler();
        recycler.setType(Recycler.HOMEADRECOMMENDGOODS);
        recycler.setValue(object);
        values.add(recycler);
    }

    private void setLinkAdView(HomeAdListObject object){
        MainRecycler recycler = new MainRecycler();
        recycler.setType(Recycler.HOMELINKAD);
        recycler.setValue(object);
        values.add(recycler);
    }

}
