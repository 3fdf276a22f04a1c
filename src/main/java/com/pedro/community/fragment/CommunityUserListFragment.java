/*
 * Loads one member's community posts from the server page by page into a vertical RecyclerView,
 * wrapping each post as a detail-type row. The fragment arguments supply the member id and a type
 * filter. initData builds the list and fetches the first page, pull-to-refresh clears the list and
 * starts again from page one, and scrolling to the bottom asks for the next page. The page counter
 * and the footer state together decide when paging may run, so scrolling does not start another
 * request while the footer shows loading. Results from a post screen patch or remove the matching
 * row. Inline video is stopped, released or started as visibility, pause and idle scrolling
 * change.
 */
package com.pedro.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunityUserListFragment extends BaseFragment {

    private Context context;
    /**
     * Both come from the fragment arguments and stay null without them. They go out as the type
     * and memberId parameters on every request.
     */
    private String userId, type;
    /**
     * Counts the pages requested so far. Zero means nothing has been requested yet, which also
     * blocks next-page loading.
     */
    private int pageNumber = 0;
    /**
     * Mirrors the footer state last passed to setState. The scroll listener reads it to skip a
     * load while one is running.
     */
    private int mState = 0;

    private TextView nothing;
    private RecyclerView recycler;
    private SwipeRefreshLayout swipe;
    private RecyclerAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<MainRecycler> mainList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_recyclerview, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
            type = bundle.getString("type");
        }
        // Kept for the toasts and the Wi-Fi check made later in callbacks.
        context = getActivity();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nothing = view.findViewById(R.id.community_nothing);
        swipe = view.findViewById(R.id.community_swipe);
        recycler = view.findViewById(R.id.community_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);
        VideoUtil.setRecyclerViewChildAttachedListener(recycler);
        mainList = new ArrayList<>();
        adapter = new RecyclerAdapter(mainList);
        adapter.isCheck = true;
        adapter.isLoad("无更多分享");
        recycler.setAdapter(adapter);
        // The first load passes true as MyCallback's second argument, while refresh and paging
        // pass false.
        getUserPostList(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code are handled, and a non-null Intent is expected for
        // it.
        if (requestCode == CkRequest.CHANGEVOTE) {
            CommunityObject obj = (CommunityObject) data.getSerializableExtra(Constant.OBJECT);
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            if (obj == null) return;
            for (int i = 0; i < mainList.size(); i++) {
                MainRecycler main = mainList.get(i);
                // Every row is cast to CommunityObject, so all rows in mainList must hold one.
                // Rows are matched by id.
                CommunityObject item = (CommunityObject) main.getValue();
                if (item.getId().equals(obj.getId())) {
                    if (isDelete) {
                        // Removing inside the loop is fine here because the loop breaks right
                        // after the change.
                        mainList.remove(main);
                    } else {
                        // The vote count is copied only when the vote flag differs. The comment
                        // count is always synced.
                        if (item.isVote() != obj.isVote()) {
                            item.setVote(obj.isVote());
                            item.setVotes(obj.getVotes());
                        }
                        item.setCommentCount(obj.getCommentCount());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            VideoUtil.stopCurrentVideo(manager, recycler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoUtil.releaseCurrentVideo(manager, recycler);
    }

    /**
     * Resets paging: the footer goes back to normal, the playing video is released, the counter
     * drops to 0 and the list is cleared before the next request raises the counter to 1.
     */
    private void refresh() {
        setState(FooterState.Normal);
        VideoUtil.releaseCurrentVideo(manager, recycler);
        pageNumber = 0;
        mainList.clear();
        adapter.notifyDataSetChanged();
        getUserPostList(false);
    }

    /**
     * The page counter goes up before the request goes out. A page the server refuses steps it
     * back, so the next load asks for that page again.
     */
    private void getUserPostList(boolean isColse) {
        HttpParams params = new HttpParams();
        // For example, right after refresh the counter goes from 0 to 1, so page 1 is requested.
        pageNumber++;
        params.put("type", type);
        params.put("memberId", userId);
        params.put("pageNumber", pageNumber);
        HttpUtils.get(HttpPath.userPostList, params, new MyCallback(context, isColse) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(context.getApplicationContext(), portal.getMsg());
                    // Steps the counter back so the next load asks for the same page again.
                    pageNumber--;
                    setState(FooterState.Normal);
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);
                    return;
                }
                Gson gson = new Gson();
                // This local shadows the type field. The TypeToken keeps the generic
                // List<CommunityObject> type so Gson can build the list.
                Type type = new TypeToken<List<CommunityObject>>() {
                }.getType();
                List<CommunityObject> list = gson.fromJson(portal.getResultArray().toString(), type);
                // New rows are appended, so the list accumulates every page loaded since the last
                // refresh.
                for (int i = 0; i < list.size(); i++) {
                    MainRecycler item = new MainRecycler();
                    item.setValue(list.get(i));
                    item.setType(Recycler.COM_DETAIL);
                    mainList.add(item);
                }
                setState(FooterState.Normal);
                if (swipe.isRefreshing())
                    swipe.setRefreshing(false);
                if (mainList.size() > 0) {
                    nothing.setVisibility(View.GONE);
                } else {
                    nothing.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    //更新底部加载状态：0 正常，1 加载中，2 没有更多
    protected void setState(int refreshList) {
        // adapter is null until initData runs, and the footer may not exist yet, so both are
        // checked before it is updated.
        mState = refreshList;
        if (adapter != null && adapter.load != null)
            adapter.load.setData(mState);
    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (mState == FooterState.Loading || pageNumber == 0) {
                return;
            }
            // A full page is taken as 20 rows. For example, after 2 pages holding 35 rows, 35 < 40
            // marks the end; with 40 rows, page 3 is requested.
            if (mainList.size() < pageNumber * 20) {
                setState(FooterState.TheEnd);
            } else {
                setState(FooterState.Loading);
                getUserPostList(false);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Autoplay runs only once scrolling stops and only on Wi-Fi.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (TextUtil.isWifi(context))
                    VideoUtil.startCurrentVideo(manager, recyclerView);
            }
        }
    };
}
