/*
 * Shows one list of categories chosen by gender from JSON passed in the fragment arguments. The
 * "data" argument is a JSON object whose "male" and "female" entries hold category arrays, and the
 * "type" argument picks which one is used. Each category is tagged "category" and wrapped in a
 * COMMUNITYCATEGORY row of the adapter's list.
 */
package com.pedro.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityGoodsCategoryFragment extends BaseFragment {
    private String type;
    /**
     * Defaults to empty, so without arguments no list is built.
     */
    private String data = "";
    private RecyclerView recycler_view;
    private RecyclerAdapter adapter;
    private List<MainRecycler> values;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_goods_category, container, false);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            data = getArguments().getString("data");
        }
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recycler_view = view.findViewById(R.id.community_goods_category_recycler_view);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter keeps this list, so setView fills it in place and then notifies.
        values = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Needs recycler_view, which initViews looks up.
        recycler_view.setLayoutManager(manager);
        adapter = new RecyclerAdapter(values);
        recycler_view.setAdapter(adapter);
        if (TextUtil.isString(data))
            setView(data);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }

    private void setView(String dataStr) {
        values.clear();
        try {
            JSONObject jb = new JSONObject(dataStr);
            // Only a "male" type with a "male" key reads the male list; every other case,
            // including a male type whose key is missing, falls to the female list if that key
            // exists. getString returns the array's JSON text, which Gson then parses.
            if ("male".equals(type) && jb.has("male")) {
                String maleData = jb.getString("male");
                if (TextUtil.isString(maleData)) {
                    List<CategoryObject> list = new Gson().fromJson(maleData, new TypeToken<List<CategoryObject>>() {
                    }.getType());
                    setCategoryView(list);
                }
            } else if (jb.has("female")) {
                String femaleData = jb.getString("female");
                if (TextUtil.isString(femaleData)) {
                    List<CategoryObject> list = new Gson().fromJson(femaleData, new TypeToken<List<CategoryObject>>() {
                    }.getType());
                    setCategoryView(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private void setCategoryView(List<CategoryObject> list) {
        for (int i = 0; i < list.size(); i++) {
            MainRecycler mainRecycler = new MainRecycler();
            CategoryObject categoryObject = list.get(i);
            // Every category is marked "category" before it is wrapped for display.
            categoryObject.setType("category");
            mainRecycler.setType(Recycler.COMMUNITYCATEGORY);
            mainRecycler.setValue(categoryObject);
            values.add(mainRecycler);
        }
    }
}
