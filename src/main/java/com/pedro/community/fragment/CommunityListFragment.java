/*
 * Shows the paged post feed for one community menu, which arrives as a ComMenuObject argument.
 * getPostList requests the next page for the menu's id and appends the posts as COMMUNITY rows.
 * Swipe refresh clears the list and starts again at page 1, and reaching the end of the list asks
 * for more unless the footer state is Loading. Posts changed elsewhere come back through
 * onActivityResult, which updates the matching row and records it in MyApplication's changed-data
 * list; that list is applied again whenever the fragment becomes visible. Videos start when
 * scrolling stops on Wi-Fi, stop when the fragment is hidden and are released on pause and
 * refresh.
 */
package com.pedro.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.ComMenuObject;
import com.pedro.community.entity.CommunityListObject;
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

import java.util.ArrayList;
import java.util.List;

public class CommunityListFragment extends BaseFragment {
    private Context context;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private TextView nothing;

    private RecyclerAdapter adapter;
    /**
     * Shared with the adapter; every change to it is followed by a notify call.
     */
    private List<MainRecycler> values = new ArrayList<>();
    ;
    /**
     * Number of the last page requested; 0 means no page has been loaded.
     */
    private int pageNumber = 0;
    private LinearLayoutManager manager;
    private ComMenuObject menu;
    // 当前状态
    private int mState = 0;
    /**
     * Set in onCreateView; setUserVisibleHint ignores calls that come before then.
     */
    private boolean isPrepared = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_recyclerview, container, false);
        if (getArguments() != null)
            menu = (ComMenuObject) getArguments().get(Constant.OBJECT);
        context = getContext();
        isPrepared = true;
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
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);

        VideoUtil.setRecyclerViewChildAttachedListener(recycler);

        adapter = new RecyclerAdapter(values);
        // Turns on the adapter's footer row with the given end-of-list text; setState later
        // switches its state.
        adapter.isLoad("无更多分享");
        recycler.setAdapter(adapter);
        // Empties the shared changed-data list so that changes left over from earlier are not
        // applied here.
        MyApplication.clearChangedData();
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
    protected void loadData() {
        super.loadData();
        // The first page is fetched with showLoading set to true.
        getPostList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Replies without a CommunityObject are ignored.
        CommunityObject o = (CommunityObject) data.getSerializableExtra(Constant.OBJECT);
        if (o == null)
            return;
        boolean isDelete = data.getBooleanExtra("isDelete", false);
        for (int i = 0; i < values.size(); i++) {
            MainRecycler r = values.get(i);
            CommunityObject item = (CommunityObject) r.getValue();
            // Rows without a post, such as the follow-page header, are skipped; only the first row
            // with the same id is handled, and then the loop stops.
            if (item == null || !item.getId().equals(o.getId()))
                continue;
            // Only a CHANGEVOTE result removes or replaces the row. For other request codes the
            // row keeps its object, but the change is still recorded and the row is redrawn with
            // the "notify" payload.
            if (requestCode == CkRequest.CHANGEVOTE) {
                if (isDelete)
                    values.remove(r);
                else
                    r.setValue(o);
            }
            MyApplication.setChangedData(o);
            if (requestCode == CkRequest.CHANGEVOTE && isDelete)
                adapter.notifyItemRemoved(i);
            else
                adapter.notifyItemChanged(i, "notify");
            break;
        }

    }

    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (TextUtil.isWifi(context))
                    VideoUtil.startCurrentVideo(manager, recyclerView);
            }
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Nothing loads until page 1 has succeeded. A full page is taken as 20 rows: after
            // page 2 with 35 rows, 35 < 40 so the footer shows TheEnd; with 40 rows page 3 is
            // requested. The follow-page header row counts toward this size.
            if (mState == FooterState.Loading) return;
            // 设置状态
            if (pageNumber <= 0) {
                return;
            } else {
                if (values.size() < pageNumber * 20) {
                    setState(FooterState.TheEnd);
                } else {
                    setState(FooterState.Loading);
                    getPostList(false);
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared)
            return;
        if (!isVisibleToUser) {
            VideoUtil.stopCurrentVideo(manager, recycler);
        } else {
            // Each recorded change replaces the row with the same post id; otherwise a row by the
            // same author gets that author's userInfo, so an author change shows on all of their
            // posts.
            List<CommunityObject> list = MyApplication.getChangedData();
            for (int i = 0; i < list.size(); i++) {
                CommunityObject o = list.get(i);
                for (int x = 0; x < values.size(); x++) {
                    CommunityObject co = (CommunityObject) values.get(x).getValue();
                    if (co != null && co.getId() != null && co.getId().equals(o.getId()))
                        values.get(x).setValue(o);
                    else if (co != null && co.getUserInfo() != null && co.getUserInfo().getId() != null && o.getUserInfo() != null && co.getUserInfo().getId().equals(o.getUserInfo().getId()))
                        co.setUserInfo(o.getUserInfo());
                }

            }
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoUtil.releaseCurrentVideo(manager, recycler);

    }

    private void refresh() {
        clearEditFocus(manager);
        VideoUtil.releaseCurrentVideo(manager, recycler);
        // The list is cleared and notified before the fetch, and getPostList then raises
        // pageNumber from 0 to 1; showLoading is false because the swipe spinner is already
        // showing.
        setState(FooterState.Normal);
        pageNumber = 0;
        values.clear();
        adapter.notifyDataSetChanged();
        getPostList(false);
    }

    private static void clearEditFocus(LinearLayoutManager manager) {
        int firstItemPosition = manager.findFirstVisibleItemPosition();
        int lastItemPosition = manager.findLastVisibleItemPosition();

        for (int i = 0; i <= lastItemPosition - firstItemPosition; i++) {
            View child = manager.findViewByPosition(firstItemPosition + i);
            if (child == null)
                break;
        }
    }

    private void getPostList(final boolean showLoading) {
        HttpParams params = new HttpParams();
        // The count advances before the response arrives. A page the server refuses steps it back,
        // so the next scroll asks for that page again.
        ++pageNumber;
        params.put("pageNumber", pageNumber);
        // Needs the menu argument read in onCreateView for the request path.
        HttpUtils.get(HttpPath.postList(menu.getId()), params, new MyCallback(context, showLoading) {
            @Override
            public void onSuccess(Response<String> r) {
                super.onSuccess(r);
                if (!portal.isOK()) {
                    // A refused page shows the server message, resets the footer and stops the
                    // swipe spinner.
                    MyToast.sendToast(context.getApplicationContext(), portal.getMsg());
                    --pageNumber;
                    setState(FooterState.Normal);
                    if (swipe.isRefreshing())
                        swipe.setRefreshing(false);
                    return;
                }
                // Posts are appended after the existing rows, so a refresh depends on the list
                // having been cleared first.
                CommunityListObject listObject = new Gson().fromJson(portal.getResultObject().toString(), CommunityListObject.class);
                List<CommunityObject> list = listObject.getList();
                for (int i = 0; i < list.size(); i++) {
                    MainRecycler mainRecycler = new MainRecycler();
                    mainRecycler.setValue(list.get(i));
                    mainRecycler.setType(Recycler.COMMUNITY);
                    values.add(mainRecycler);
                }
                setState(FooterState.Normal);
                if (swipe.isRefreshing())
                    swipe.setRefreshing(false);
                // The empty view follows the whole list, not just this page.
                if (values.size() > 0)
                    nothing.setVisibility(View.GONE);
                else
                    nothing.setVisibility(View.VISIBLE);
                //如果是关注页面 要展示推荐文案和列表
                if ("follow".equals(menu.getType()) && !listObject.isFollowData() && pageNumber == 1) {
                    MainRecycler mainRecycler = new MainRecycler();
                    mainRecycler.setType(Recycler.COMMUNITY_UNFOLLOWS);
                    values.add(0, mainRecycler);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置当前状态
     */
    protected void setState(int state) {
        // adapter is null until initData runs and load may be absent, so in those cases only
        // mState changes.
        mState = state;
        if (adapter != null && adapter.load != null) {
            adapter.load.setData(state);
        }
    }
}
