/*
 * Fetches a list of articles from the URL passed in the intent and shows it in a vertical
 * RecyclerView. initData sets the layout manager and the title, then passes the "url" extra
 * through HttpPath.getHttpPath into articleList. The reply's result object maps keys to names.
 * Each pair becomes an ArticleObject, with the key as its url and the value as its name, wrapped
 * in a MainRecycler of type ARTICLELIST. The items are sorted numerically by key and handed to a
 * new RecyclerAdapter.
 */
package com.pedro.app;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.constant.Recycler;
import com.pedro.entity.ArticleObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.widget.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity {
    /**
     * Given its layout manager in initData before the request starts; its adapter is only set when
     * the reply arrives.
     */
    private RecyclerView recycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.article_list_2_action_bar);
        recycler=findViewById(R.id.article_list_2_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        // The intent must carry "title" and "url" extras; the title appears at once, the list only
        // after the request completes.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        bar.setTitle(title);
        articleList(HttpPath.getHttpPath(url));
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }

    /**
     * 获取内容列表
     * */
    private void articleList(String url){
        HttpUtils.get(url, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                JSONObject object = portal.getResultObject();
                List<MainRecycler> items = new ArrayList<>();
                for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.ARTICLELIST);
                    ArticleObject articleObject = new ArticleObject();
                    String id = iterator.next();
                    // The JSON key is stored as the url; the sort below parses it back into an
                    // int.
                    articleObject.setUrl(id);
                    try {
                        String value = object.getString(id);
                        articleObject.setName(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    recycler.setValue(articleObject);
                    items.add(recycler);
                }
                // The sort is numeric, not lexical: keys "12" and "3" give the order 3, 12, while
                // string order would put "12" first. Every key must parse as an int, or
                // Integer.valueOf throws NumberFormatException.
                Collections.sort(items, new Comparator<MainRecycler>() {
                    @Override
                    public int compare(MainRecycler o1, MainRecycler o2) {
                        int id_1 = Integer.valueOf(((ArticleObject) o1.getValue()).getUrl());
                        int id_2 = Integer.valueOf(((ArticleObject) o2.getValue()).getUrl());
                        if (id_1 > id_2){
                            return 1;
                        }else if (id_1 < id_2){
                            return -1;
                        }else {
                            return 0;
                        }
                    }
                });
                RecyclerAdapter adapter = new RecyclerAdapter(items);
                // recycler here is the activity's RecyclerView field; the loop's local
                // MainRecycler of the same name is out of scope at this point.
                recycler.setAdapter(adapter);
            }
        });
    }
}
