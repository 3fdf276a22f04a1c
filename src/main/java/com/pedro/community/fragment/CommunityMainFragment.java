package com.pedro.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.CommunityMessageActivity;
import com.pedro.community.CommunityPostInitActivity;
import com.pedro.community.CommunityUserActivity;
import com.pedro.community.adapter.CommunityPostListAdapter;
import com.pedro.community.entity.ComMenuObject;
import com.pedro.community.view.TabItem;
import com.pedro.constant.Constant;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one CommunityListFragment per menu entry from the server, with one tab for each. The
 * progress bar shows how far the current page is through the tabs.
 */
public class CommunityMainFragment extends BaseFragment {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView add;
    private ProgressBar progressBar;
    private CommunityPostListAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The click handlers cast this context to BaseActivity, so the fragment must be inflated
        // inside a BaseActivity.
        view = inflater.inflate(R.layout.fragment_community, container, false);
        context = view.getContext();
        return view;
    }



    @Override
    protected void initViews() {
        super.initViews();

        viewPager = view.findViewById(R.id.community_viewpager);
        add = view.findViewById(R.id.community_add);
        tabLayout = view.findViewById(R.id.community_table);
        progressBar = view.findViewById(R.id.community_progressbar);
    }

    @Override
    protected void initData() {
        super.initData();

        //1.获取帖子菜单
        getPostMenu();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // ProgressBar.setProgress(int, boolean) needs API 24. The value is position+1, so the
            // last tab fills the bar: with 3 tabs, page index 2 gives progress 3 of max 3.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onPageSelected(int position) {
                //进度条显示当前页
                progressBar.setProgress(position+1,true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Creating a post only opens once the user passes checkUser. Otherwise the click does
        // nothing here.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建帖子
                if(!((BaseActivity)context).checkUser()){
                    return;
                }
                new StartUtil(context).startForActivity(CommunityPostInitActivity.class);
            }
        });
    }

    @Override
    public void initBar() {
        super.initBar();

        bar.setPedroBarStyle(true);
        bar.setNameVisible(true);
        bar.setSettingVisible(false);
        //1.设置标题
        bar.setTitle("");
        //2.隐藏搜索控件
        bar.setSearchVisible(false);
        //3.显示消息控件
        bar.setBagVisible(true);
        bar.setBagTextReset(true);
        bar.setBagResource(R.mipmap.community_message);
        bar.setOnBagClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到CommunityMessageActivity
                if(!((BaseActivity)context).checkUser()){
                    return;
                }
                new StartUtil(context).startForActivity(CommunityMessageActivity.class);
            }
        });
        //4.显示个人中心控件
        bar.setHomeVisible(true);
        bar.setHomeResource(R.mipmap.community_my_account);
        bar.setOnHomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到CommunityUserActivity
                if(!((BaseActivity)context).checkUser()){
                    return;
                }
                new StartUtil(context).startForActivity(CommunityUserActivity.class);
            }
        });
    }

    /**
     * The unread count is fetched again on every resume, so the badge catches up after returning
     * from the message screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        //获取系统消息未读量
        getMsgUnread();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the page currently shown gets the result, so only that tab refreshes. The cast
        // holds because getPostMenu fills the adapter with CommunityListFragment pages only.
        super.onActivityResult(requestCode, resultCode, data);

        //根据当前tab刷新页面数据
        CommunityListFragment page = (CommunityListFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        page.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取系统消息未读
     */
    private void getMsgUnread() {
        HttpUtils.get(HttpPath.msgUnread, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(context.getApplicationContext(),portal.getMsg());
                    return;
                }
                JSONObject object = portal.getResultObject();
                // A result without "unread" leaves the badge as it was.
                if(object.has("unread")){
                    try {
                        int unread = object.getInt("unread");
                        bar.setBagState(unread);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取帖子菜单
     */
    private void getPostMenu() {
        HttpUtils.get(HttpPath.postMenu, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if(!portal.isOK()){
                    MyToast.sendToast(context.getApplicationContext(),portal.getMsg());
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<ComMenuObject>>(){}.getType();
                // Each entry in the result array becomes one page and one tab, in the same order.
                List<ComMenuObject> list = gson.fromJson(portal.getResultArray().toString(),type);

                List<BaseFragment> fragments = new ArrayList<>();

                for(int i=0;i<list.size();i++){
                    ComMenuObject menuObject = list.get(i);
                    BaseFragment fragment = new CommunityListFragment();
                    Bundle bundle = new Bundle();
                    // Each page reads its menu entry from its arguments under Constant.OBJECT.
                    bundle.putSerializable(Constant.OBJECT,menuObject);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }

                // The old pages are removed before the new adapter goes in, because the menu can
                // be loaded again over an existing pager.
                viewPager.removeAllViews();
                viewPager.removeAllViewsInLayout();
                adapter = new CommunityPostListAdapter(fragments,getChildFragmentManager());
                // The max equals the page count, to match the position+1 progress in
                // onPageSelected.
                progressBar.setMax(fragments.size());
                // The limit equals the page count, so every tab stays alive and keeps its list
                // while swiping. ViewPager treats a limit below 1 as 1.
                viewPager.setOffscreenPageLimit(fragments.size());
                viewPager.setAdapter(adapter);
                // The tabs are created here from the adapter. getTabAt(i) below only returns tabs
                // after this call.
                tabLayout.setupWithViewPager(viewPager);

                //为每个tab设置自定义视图
                for (int i = 0; i < list.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    TabItem tabItem = new TabItem(tabLayout.getContext());
                    tabItem.setText(list.get(i),i);
                    // The first tab is marked by hand because the selection listener is added
                    // after the tabs exist, so it never sees this initial selection.
                    if(i == 0){
                        tabItem.setSelected(true);
                    }
                    tab.setCustomView(tabItem);
                }

                //自定义tab的选择状态
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // TabLayout does not update the custom TabItem itself, so its selected
                        // look is switched here. Tabs without a TabItem are skipped.
                        View view = tab.getCustomView();
                        if(view instanceof TabItem){
                            ((TabItem)view).setSelected(true);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View view = tab.getCustomView();
                        if(view instanceof TabItem){
                            ((TabItem)view).setSelected(false);
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                //调整tab的选中为第一个
                viewPager.setCurrentItem(0);
            }
        });
    }
}
