/*
 * Shows one home-page menu tab as a vertical list built from a server navigation response, and
 * pins and snaps some of its rows as the user scrolls. getNavigationList fetches the tab's items,
 * and setValues maps them into MainRecycler rows, recording the adapter positions of slider rows
 * in sliderList and of banner-background rows in bannerBgList. The scroll listener uses those
 * positions to snap slider rows to the top and to show a copy of a banner-background row in the
 * separate bannerBg list. Scrolling also sums dy into totalDy, which canScrollTop uses to tell the
 * hosting MainActivity whether to show its return-to-top control. Video playback is started on
 * scroll idle over Wi-Fi and stopped or released on hide, pause and refresh.
 */
package com.pedro.newHome.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.newHome.entity.HomeListObject;
import com.pedro.newHome.entity.HomeMenuObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeItemFragment extends BaseFragment {
    private SwipeRefreshLayout swipe;
    /**
     * bannerBg is a second list that holds only a single-row adapter, used to show the
     * banner-background row reached while scrolling down.
     */
    private RecyclerView recycler,bannerBg;
    private LinearLayoutManager manager;
    private RecyclerAdapter adapter;
    private List<MainRecycler> values;
    private TextView no_data;
    private MainActivity context;
    private HomeMenuObject.MenuItem menuItem;
    /**
     * Adapter positions of slider and bannerBg rows in values, rebuilt on each load in
     * getNavigationList and setValues.
     */
    private List<Integer> sliderList = new ArrayList<>();
    private List<Integer> bannerBgList = new ArrayList<>();
    /**
     * Number of items the server sent, including items with unmapped types that never become rows.
     */
    private int itemCount = 0;
    /**
     * Position of the slider row the list was last snapped to; onScrolled declares a local of the
     * same name, so it reaches this field through HomeItemFragment.this.
     */
    private int currentIndex = 0;
    private int totalDy = 0;
    /**
     * Set by onResume and cleared by the first onScrolled; while set, canScrollTop resets totalDy
     * to zero.
     */
    private boolean isOnResume = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_item,container,false);
        // The fragment must be hosted by MainActivity, whose isFromReturnTop and tableUtils are
        // used directly; the cast fails under any other activity.
        context = (MainActivity) getActivity();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipe = view.findViewById(R.id.home_item_swipe);
        recycler = view.findViewById(R.id.home_item_recycler);
        no_data = view.findViewById(R.id.home_item_no_data);
        bannerBg = view.findViewById(R.id.home_item_bannerBg);
    }

    @Override
    protected void initData() {
        super.initData();
        values = new ArrayList<>();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        LinearLayoutManager managerBg = new LinearLayoutManager(getActivity());
        managerBg.setOrientation(RecyclerView.VERTICAL);
        bannerBg.setLayoutManager(managerBg);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);
        VideoUtil.setRecyclerViewChildAttachedListener(recycler);
        adapter = new RecyclerAdapter(values);
        recycler.setAdapter(adapter);
        // All three tags start as false because onScrolled unboxes them with a (Boolean) cast, and
        // a missing tag would throw on unboxing.
        recycler.setTag(false);
        recycler.setTag(R.id.scroll_to_top,false);
        recycler.setTag(R.id.scroll_to_bottom,false);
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
    public void onResume() {
        super.onResume();
        isOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases, rather than only stops, the playing video, so leaving the screen frees the
        // player.
        VideoUtil.releaseCurrentVideo(manager,recycler);
    }

    @Override
    protected void loadData() {
        super.loadData();
        getNavigationList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            canScrollTop();
        } else {
            // A hidden tab stops its video; a visible one recomputes the return-to-top state,
            // since the activity shares one control among tabs.
            VideoUtil.stopCurrentVideo(manager,recycler);
        }
    }

    public void canScrollTop() {
        if(null != recycler) {
            int position = getCurrentViewIndex();
            if(isOnResume) {
                totalDy = 0;
            }
            // The control is hidden only near the top: for example, position 2 with totalDy 800
            // gives false, while position 3, or any position with totalDy 1200, gives true. Right
            // after onResume, totalDy is zero, so only the position decides.
            boolean isShow = !(position < 3 && totalDy <= 1100);
            if (!isShow) {
                // Clearing the flag here re-enables the slider snapping in onScrolled, which
                // returns early while isFromReturnTop is set.
                context.isFromReturnTop = false;
            }
            context.tableUtils.isReturnTop(isShow);
        }
    }

    // 滚动事件监听
    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isOnResume = false;
            totalDy = totalDy + dy;
            int currentIndex = getCurrentViewIndex();

            //背景图片准备
            if(bannerBgList.contains(currentIndex)) {
                //指定layoutManager定位
                View item = manager.findViewByPosition(currentIndex);
                //向下滚动
                if(dy > 0 && item.getTop() <= 0) {
                    // When a banner-background row's top reaches the top edge while scrolling
                    // down, a copy is shown in bannerBg and the original row is hidden; scrolling
                    // up until its top is back at or below the edge reverses this.
                    showBannerBg(currentIndex);
                    item.setVisibility(View.INVISIBLE);
                }
                //向上滚动
                if(dy < 0 && item.getTop() >= 0){
                    bannerBg.setVisibility(View.GONE);
                    item.setVisibility(View.VISIBLE);
                }
            }

            if(!sliderList.contains(currentIndex)) {
                // Leaving every slider row resets the snap tags, so the next slider reached is
                // handled fresh.
                recyclerView.setTag(false);
                recyclerView.setTag(R.id.scroll_to_top,false);
                recyclerView.setTag(R.id.scroll_to_bottom,false);
            }
            if(context.isFromReturnTop){return;}
            // Snapping is checked when scrolling down, or when scrolling up without the
            // scroll_to_top tag set.
            if(dy > 0 || !(Boolean) recyclerView.getTag(R.id.scroll_to_top)) {
                for(int i = 0; i < sliderList.size(); i ++) {
                    if(sliderList.get(i) == currentIndex) {
                        View view = manager.findViewByPosition(currentIndex);
                        int top = view.getTop();
                        // Staying on the slider already snapped: unless it is the last content
                        // row, the code continues only when scrolling up, when its top is at or
                        // below the edge, or when scroll_to_top is set. Otherwise it returns, so
                        // the user can scroll down through the slider without it being snapped
                        // back.
                        if (HomeItemFragment.this.currentIndex == currentIndex) {
                            if(currentIndex != values.size() - 2) {
                                if (dy < 0 || top >= 0) {
                                } else if ((Boolean) recyclerView.getTag(R.id.scroll_to_top)) {
                                } else {
                                    return;
                                }
                            }
                        } else {
                            // A different slider skips snapping only when it is not the last
                            // content row, the list moves down with the row's top below 20,
                            // scroll_to_bottom is set and scroll_to_top is not.
                            if (currentIndex == values.size() - 2) {
                            } else if (dy <= 0 || top <= 20) {
                            } else if (!(Boolean) recyclerView.getTag(R.id.scroll_to_bottom)) {
                            } else {
                                if (!(Boolean) recyclerView.getTag(R.id.scroll_to_top)) {
                                    return;
                                }
                            }
                        }
                        // Example: dy 15 with top 80 snaps because 80 < 100, and dy -10 with top
                        // -15 snaps because -15 > -20. stopScroll then scrollToPositionWithOffset
                        // aligns the row's top with the list's top, and the default tag is set to
                        // true to mark the snap. values.size()-2 is the last content row because
                        // setValues appends the company-info footer.
                        if (dy > 0 && top < 100 || dy < 0 && top > -20 || currentIndex == values.size()-2) {
                            HomeItemFragment.this.currentIndex = currentIndex;
                            recyclerView.setTag(true);
                            recyclerView.stopScroll();
                            manager.scrollToPositionWithOffset(currentIndex, 0);
                            recyclerView.setTag(R.id.scroll_to_top,false);
                            recyclerView.setTag(R.id.scroll_to_bottom,false);
                        }
                        // Stops after the first sliderList entry that matches the current
                        // position.
                        break;
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                //是否可以返回顶部
                canScrollTop();
                // Video autoplay happens only at idle and only on Wi-Fi; canScrollTop runs at
                // every idle regardless.
                if(TextUtil.isWifi(context)) {
                    VideoUtil.startCurrentVideo(manager,recyclerView);
                }
            }
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
        }
    };

    private void showBannerBg(int position) {
        bannerBg.setVisibility(View.VISIBLE);
        List<MainRecycler> values = new ArrayList<>();
        // adapter here is still the main list's adapter field; the local adapter declared on the
        // next line shadows it only afterwards, and each call builds a fresh one.
        values.add(adapter.list.get(position));
        RecyclerAdapter adapter = new RecyclerAdapter(values);
        bannerBg.setAdapter(adapter);
    }

    /**
     * 返回可见高度最大的条目位置
     */
    public int getCurrentViewIndex() {
        // Picks the visible child with the greatest visible height: with first 4, last 6 and
        // visible heights 120, 900 and 300, it returns 5. Ties keep the earlier row because the
        // comparison is strict, and a negative result is mapped to 0.
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int currentMaxPosition = firstVisibleItemPosition;
        int itemMaxHeight = 0;
        for (int i = firstVisibleItemPosition; i <=lastVisibleItemPosition; i++) {
            // Layout children are indexed from the first visible item, so adapter position i maps
            // to child i - firstVisibleItemPosition.
            View childAt = manager.getChildAt(i - firstVisibleItemPosition);
            if (childAt != null) {
                int[] location = new int[2];
                childAt.getLocationOnScreen(location);

                Rect visibleRect = new Rect();
                childAt.getLocalVisibleRect(visibleRect);
                int visibleHeight = visibleRect.bottom - visibleRect.top;
                if (visibleHeight > itemMaxHeight) {
                    itemMaxHeight = visibleHeight;
                    currentMaxPosition = i;
                }
            }
        }
        return currentMaxPosition >= 0 ? currentMaxPosition : 0;
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Empties the list and hides the pinned banner before requesting again, because the old
        // row positions no longer apply.
        values.clear();
        bannerBg.setVisibility(View.GONE);
        VideoUtil.releaseCurrentVideo(manager,recycler);
        adapter.notifyDataSetChanged();
        getNavigationList();
    }

    /**
     * 获取导航信息列表
     */
    private void getNavigationList() {
        // The position lists are cleared before the menuItem check, so a tab without a menu item
        // ends with empty lists and sends no request.
        sliderList.clear();
        bannerBgList.clear();
        if(null == menuItem) {return;}
        HttpUtils.get(HttpPath.navigationDetail(menuItem.getId()), new MyCallback(context, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    try {
                        JSONObject resultJson = portal.getResultObject();
                        if(null != resultJson) {
                            Gson gson = new Gson();
                            Type typeList = new TypeToken<HomeListObject>() {}.getType();
                            // The result object is re-serialized and parsed by Gson into
                            // HomeListObject; a parse failure is caught below and only stops the
                            // refresh indicator.
                            HomeListObject sourceBean = gson.fromJson(resultJson.toString(),typeList);
                            setValues(sourceBean);
                        }
                    }catch (Exception e){e.printStackTrace(); swipe.setRefreshing(false);}
                } else {
                    MyToast.sendToast(context, portal.getMsg());
                    // Failure paths stop the refresh indicator here, and the success path stops it
                    // at the end of setValues.
                    swipe.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                swipe.setRefreshing(false);
            }
        });
    }

    private void setValues(HomeListObject homeListObject) {
        values.clear();
        itemCount = homeListObject.getList().size();
        // no_data depends on the server's item count, not on the rows kept, so items with only
        // unmapped types hide it but add no rows.
        if(0 == itemCount) {
            no_data.setVisibility(View.VISIBLE);
        } else {
            no_data.setVisibility(View.GONE);
        }
        for(int i = 0; i < itemCount; i++) {
            MainRecycler val = new MainRecycler();
            HomeNavigationObject homeNavigationObject = homeListObject.getList().get(i);
            switch (homeNavigationObject.getType()) {
                case "txt":
                    val.setType(Recycler.HOMEMAGAZINE);
                    break;
                case "slider":
                    // sliderList and bannerBgList hold adapter positions, which the scroll
                    // listener compares with the current position.
                    sliderList.add(values.size());
                    val.setType(Recycler.HOMESLIDER);
                    break;
                case "img":
                case "linkUrl":
                    val.setType(Recycler.NAVIGATION);
                    break;
                case "banner":
                    val.setType(Recycler.HOMEBANNER);
                    break;
                case "filter":
                    val.setType(Recycler.HOMECLASSIFICATION);
                    break;
                case "recommend":
                case "newRecommend":
                    val.setType(Recycler.HOMERECOMMEND);
                    break;
                case "discover":
                    val.setType(Recycler.HOMEDISCOVERY);
                    break;
                case "goodsBg":
                    val.setType(Recycler.HOMERECOMMENDBACKGROUND);
                    break;
                case "mixed":
                    val.setType(Recycler.HOMEMIXED);
                    break;
                case "goodsGroup":
                    val.setType(Recycler.HOMEGOODSLIST);
                    break;
                case "bannerBg":
                    bannerBgList.add(values.size());
                    val.setType(Recycler.HOMEBANNERBG);
                    break;
                case "imgBg":
                    val.setType(Recycler.HOMEIMGBG);
                    break;
                case "multiLink":
                    val.setType(Recycler.HOMEMULTI);
                    break;
                case "bannerMg":
                    val.setType(Recycler.HOMEBANNERMG);
                    break;
                case "newSingle":
                    val.setType(Recycler.HOMELATESTPRODUCTS);
                    // Latest-product items get width and height forced to 100 before being stored
                    // as the row value.
                    homeNavigationObject.setWidth(100);
                    homeNavigationObject.setHeight(100);
                    break;
                default:
                    break;
            }
            // Only items whose type was changed from -1 by the switch become rows; the default
            // case leaves the type as it was.
            if(val.getType() != -1) {
                val.setValue(homeNavigationObject);
                values.add(val);
            }
        }
        // The footer is added only when at least one row exists, which keeps values.size()-2
        // pointing at the last content row.
        if(values.size() > 0) {
            MainRecycler end = new MainRecycler();
            end.setType(Recycler.COMPANY_INFO);
            values.add(end);
        }
        adapter.notifyDataSetChanged();
        if(swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    public void setMenuItem(HomeMenuObject.MenuItem menuItem) {
        // Must be set before loadData runs, or getNavigationList returns without a request.
        this.menuItem = menuItem;
    }

    public void returnTop() {
        // Smooth-scrolls to the first row; when scrolling goes idle, canScrollTop then sees a
        // position below 3 and can hide the control.
        recycler.smoothScrollToPosition(0);
    }
}
