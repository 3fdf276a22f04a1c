/*
 * Shows a two-column grid of goods for one type given in the fragment arguments, fetched from the
 * server in pages of 20. getGoodsList appends each item of the response's goods array as a
 * PRODUCTITEM row, the scroll listener requests the next page while the last one came back full,
 * and a swipe refresh clears the list and starts again from page 1. mState and the footer row,
 * both set through setState, keep a second page request from starting while one is running.
 */
package com.pedro.community.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityProductsFragment extends BaseFragment {

    private Context context;
    /**
     * Goods type from the "type" argument, sent unchanged with every page request; null when no
     * arguments were given.
     */
    private String type;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private RecyclerAdapter adapter;
    private List<MainRecycler> mainList;
    private int pageNumber = 0;
    private int mState = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_recyclerview, container, false);
        context = getContext();
        if(getArguments()!=null){
            type = getArguments().getString("type");
        }
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        swipe = view.findViewById(R.id.community_swipe);
        recycler =  view.findViewById(R.id.community_recycler);
    }

    @Override
    protected void initData() {
        super.initData();

        //0.设置显示样式为方格显示
        GridLayoutManager manager = new GridLayoutManager(context,2);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);
        //1.设置recycler
        mainList = new ArrayList<>();
        adapter = new RecyclerAdapter(mainList);
        adapter.isCheck = true;
        // Text of the footer row once no more pages remain.
        adapter.isLoad("无更多商品");
        recycler.setAdapter(adapter);
        //2.获取商品列表
        getGoodsList(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                refresh();
            }
        });
    }

    //滑动到底部监听
    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener(){

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // pageNumber 0 means nothing has been requested since creation or refresh, and Loading
            // means a page is still on its way.
            if(mState == FooterState.Loading || pageNumber == 0){
                return;
            }
            // Every parsed item is added, so the list size matches what the server sent. Example:
            // after page 2, a list of 35 is below 40 and the footer shows the end; a list of 40
            // leads to page 3.
            if(mainList.size() < pageNumber * 20){
                setState(FooterState.TheEnd);
            }else{
                setState(FooterState.Loading);
                getGoodsList(false);
            }
        }
    };

    /**
     * Paging restarts from zero so the next getGoodsList asks for page 1, and the cleared list is
     * shown before the request runs.
     */
    private void refresh() {
        setState(FooterState.Normal);
        pageNumber = 0;
        mainList.clear();
        adapter.notifyDataSetChanged();
        //初始化列表
        getGoodsList(false);
    }

    private void getGoodsList(boolean isWait) {
        HttpParams params = new HttpParams();
        // Incremented before the request so it names the page being fetched; a failed response
        // decrements it again so the same page is asked for next time.
        pageNumber += 1;
        params.put("type",type);
        params.put("pageSize",20);
        params.put("pageNumber",pageNumber);
        HttpUtils.get(HttpPath.goodsList, params, new MyCallback(context,isWait) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(context.getApplicationContext(),portal.getMsg());
                    pageNumber -= 1;
                    setState(FooterState.Normal);
                    if(swipe.isRefreshing()){
                        swipe.setRefreshing(false);
                    }
                    return;
                }

                try {
                    JSONObject object = portal.getResultObject();
                    // A result object without a goods array adds nothing but still resets the
                    // footer and refresh indicator below.
                    if(object.has("goods")){
                        JSONArray array = object.getJSONArray("goods");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PdtListObject.GoodsItem>>(){}.getType();
                        List<PdtListObject.GoodsItem> list = gson.fromJson(array.toString(),type);
                        for(int i=0;i<list.size();i++){
                            PdtListObject.GoodsItem item = list.get(i);
                            MainRecycler main = new MainRecycler();
                            main.setValue(item);
                            main.setType(Recycler.PRODUCTITEM);
                            mainList.add(main);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //设置加载状态
                setState(FooterState.Normal);
                if(swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps mState, which gates onLoadNextPage, and the footer row in step; the null checks avoid
     * touching the adapter before initData creates it.
     */
    protected void setState(int state){
        mState = state;
        //更新状态条
        if(adapter != null && adapter.load != null){
            adapter.load.setData(state);
        }
    }
}
