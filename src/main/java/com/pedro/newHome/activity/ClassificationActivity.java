/*
 * Shows a two-column grid of classification items for the navigation entry passed in the intent.
 * initData reads the serialized extra, takes a url and a title from whichever of the three
 * navigation types it is, and starts getClassificationList. That method turns the url's last path
 * segment into an id and requests the hot list. On success it retitles the bar and hands the
 * "children" JSON to setView, which parses it with Gson and wraps each item as a row for
 * RecyclerAdapter. initData relies on bar and recycler having been set in initViews.
 */
package com.pedro.newHome.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.app.SearchActivity;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.newHome.entity.ClassificationListObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能描述：分类
 */

public class ClassificationActivity extends BaseActivity{

    /**
     * Grid filled by setView; a fresh adapter is attached on every successful response.
     */
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.home_category_list_action_bar);
        recycler = findViewById(R.id.home_category_list_recycler_view);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager manager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        recycler.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        super.initData();
        String url = null;
        Object object = getIntent().getSerializableExtra(Constant.OBJECT);
        // If the extra is none of the three types, url stays null and no request is made, so the
        // grid stays empty.
        if (object instanceof HomeNavigationObject){
            HomeNavigationObject obj = (HomeNavigationObject) object;
            url = obj.getUrl();
            bar.setTitle(obj.getName());
        }
        if (object instanceof HomeNavigationObject.child){
            HomeNavigationObject.child c = (HomeNavigationObject.child) object;
            url = c.getUrl();
            bar.setTitle(c.getName());
        }
        if (object instanceof HomeNavigationObject.Banner){
            HomeNavigationObject.Banner banner = (HomeNavigationObject.Banner) object;
            url = banner.getUrl();
            bar.setTitle(banner.getName());
        }

        // Without a usable url the bar keeps the intent title and nothing is loaded.
        if (TextUtil.isString(url)){
            getClassificationList(url);
        }
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSearchClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartUtil(ClassificationActivity.this).startForActivity(SearchActivity.class);
            }
        });
    }

    private void getClassificationList(String s){
        // For "/list/12" the split gives "", "list" and "12", which is three parts, so the id is
        // 12. For "list/12" it gives two parts, so the id is 0.
        int id = getListId(s);
        HttpParams params = new HttpParams();
        params.put("id",id);
        HttpUtils.get(HttpPath.hotList, params, new MyCallback(this,true) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A failed response shows the server message and leaves the grid as it was.
                if (!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }

                try {
                    // getString throws if "title" is missing, so control jumps to the catch and
                    // "children" is never read or shown.
                    String title = portal.getResultObject().getString("title");
                    // The server title replaces the intent title only when it is non-empty.
                    if (TextUtil.isString(title)){
                        bar.setTitle(title);
                    }
                    String data = portal.getResultObject().getString("children");
                    setView(data);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    // The list id is the last segment of a three-part path, otherwise 0
    private int getListId(String s) {
        String[] temp = s.split("/");
        if (temp.length == 3){
            // A non-numeric last segment, such as "a/b/x", makes Integer.valueOf throw
            // NumberFormatException.
            return Integer.valueOf(temp[temp.length - 1]);
        }else {
            return 0;
        }
    }

    private void setView(String data) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ClassificationListObject.ClassificationItem>>(){}.getType();
        // getList iterates this list, so an empty JSON array yields an empty grid.
        List<ClassificationListObject.ClassificationItem> temp = gson.fromJson(data,type);
        List<MainRecycler> recyclers = getList(temp);
        RecyclerAdapter adapter = new RecyclerAdapter(recyclers);
        recycler.setAdapter(adapter);
    }

    /**
     * Builds one row per item, keeping the server order, and gives all of them the same view type.
     */
    private List<MainRecycler> getList(List<ClassificationListObject.ClassificationItem> temp) {
        List<MainRecycler> recyclers = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            MainRecycler recycler = new MainRecycler();
            // view type of a classification item
            recycler.setType(Recycler.HOMECLASSIFICATIONLISTITEM);
            recycler.setValue(temp.get(i));
            recyclers.add(recycler);
        }
        return recyclers;
    }
}
