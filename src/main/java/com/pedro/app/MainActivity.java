package com.pedro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.pedro.account.AccountFragment;
import com.pedro.community.fragment.CommunityMainFragment;
import com.pedro.customview.ActionBar;
import com.pedro.customview.LimitedCouponView;
import com.pedro.customview.MainTabLayout;
import com.pedro.entity.UnreadMessageCountObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.newHome.fragment.CategoryFragment;
import com.pedro.newHome.fragment.HomeFragment;
import com.pedro.store.StoreListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TableUtils;
import com.pedro.widget.MyToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen every start path leads to. Five bottom tabs: home, category and community show
 * their fragments, account shows the member's rows, and store opens the store locator. The tab
 * fragments share this activity's bar and set it up in initBar each time they are shown.
 */
public class MainActivity extends BaseActivity {

    private static final int HOME = 0;
    private static final int COMMUNITY = 2;
    private static final int STORE = 4;

    /**
     * Drives the bottom tabs. HomeItemFragment switches the home tab to "return to top" through it.
     */
    public TableUtils tableUtils;
    /**
     * True while a scroll started by the "return to top" tab runs. HomeItemFragment clears it once
     * the list is back near the top.
     */
    public boolean isFromReturnTop = false;

    private MainTabLayout tab_home;
    private MainTabLayout tab_category;
    private MainTabLayout tab_community;
    private MainTabLayout tab_account;
    private MainTabLayout tab_store;
    private LimitedCouponView limitedCoupon;

    private HomeFragment homeFragment;
    private CommunityMainFragment communityFragment;
    private AccountFragment accountFragment;
    private List<BaseFragment> fragments;
    /**
     * Index of the tab whose fragment is shown, -1 before the first one.
     */
    private int current = -1;
    /**
     * Whether the home tab was in "return to top" mode when another tab was chosen.
     */
    private boolean homeReturnTop = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = (ActionBar) findViewById(R.id.main_action_bar);
        tab_home = findViewById(R.id.main_tab_home);
        tab_category = findViewById(R.id.main_tab_category);
        tab_community = findViewById(R.id.main_tab_community);
        tab_account = findViewById(R.id.main_tab_account);
        tab_store = findViewById(R.id.main_tab_store);
        limitedCoupon = findViewById(R.id.main_limited_coupon);
    }

    @Override
    protected void initData() {
        super.initData();
        // Splash sends isErr when system init failed for lack of a network.
        if (getIntent().getBooleanExtra("isErr", false)) {
            MyToast.sendToast(this, getString(R.string.er_overtime));
        }

        tableUtils = new TableUtils();
        tableUtils.add(tab_home, getString(R.string.main_tab_home), 0)
                .add(tab_category, getString(R.string.main_tab_category), 1)
                .add(tab_community, getString(R.string.main_tab_community), 2)
                .add(tab_account, getString(R.string.main_tab_account), 3)
                .add(tab_store, getString(R.string.main_tab_store), 4);

        homeFragment = new HomeFragment();
        communityFragment = new CommunityMainFragment();
        accountFragment = new AccountFragment();
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(new CategoryFragment());
        fragments.add(communityFragment);
        fragments.add(accountFragment);

        showFragment(HOME);
        tableUtils.setMain();

        limitedCoupon.getLimitedCouponInfo();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        tableUtils.setOnClickListener(tableUtils.new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean returnTop = isReturnTop();
                super.onClick(v);
                int index = v == tab_home ? HOME : Integer.parseInt(((MainTabLayout) v).getString());
                if (index == HOME) {
                    if (current != HOME) {
                        showFragment(HOME);
                        selectHome(homeReturnTop);
                    } else if (returnTop) {
                        isFromReturnTop = true;
                        homeFragment.returnToTop();
                    }
                } else if (index == STORE) {
                    // The store locator is a screen of its own, so the current tab stays selected.
                    new StartUtil(MainActivity.this).startForActivity(StoreListActivity.class);
                    if (current == HOME) {
                        selectHome(returnTop);
                    } else {
                        tableUtils.setCurrentIndex(current);
                    }
                } else if (index != current) {
                    if (current == HOME) {
                        // The home tab leaves its "return to top" look while another tab is shown.
                        homeReturnTop = returnTop;
                        if (returnTop) {
                            tab_home.showMain();
                            tab_home.setIconSelect(false);
                        }
                    }
                    showFragment(index);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnreadCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens opened from the community tab are started by this activity, so their results are
        // handed on to the tab here.
        if (current == COMMUNITY && communityFragment.isAdded()) {
            communityFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isReturnTop() {
        return "101".equals(tab_home.getString());
    }

    private void selectHome(boolean returnTop) {
        tableUtils.setMain();
        if (returnTop) {
            tableUtils.isReturnTop(true);
        }
    }

    /**
     * Hidden fragments are held at STARTED, so only the shown one is resumed and reacts to
     * onResume and onPause.
     */
    private void showFragment(int index) {
        BaseFragment fragment = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            BaseFragment old = fragments.get(current);
            transaction.hide(old);
            transaction.setMaxLifecycle(old, Lifecycle.State.STARTED);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        transaction.commitNow();
        current = index;
        fragment.initBar();
    }

    /**
     * Badges: the account tab shows a dot for unread messages, new coupons, a VIP upgrade or a new
     * version, the community tab one for unread community messages. Both need a login.
     */
    private void getUnreadCount() {
        if (!MyApplication.loginStatus) {
            tableUtils.clearStatus();
            accountFragment.setUnread(null);
            return;
        }
        HttpUtils.get(HttpPath.UnreadMessageCount, new MyCallback(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal == null || !portal.isOK() || portal.getResultObject() == null) {
                    return;
                }
                UnreadMessageCountObject unread = new Gson().fromJson(portal.getResultObject().toString(), UnreadMessageCountObject.class);
                tableUtils.showStatus(unread.getMessageCount() > 0 || unread.getCouponCount() > 0
                        || unread.isVipUp() || unread.isAppVersionNew());
                accountFragment.setUnread(unread);
            }
        });
        HttpUtils.get(HttpPath.getUnread, new MyCallback(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal == null || !portal.isOK()) {
                    return;
                }
                JSONObject object = portal.getResultObject();
                if (object != null) {
                    tableUtils.showBoxStatus(object.optInt("unread", 0) > 0);
                }
            }
        });
    }
}
