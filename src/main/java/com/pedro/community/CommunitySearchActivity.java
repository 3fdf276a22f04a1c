/*
 * Runs the community search screen: submitting text from the search view opens
 * CommunitySearchResultActivity with that text. Two tabs, built only once the goods categories
 * arrive from the server, each hold a CommunityGoodsCategoryFragment given the same category JSON
 * and a type of female or male. Results coming back as RESULT_OK are passed on to this activity's
 * own caller through StartUtil.setResult, with the Serializable extra under Constant.OBJECT. The
 * tabs use BBSTabItem custom views whose selected state is kept in step with the pager by the tab
 * listener.
 */
package com.pedro.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.adapter.CommunityPostListAdapter;
import com.pedro.community.fragment.CommunityGoodsCategoryFragment;
import com.pedro.community.view.BBSTabItem;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.SearchView;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunitySearchActivity extends BaseActivity {
    private SearchView searchView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Search text read from the search view when the search action fires.
     */
    private String cStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchView = findViewById(R.id.community_search_search_view);
        viewPager = findViewById(R.id.community_search_viewpager);
        tabLayout = findViewById(R.id.community_search_table);
    }

    @Override
    protected void initData() {
        super.initData();
        // The pager and tabs stay empty until the category request succeeds and initFragment runs.
        getCategory();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        searchView.setOnSearchListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled: it always hides the keyboard and reports the
                // action as handled, but opens results only when the text passes
                // TextUtil.isString; other actions return false.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        keyBoardCancle();
                        cStr = searchView.getSearchStr();
                        if (TextUtil.isString(cStr)) {
                            StartUtil startUtil = new StartUtil(CommunitySearchActivity.this);
                            // CkRequest.SEARCH asks for a result, which returns through
                            // onActivityResult.
                            startUtil.setRequest(CkRequest.SEARCH);
                            startUtil.putExtra("cStr", cStr);
                            startUtil.startForActivity(CommunitySearchResultActivity.class);
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with non-null data is forwarded, whatever the request code: the
        // Constant.OBJECT extra is passed up to this screen's caller via StartUtil.setResult.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    StartUtil startUtil = new StartUtil(this);
                    startUtil.setSerializable(
                            data.getSerializableExtra(Constant.OBJECT)
                    );
                    startUtil.setResult();
                }
                break;
        }
    }

    private void getCategory() {
        HttpUtils.get(
                HttpPath.communityGoodsCategory,
                new MyCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (portal.isOK()) {
                            String categoryStr = portal.getResultObject().toString();
                            initFragment(categoryStr);
                        } else {
                            MyToast.sendToast(
                                    CommunitySearchActivity.this,
                                    portal.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds one fragment per tabTypes entry in list order, so tab 0 is female and tab 1 is male;
     * each fragment gets its tab's type and the raw category JSON under data.
     */
    private void initFragment(String categoryStr) {
        List<BaseFragment> fragments = new ArrayList<>();
        // tab的类型
        List<Map<String, String>> tabTypes = new ArrayList<>();
        Map<String, String> t0 = new HashMap<>();
        t0.put("name",getString(R.string.female));
        t0.put("type", "female");
        tabTypes.add(t0);
        Map<String, String> t1 = new HashMap<>();
        t1.put("name",getString(R.string.male));
        t1.put("type", "male");
        tabTypes.add(t1);

        for (int i = 0; i < tabTypes.size(); i++) {
            Map<String, String> m = tabTypes.get(i);
            BaseFragment fragment = new CommunityGoodsCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", m.get("type"));
            bundle.putString("data", categoryStr);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        CommunityPostListAdapter adapter = new CommunityPostListAdapter(fragments, getSupportFragmentManager());
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) below finds a tab
        // for each entry in tabTypes.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTypes.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            BBSTabItem tabItem = new BBSTabItem(this);
            tabItem.setIndicator(tabTypes.get(i).get("name"));
            // The tab listener is added only later, so it never sees tab 0 being selected at
            // setup; its view is marked selected here instead.
            if (i == 0) {
                tabItem.setSelected(true);
            }
            tab.setCustomView(tabItem);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs with a BBSTabItem view change look and move the pager; the unselected
                // callback clears the same flag.
                View view = tab.getCustomView();
                if (view instanceof BBSTabItem) {
                    ((BBSTabItem)view).setSelected(true);
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof BBSTabItem) {
                    ((BBSTabItem)view).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
    }
}
