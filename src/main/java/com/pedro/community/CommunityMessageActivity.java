/*
 * Builds one message-list tab for each menu entry fetched from the server, passing each entry to a
 * CommunityMessageListFragment as its argument. Once the menu loads, showView attaches the
 * fragments to the ViewPager through CommunityPostListAdapter, links the TabLayout and gives each
 * tab a custom TabItem. A click registered on a TabItem sends readByType for that menu, and on
 * success the fragments of that type are told to mark their messages read. Follow results are
 * forwarded to the fragment on screen, and the progress bar follows the selected page.
 */
package com.pedro.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.adapter.CommunityPostListAdapter;
import com.pedro.community.entity.MsgMenuObject;
import com.pedro.community.fragment.CommunityMessageListFragment;
import com.pedro.community.view.TabItem;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunityMessageActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ViewPager viewPager;

    /**
     * One fragment per menu entry, in server order, so an index here matches the tab index;
     * setTabText and readByType cast entries to CommunityMessageListFragment.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Stays null until the menu request succeeds and showView runs.
     */
    private CommunityPostListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_message);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.community_message_actionBar);
        tabLayout = findViewById(R.id.community_message_table);
        progressBar = findViewById(R.id.community_message_progressbar);
        viewPager = findViewById(R.id.community_message_viewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        bar.setTitle(getString(R.string.community_my_message));
        fragmentList = new ArrayList<>();
        getMsgMenu();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Progress is the one-based page number, e.g. page 0 sets 1.
                progressBar.setProgress(i + 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CkRequest.FOLLOW) {
            // Relies on the adapter built in showView; instantiateItem for the current index gives
            // the fragment of the page on screen, which then handles the result itself.
            CommunityMessageListFragment fragment = (CommunityMessageListFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
    获取消息菜单
     */
    private void getMsgMenu() {
        HttpUtils.get(HttpPath.msgMenu, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MsgMenuObject>>() {
                    }.getType();
                    List<MsgMenuObject> menuList = gson.fromJson(portal.getResultArray().toString(), type);
                    for (int i = 0; i < menuList.size(); i++) {
                        MsgMenuObject object = menuList.get(i);
                        BaseFragment fragment = new CommunityMessageListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constant.OBJECT, object);
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                    }
                    showView();
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    private void showView() {
        // Old pager children are removed before a new adapter is set.
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        adapter = new CommunityPostListAdapter(fragmentList, getSupportFragmentManager());
        // The offscreen limit equals the fragment count, so once created no page's fragment is
        // released while paging.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so setTabText must run after it
        // for getTabAt(i) to find them.
        tabLayout.setupWithViewPager(viewPager);
        setTabText(true);

        // Toggles the TabItem's selected look; the first tab's initial selection is set in
        // setTabText, not here.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v instanceof TabItem) {
                    ((TabItem) v).setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v instanceof TabItem) {
                    ((TabItem) v).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * With isCreate true a new TabItem is made for each tab and the first one marked selected;
     * with false the existing custom views are reused and only their text is refreshed from each
     * fragment's menu.
     */
    public void setTabText(boolean isCreate) {
        for (int i = 0; i < fragmentList.size(); i++) {
            CommunityMessageListFragment fragment = (CommunityMessageListFragment) fragmentList.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TabItem tabItem;
                if (isCreate) {
                    tabItem = new TabItem(tabLayout.getContext());
                    tabItem.setSizeOnClickListener(onClickListener);
                    if (i == 0) tabItem.setSelected(true);
                    tab.setCustomView(tabItem);
                } else {
                    tabItem = (TabItem) tab.getCustomView();
                }
                if (tabItem != null) {
                    tabItem.setText(fragment.getMenu(), i);
                }
            }
        }
    }

    /**
     * Marks messages of the menu's type as read on the server; on success every fragment whose
     * menu type equals it is told to update.
     */
    private void readByType(MsgMenuObject menu) {
        HttpParams params = new HttpParams();
        params.put("type", menu.getType());
        HttpUtils.get(HttpPath.readByType, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (portal.isOK()) {
                    for (int i = 0; i < fragmentList.size(); i++) {
                        CommunityMessageListFragment fragment = (CommunityMessageListFragment) fragmentList.get(i);
                        if (fragment.getMenu().getType().equals(menu.getType())) {
                            fragment.notifyRead();
                        }
                    }
                } else {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new MyOnClickListener() {
        @Override
        public void ndClick(View v) {
            // Relies on the clicked view carrying its tab's MsgMenuObject as its tag.
            MsgMenuObject object = (MsgMenuObject) v.getTag();
            readByType(object);
        }
    };
}
