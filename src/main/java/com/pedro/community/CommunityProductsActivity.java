/*
 * Shows the user's products in three swipeable tabs (orders, cart and favorites), each backed by a
 * CommunityProductsFragment told its list kind through a "type" argument. initData builds the tab
 * descriptions, fragments and adapter, then replaces each tab with a TabItem view whose selected
 * state follows the TabLayout. A progress bar tracks the current page. The action bar's search
 * button opens CommunitySearchActivity, and a successful search result is handed back out through
 * StartUtil.
 */
package com.pedro.community;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.adapter.CommunityPostListAdapter;
import com.pedro.community.fragment.CommunityProductsFragment;
import com.pedro.community.view.TabItem;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityProductsActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_products);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // bar is not declared in this class, so this assigns a field inherited from the base
        // activity.
        bar = findViewById(R.id.products_action_bar);
        viewPager = findViewById(R.id.products_viewpager);
        tabLayout = findViewById(R.id.products_table);
        progressBar = findViewById(R.id.products_progressbar);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each tab is described by a map with a display "name" and a "type" key, and the order of
        // adds fixes the tab order: order, cart, favorite.
        List<BaseFragment> fragments = new ArrayList<>();
        List<Map<String, String>> tabLists = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", getString(R.string.community_goods_order));
        map.put("type", "order");
        tabLists.add(map);
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("name", getString(R.string.community_goods_cart));
        map2.put("type", "cart");
        tabLists.add(map2);
        HashMap<String, String> map3 = new HashMap<>();
        map3.put("name", getString(R.string.community_goods_favorite));
        map3.put("type", "favorite");
        tabLists.add(map3);
        // Index i of fragments matches index i of tabLists, which the custom-tab loop below relies
        // on when it pairs getTabAt(i) with tabLists.get(i).
        for (int i = 0; i < tabLists.size(); i++) {
            Map<String, String> map4 = tabLists.get(i);
            BaseFragment fragment = new CommunityProductsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", map4.get("type"));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        CommunityPostListAdapter adapter = new CommunityPostListAdapter(fragments, getSupportFragmentManager());
        // A limit of 3 covers both neighbours of any of the three pages, so every fragment stays
        // created while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // This creates the tabs from the adapter's pages, and getTabAt(i) below expects one tab
        // for each entry of tabLists.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLists.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TabItem tabItem = new TabItem(tabLayout.getContext());
            tabItem.setText(tabLists.get(i), i);
            // The first tab is already selected during setup, before the listener below is
            // attached, so its TabItem is marked by hand. Later switches are handled by the
            // listener.
            if (i == 0) {
                tabItem.setSelected(true);
            }
            tab.setCustomView(tabItem);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TabItem) {
                    TabItem tabItem = (TabItem) view;
                    tabItem.setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TabItem) {
                    TabItem tabItem = (TabItem) view;
                    tabItem.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        // The search screen is started with request code SEARCH, and its answer is handled in
        // onActivityResult.
        bar.setOnSearchClick(new MyOnClickListener() {

            @Override
            public void ndClick(View view) {
                StartUtil util = new StartUtil(CommunityProductsActivity.this);
                util.setRequest(CkRequest.SEARCH);
                util.startForActivity(CommunitySearchActivity.class);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Progress is the page position plus one, so pages 0, 1 and 2 show 1, 2 and 3. The
                // animated overload exists only from API 24 (N), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress((position + 1), true);
                } else {
                    progressBar.setProgress(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer from the search screen is forwarded, and any other result is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == CkRequest.SEARCH) {
            StartUtil util = new StartUtil(CommunityProductsActivity.this);
            // When no Intent comes back, serializable stays null and is still passed on, so the
            // result is set with a null object.
            Serializable serializable = null;
            if (data != null) {
                serializable = data.getSerializableExtra(Constant.OBJECT);
            }
            util.setSerializable(serializable);
            util.setResult();
        }
    }

}
