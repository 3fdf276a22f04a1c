/*
 * Shows a community user's header (avatar, follow count, fan count) above a paged list of either
 * the accounts that user follows or their fans, chosen by the "type" string from the intent and
 * switched by tapping the two counters. initData reads the user and type, builds the adapter and
 * asks for page one; the scroll listener asks for later pages, and refresh() resets the page, list
 * and listVersion before reloading. pageNumber, mState and listVersion are shared by the request
 * callback and the scroll listener, and a reply whose captured version no longer matches
 * listVersion is dropped, so a late reply cannot mix into a newer list. Results from the profile
 * edit and follow screens reload the header and then either patch one row or reload the list.
 */
package com.pedro.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.ComUserObject;
import com.pedro.community.entity.UserFollowerObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.product.ProductImageActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class CommunityFollowersActivity extends BaseActivity {
    private MediaView header;

    private LinearLayout followed, fans;
    private TextView followedNumber, fansNumber;
    private TextView point;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private RecyclerAdapter adapter;
    /**
     * Rows backing the adapter, passed to it by reference, so every change here must be followed
     * by notifyDataSetChanged.
     */
    private List<MainRecycler> mainList;

    /**
     * User whose header and list are shown; getUserInfo replaces the whole object after the
     * profile or a follow changes.
     */
    private ComUserObject comUser;
    /**
     * Last page requested; getUserFollowers raises it before sending and lowers it again on
     * failure, and 0 tells the scroll listener that no page has been loaded yet.
     */
    private int pageNumber = 0;
    /**
     * Footer state mirrored to the adapter's load footer by setState; while it is Loading the
     * scroll listener sends no further request.
     */
    private int mState = 0;
    /**
     * Raised by refresh(); each request captures the value it started with so its reply can tell
     * whether the list was reset meanwhile.
     */
    private int listVersion = 0;
    /**
     * Either "followed" or "fans"; sent as the request parameter and used to pick the empty-list
     * text and how follow results are handled.
     */
    private String type;
    /**
     * True when the shown user is the logged-in user, compared by id in initData.
     */
    private boolean isMine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_followers);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.community_concern_action_bar);

        header = findViewById(R.id.community_concern_header_image);
        followed = findViewById(R.id.community_concern_followed);
        fans = findViewById(R.id.community_concern_fans);
        point = findViewById(R.id.community_concern_point);

        followedNumber = findViewById(R.id.community_concern_followed_number);
        fansNumber = findViewById(R.id.community_concern_fans_number);
        swipe = findViewById(R.id.community_concern_swipe);
        recycler = findViewById(R.id.community_concern_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        bar.setHomePadding();
        // The intent must carry a ComUserObject under Constant.OBJECT; the lines below dereference
        // it and its user info without a check.
        comUser = (ComUserObject) getIntent().getSerializableExtra(Constant.OBJECT);
        type = getIntent().getStringExtra("type");
        UserObject userObject = MyApplication.getUser_2();
        isMine = comUser.getUserInfo().getId().equals(userObject.getUserId());

        bar.setTitle(TextUtil.cutString(
                comUser.getUserInfo().getUserName(), 12));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.addOnScrollListener(mOnScrollListener);

        mainList = new ArrayList<>();
        adapter = new RecyclerAdapter(mainList);
        adapter.isLoad("无更多用户");
        recycler.setAdapter(adapter);

        // The search and home (profile edit) actions stay visible only on the user's own list, and
        // only then is isCheck set on the adapter.
        if (!isMine) {
            bar.setSearchVisible(false);
            bar.setHomeVisible(false);
        } else {
            adapter.isCheck = true;
        }
        showComUser();
        // The first load uses the callback's loading indicator; refresh() passes false because the
        // swipe spinner is shown instead.
        getUserFollowers(true);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        followed.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // type is set before refresh() so the new request and the empty hint both use the
                // chosen list; the spinner started here is stopped by the request callback.
                type = "followed";
                swipe.setRefreshing(true);
                refresh();
            }
        });
        fans.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                type = "fans";
                swipe.setRefreshing(true);
                refresh();
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        bar.setOnHomeClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Opens the profile editor for result with CkRequest.USERINFO, which
                // onActivityResult answers by reloading the profile.
                StartUtil startUtil = new StartUtil(v.getContext());
                startUtil.setSerializable(comUser.getUserInfo());
                startUtil.setRequest(CkRequest.USERINFO);
                startUtil.startForActivity(CommunityUserInfoEditActivity.class);
            }
        });

        bar.setOnSearchClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                new StartUtil(v.getContext())
                        .startForActivity(CommunityPostInitActivity.class);
            }
        });

        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                onBackPressed();
            }
        });

        header.setOnClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // The image viewer takes a MainRecycler, so the user is wrapped in one before
                // being passed on.
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setValue(comUser);
                StartUtil startUtil = new StartUtil(v.getContext());
                startUtil.setSerializable(mainRecycler);
                startUtil.startForActivity(ProductImageActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CkRequest.USERINFO && resultCode == RESULT_OK) {
            getUserInfo();
        }

        // Header counts are fetched again whatever the result code. The list is reloaded for the
        // user's own followed list and for another user's fans, where a follow change can add or
        // remove rows; for the own fans list and another user's followed list the rows stay, so
        // only the changed row's follow flag is patched.
        if (requestCode == CkRequest.FOLLOW) {//关注头像
            getUserInfo();
            if (type.equals("fans")) {
                if (isMine) {
                    changeFollow(data);
                } else {
                    refresh();
                }
            } else {
                if (isMine) {
                    refresh();
                } else {
                    changeFollow(data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled only by StartUtil.setResult; super.onBackPressed is not called here.
        new StartUtil(this).setResult();
    }

    /**
     * Finds rows whose user id matches the returned user and copies its follow flag, redrawing
     * only when the flag differs; does nothing when data is null or carries no object. Each row
     * value is cast to UserFollowerObject, which is the only type getUserFollowers adds.
     */
    private void changeFollow(Intent data) {
        if (data == null) return;
        if (data.hasExtra(Constant.OBJECT)) {
            ComUserObject comUser = (ComUserObject) data.getSerializableExtra(Constant.OBJECT);
            for (int i = 0; i < mainList.size(); i++) {
                UserFollowerObject object = (UserFollowerObject) mainList.get(i).getValue();
                if (object.getUserInfo().getId().equals(comUser.getUserInfo().getId())) {
                    if (object.isFollow() != comUser.isFollow()) {
                        object.setFollow(comUser.isFollow());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Order matters: pageNumber 0 makes the next request ask for page 1, the raised listVersion
     * makes any reply still in flight be ignored, and clearing plus notifying before the request
     * removes the old rows at once.
     */
    private void refresh() {
        setState(FooterState.Normal);
        pageNumber = 0;
        listVersion++;
        mainList.clear();
        adapter.notifyDataSetChanged();
        getUserFollowers(false);
    }

    /**
     * Changes only the local follow count by one, with no server call, and redraws the header; for
     * example 5 becomes 6 when follow is true and 4 when false.
     */
    public void changeComUser(boolean follow) {
        int followCount = comUser.getFollowCount();
        if (follow) {
            followCount++;
        } else {
            followCount--;
        }

        comUser.setFollowCount(followCount);
        showComUser();
    }

    private void showComUser() {
        header.showHead(comUser.getUserInfo().getHeadUrl());
        followedNumber.setText(String.valueOf(comUser.getFollowCount()));
        fansNumber.setText(String.valueOf(comUser.getFansCount()));
    }

    /*
    获取用户详情
     */
    private void getUserInfo() {
        // Fetches the user by memberId and replaces comUser with the parsed result; unlike
        // initData, the title here is set from the full user name without cutString.
        HttpParams params = new HttpParams();
        params.put("memberId", comUser.getUserInfo().getId());
        HttpUtils.get(HttpPath.userInfo, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ComUserObject>() {
                    }.getType();
                    comUser = gson.fromJson(portal.getResultObject().toString(), type);
                    bar.setTitle(comUser.getUserInfo().getUserName());
                    showComUser();
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /*
    获取用户关注列表/ 粉丝列表
     */
    private void getUserFollowers(boolean showLoading) {
        HttpParams params = new HttpParams();
        // Raised before the parameters are built, so the first request after refresh() or initData
        // sends page 1.
        pageNumber++;
        params.put("type", type);
        params.put("memberId", comUser.getUserInfo().getId());
        params.put("pageNumber", pageNumber);
        // Captured for the stale-reply check in onSuccess.
        final int version = listVersion;
        HttpUtils.get(HttpPath.userFollowers, params, new MyCallback(this, showLoading) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A refresh happened after this request was sent, so its page belongs to an older
                // list and is dropped.
                if (version != listVersion) return;
                if (portal.isOK()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<UserFollowerObject>>() {
                    }.getType();
                    List<UserFollowerObject> userFollowers = gson.fromJson(portal.getResultArray().toString(), type);
                    for (int i = 0; i < userFollowers.size(); i++) {
                        UserFollowerObject object = userFollowers.get(i);
                        // Entries without user info are skipped, so a page can add fewer rows than
                        // the server returned.
                        if (object.getUserInfo() != null) {
                            MainRecycler mainRecycler = new MainRecycler();
                            mainRecycler.setValue(object);
                            mainRecycler.setType(Recycler.USER_CONCERN);
                            mainList.add(mainRecycler);
                        }
                    }
                    // Called after the rows are added, so the empty hint reflects the merged list.
                    // setState(FooterState.Normal) lets the next scroll load again.
                    showPoint();
                    setState(FooterState.Normal);
                    if (swipe.isRefreshing()) swipe.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // The failed page is undone so the next load asks for the same page again.
                    pageNumber--;
                    setState(FooterState.Normal);
                    if (swipe.isRefreshing()) swipe.setRefreshing(false);
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    /**
     * Shows the empty-list hint when no rows are present, with text chosen by type; for any other
     * type value the hint keeps its previous text.
     */
    private void showPoint() {
        if (mainList.size() == 0) {
            point.setVisibility(View.VISIBLE);
            if (type.equals("followed")) {
                point.setText(getString(R.string.point_no_follower));
            }
            if (type.equals("fans")) {
                point.setText(getString(R.string.point_no_fans));
            }
        } else {
            point.setVisibility(View.GONE);
        }
    }

    /**
     * Example: after two pages pageNumber is 2; with 40 rows the third page is requested, but with
     * 35 rows (fewer than 2 × 20) the footer switches to TheEnd and no request is sent.
     */
    private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // state 1: loading, 2: no more data; 20 items per page
            if (mState == FooterState.Loading || pageNumber == 0) {
                return;
            }
            if (mainList.size() < pageNumber * 20) {
                setState(FooterState.TheEnd);
            } else {
                setState(FooterState.Loading);
                getUserFollowers(false);
            }
        }
    };

    /**
     * Stores the state and pushes it to the adapter's load footer when both exist; the null checks
     * cover calls made before initData creates the adapter.
     */
    protected void setState(int state) {
        mState = state;
        if (adapter != null) {
            if (adapter.load != null) {
                adapter.load.setData(mState);
            }
        }
    }
}
