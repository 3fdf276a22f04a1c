/*
 * Shows one community member's profile with a header image, follow and fan counts, a follow
 * toggle, and a tabbed pager of that member's post lists. initData takes userId from the intent's
 * UserInfoObject, or from the signed-in user when there is none, then fetches the profile and
 * builds the tabs. The fetched profile, comUser, is shared by the click handlers, showComUser,
 * setFollow and the result returned on back press. Your own profile gets four tabs and no follow
 * button; another member's profile gets two tabs and hides the home and search actions.
 * onActivityResult refetches or rebuilds the screen when launched screens return.
 */
package com.pedro.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.adapter.CommunityPostListAdapter;
import com.pedro.community.entity.ComUserObject;
import com.pedro.community.fragment.CommunityUserListFragment;
import com.pedro.community.view.TabItem;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.UserInfoObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.product.ProductImageActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityUserActivity extends BaseActivity {
    private MediaView header;// 头像
    private LinearLayout followed, fans;// 关注、粉丝按钮
    private TextView followedNumber, fansNumber, userFollow;// 关注数量、粉丝数量、添加关注
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private String userId;
    /**
     * Profile parsed by getUserInfo. It stays null until the first successful response, so
     * handlers that run earlier pass null onward; setFollow checks for this and does nothing.
     */
    private ComUserObject comUser;
    private CommunityPostListAdapter adapter;
    /**
     * Kept so initTab can detach the previous listener when initData runs again after login,
     * instead of stacking a second one on the same TabLayout.
     */
    private TabLayout.OnTabSelectedListener tabListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_user);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.community_user_action_bar);
        header = findViewById(R.id.community_user_header_image);
        followed = findViewById(R.id.community_user_followed);
        fans = findViewById(R.id.community_user_fans);
        followedNumber = findViewById(R.id.community_user_followed_number);
        fansNumber = findViewById(R.id.community_user_fans_number);
        userFollow = findViewById(R.id.community_user_follow);
        tabLayout = findViewById(R.id.community_user_table);
        progressBar = findViewById(R.id.community_user_progressbar);
        viewPager = findViewById(R.id.community_user_view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        bar.setHomePadding();
        // A null extra means the screen opens on the signed-in user's own profile.
        UserInfoObject user = (UserInfoObject) getIntent().getSerializableExtra(Constant.OBJECT);
        UserObject signUser = app.getUser_2();
        if (user != null) {
            userId = user.getId();
        } else {
            userId = signUser.getUserId();
        }

        // For your own profile, the fetch runs only when checkUser() returns true. Another
        // member's profile is always fetched.
        if (userId.equals(signUser.getUserId())) {
            userFollow.setVisibility(View.GONE);
            if (checkUser()) {
                getUserInfo();
            }
        } else {
            bar.setHomeVisible(false);
            bar.setSearchVisible(false);
            userFollow.setVisibility(View.VISIBLE);
            getUserInfo();
        }
        initTab();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The progress bar works as a page indicator. initTab sets its max to the page
                // count, so selecting index 1 of 4 pages shows 2 of 4.
                progressBar.setProgress(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        followed.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                StartUtil start = new StartUtil(view.getContext());
                // comUser may still be null here. Request code FOLLOW makes onActivityResult
                // refetch the counts when the followers screen returns.
                start.setSerializable(comUser);
                start.setRequest(CkRequest.FOLLOW);
                start.putExtra("type", "followed");
                start.startForActivity(CommunityFollowersActivity.class);
            }
        });

        fans.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                StartUtil start = new StartUtil(view.getContext());
                start.setSerializable(comUser);
                start.setRequest(CkRequest.FOLLOW);
                start.putExtra("type", "fans");
                start.startForActivity(CommunityFollowersActivity.class);
            }
        });

        bar.setOnHomeClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                StartUtil start = new StartUtil(view.getContext());
                // The profile's UserInfoObject is attached only once it has loaded; otherwise the
                // edit screen opens with no object.
                if (comUser != null) {
                    start.setSerializable(comUser.getUserInfo());
                }
                start.setRequest(CkRequest.USERINFO);
                start.startForActivity(CommunityUserInfoEditActivity.class);
            }
        });
        bar.setOnSearchClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                StartUtil start = new StartUtil(view.getContext());
                start.startForActivity(CommunityPostInitActivity.class);
            }
        });
        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                onBackPressed();
            }
        });
        userFollow.setOnClickListener(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                setFollow();
            }
        });

        header.setOnClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                MainRecycler item = new MainRecycler();
                // The image viewer takes a MainRecycler, so comUser is wrapped in one.
                item.setValue(comUser);

                StartUtil start = new StartUtil(view.getContext());
                start.setSerializable(item);
                start.startForActivity(ProductImageActivity.class);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hands back the current comUser, which may be null, including any follow or fan count
        // change made on this screen.
        StartUtil start = new StartUtil(this);
        start.setSerializable(comUser);
        start.setResult();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a login flow rebuilds the whole screen only if the user is now logged in
        // and valid. Otherwise this screen closes.
        if (requestCode == CkRequest.COMMUNITY) {
            if (MyApplication.loginStatus && app.getUser_2().isValid()) {
                initData();
            } else {
                finish();
            }
        }

        // The follow list is refetched whatever the result code, since following or unfollowing
        // there changes the counts shown here.
        if (requestCode == CkRequest.FOLLOW) {
            getUserInfo();
        }

        // The profile is refetched only when the edit screen reports success.
        if (requestCode == CkRequest.USERINFO) {
            if (resultCode == RESULT_OK) {
                getUserInfo();
            }
        }

        if (requestCode == CkRequest.CHANGEVOTE) {
            // Every page is a CommunityUserListFragment (see initTab), so the cast holds. The vote
            // change result is passed to the fragment on the current page.
            CommunityUserListFragment fragment = (CommunityUserListFragment) adapter.instantiateItem(viewPager
                    , viewPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the profile by memberId and parses the result object into comUser. It then sets the
     * title and calls showComUser. A response that is not OK only shows a toast and leaves comUser
     * as it was.
     */
    private void getUserInfo() {
        HttpParams params = new HttpParams();// 参数
        params.put("memberId", userId);
        HttpUtils.get(HttpPath.userInfo, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ComUserObject>() {
                    }.getType();
                    comUser = gson.fromJson(portal.getResultObject().toString(), type);
                    // The user name is shortened with TextUtil.cutString to a limit of 12 before
                    // it becomes the action bar title.
                    bar.setTitle(TextUtil.cutString(comUser.getUserInfo().getUserName(), 12));
                    showComUser();
                }
            }
        });
    }

    /**
     * Requires a non-null comUser with user info. The follow button text follows isFollow.
     */
    private void showComUser() {
        header.showHead(comUser.getUserInfo().getHeadUrl());
        followedNumber.setText(String.valueOf(comUser.getFollowCount()));
        fansNumber.setText(String.valueOf(comUser.getFansCount()));
        if (comUser.isFollow()) {
            userFollow.setText(getString(R.string.msg_concern_also));
        } else {
            userFollow.setText(getString(R.string.msg_concern_add));
        }
    }

    /**
     * Builds one name/type descriptor per tab, then one CommunityUserListFragment per descriptor,
     * with userId and type as arguments. Your own profile gets all, select, vote and forward,
     * which is four pages; another member's profile gets only all and select, which is two.
     */
    private void initTab() {
        List<BaseFragment> fragments = new ArrayList<>();
        List<Map> tabs = new ArrayList<>();

        Map map = new HashMap();
        map.put("name", getString(R.string.community_all_share));
        map.put("type", "all");
        tabs.add(map);

        map = new HashMap();
        map.put("name", getString(R.string.community_selected_share));
        map.put("type", "select");
        tabs.add(map);

        if (userId.equals(app.getUser_2().getUserId())) {
            map = new HashMap();
            map.put("name", getString(R.string.community_my_vote));
            map.put("type", "vote");
            tabs.add(map);

            map = new HashMap();
            map.put("name", getString(R.string.community_my_forward));
            map.put("type", "forward");
            tabs.add(map);
        }

        for (int i = 0; i < tabs.size(); i++) {
            Map map1 = tabs.get(i);
            BaseFragment fragment = new CommunityUserListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("type", (String) map1.get("type"));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // Clears old page views before the new adapter is set, since initData can run again after
        // login.
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        // The offscreen limit equals the page count, so every list page stays alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        progressBar.setMax(fragments.size());
        adapter = new CommunityPostListAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Replaces the labels made by setupWithViewPager with TabItem views. The first tab is
        // marked selected by hand because the listener is attached afterwards and does not fire
        // for the initial selection.
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TabItem tabItem = new TabItem(tabLayout.getContext());
            tabItem.setText(tabs.get(i), i);
            if (i == 0) {
                tabItem.setSelected(true);
            }
            tab.setCustomView(tabItem);
        }
        if (tabListener != null) {
            tabLayout.removeOnTabSelectedListener(tabListener);
        }
        tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TabItem) {
                    TabItem item = (TabItem) view;
                    item.setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TabItem) {
                    TabItem item = (TabItem) view;
                    item.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);
        viewPager.setCurrentItem(0);
    }

    /**
     * Posts the opposite of the current follow state. On success it applies the server's returned
     * isFollow and moves fansCount by one locally rather than refetching. For example, with 10
     * fans and not followed, it posts isFollow true; the response true makes the count 11 and
     * switches the button text.
     */
    private void setFollow() {
        if (comUser == null) {
            return;
        }
        JSONObject main = new JSONObject();
        try {
            main.put("isFollow", !comUser.isFollow());
            main.put("memberId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(HttpPath.userFollow, main, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    JSONObject object = portal.getResultObject();
                    try {
                        // getString throws JSONException when memberId is absent from the result.
                        // That jumps to the catch block and skips the local update.
                        object.getString("memberId");
                        boolean isFollow = object.getBoolean("isFollow");
                        int fansCount = comUser.getFansCount();
                        if (isFollow) {
                            fansCount++;
                        } else {
                            fansCount--;
                        }
                        comUser.setFollow(isFollow);
                        comUser.setFansCount(fansCount);
                        showComUser();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
