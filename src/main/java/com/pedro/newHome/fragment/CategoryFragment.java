/*
 * Shows a category screen that loads a gender-specific root menu from the server into a vertical
 * RecyclerView. The starting gender type comes from shared preferences and decides which of three
 * selector labels is hidden. The labels work as a small dropdown: tapping the visible option
 * expands or collapses the choices, and tapping the other option switches type and fetches again.
 * Each successful response goes to setView, which clears the values list shared with the adapter.
 * It appends one HOMEMENULABEL entry built from all "label" items, then one HOMEMENUCATEGORY entry
 * for each "category" item, and notifies the adapter. values must be changed in place, never
 * replaced, because the adapter holds that same list.
 */
package com.pedro.newHome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseFragment;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.app.SearchActivity;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment {

    private RecyclerView recycler_view;
    /**
     * Same list instance the adapter was built with; cleared and refilled on every successful
     * response.
     */
    private List<MainRecycler> values;
    private RecyclerAdapter adapter;

    private LinearLayout selectType;
    private TextView select_man,select_women1,select_women2;

    private MainActivity context;
    /**
     * Gender sent to the server: 0 after choosing select_women2, 1 after choosing select_man.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        context = (MainActivity)getActivity();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        select_man = view.findViewById(R.id.home_category_select_men);
        select_women1 = view.findViewById(R.id.home_category_select_women1);
        select_women2 = view.findViewById(R.id.home_category_select_women2);
        recycler_view = view.findViewById(R.id.home_category_recycler_view);
        selectType = view.findViewById(R.id.home_category_select_type);
    }

    @Override
    protected void initData() {
        super.initData();

        values = new ArrayList<>();
        // Falls back to 1 when no selection has been stored.
        type = MyApplication.shared.getInt(Constant.SELECTTYPE,1);

        // Type 0 hides select_man; any other value hides select_women1.
        if (type == 0){
            select_man.setVisibility(View.GONE);
        } else {
            select_women1.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        // Built on values, so the clear and add calls in setView show up after
        // notifyDataSetChanged.
        adapter = new RecyclerAdapter(values);
        recycler_view.setAdapter(adapter);

        getRootMenu(type);

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        // Only expands or collapses the select_man option; no request is made.
        select_women1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (select_man.getVisibility() == View.GONE){
                    select_man.setVisibility(View.VISIBLE);
                } else {
                    select_man.setVisibility(View.GONE);
                }
            }
        });

        // With select_man hidden this just reveals it; with select_man shown, the tap chooses type
        // 0, collapses to select_women1 and reloads.
        select_women2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (select_man.getVisibility() == View.GONE){
                    select_man.setVisibility(View.VISIBLE);
                } else {
                    select_women1.setVisibility(View.VISIBLE);
                    select_women2.setVisibility(View.GONE);
                    select_man.setVisibility(View.GONE);
                    type = 0;
                    getRootMenu(type);
                }
            }
        });

        select_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: both women labels hidden reveals select_women2; select_women2 shown
                // hides it again; otherwise (select_women1 shown, select_women2 hidden) the tap
                // chooses type 1, hides both women labels and reloads.
                if (select_women1.getVisibility() ==View.GONE && select_women2.getVisibility()==View.GONE){
                    select_women2.setVisibility(View.VISIBLE);
                } else if (select_women2.getVisibility()==View.VISIBLE){
                    select_women2.setVisibility(View.GONE);
                } else {
                    select_women1.setVisibility(View.GONE);
                    select_women2.setVisibility(View.GONE);
                    type = 1;
                    getRootMenu(type);
                }
            }
        });

    }

    @Override
    public void initBar() {
        super.initBar();
        bar.setPedroBarStyle(true);
        bar.setNameVisible(true);
        bar.setSettingVisible(false);
        bar.setTitle("");
        bar.setBackVisible(false);
        bar.setSearchVisible(true);
        bar.setSearchResource(R.mipmap.main_search);
        bar.setOnSearchClick(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                new StartUtil(context).startForActivity(SearchActivity.class);
            }
        });
        bar.setBagVisible(true);
        bar.setBagTextReset(false);
        bar.setBagResource(R.mipmap.tabbar_cart_selected);
        bar.setOnBagClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartUtil(context).startForActivity(ShoppingBagActivity.class);
            }
        });
        bar.setHomeVisible(false);
    }

    private void getRootMenu(int gender){
        HttpParams params = new HttpParams();
        params.put("gender",gender);
        HttpUtils.get(HttpPath.rootByGender, params, new MyCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A non-OK result only shows the server message; the current list stays as it is.
                if(!portal.isOK()){
                    MyToast.sendToast(context,portal.getMsg());
                    return;
                }
                try {
                    JSONObject obj = portal.getResultObject();
                    setView(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setView(JSONObject obj) throws JSONException {

        // Clearing first makes a gender switch replace the menu instead of appending to it.
        values.clear();

        // Labels are added before categories, so the single label entry is always at position 0
        // when present; a missing key or empty string skips that section.
        if(obj.has("label")){
            String str = obj.getString("label");
            if(TextUtil.isString(str)){
                // getString also returns a JSON array in text form, which Gson then parses into
                // the list.
                List<CategoryObject> list = new Gson().fromJson(str,new TypeToken<List<CategoryObject>>(){}.getType());
                setLabelView(list);
            }
        }
        if(obj.has("category")){
            String str = obj.getString("category");
            if(TextUtil.isString(str)){
                List<CategoryObject> list = new Gson().fromJson(str,new TypeToken<List<CategoryObject>>(){}.getType());
                setCategoryView(list);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Merges all labels into one entry: the color, name and url of each label are copied into a
     * menuItem. The menuItems become the children of the last CategoryObject in the list, and that
     * object is added once as HOMEMENULABEL. With 3 labels, one entry holding 3 children is added,
     * carried by the third label. An empty list still adds a new empty CategoryObject with no
     * children.
     */
    private void setLabelView(List<CategoryObject> list){
        // This local list shadows the field, which is reached through this.values at the end.
        List<CategoryObject.menuItem> values = new ArrayList<>();
        CategoryObject temp = new CategoryObject();
        MainRecycler recycler = new MainRecycler();

        for(int i=0;i<list.size();i++){
            CategoryObject.menuItem item = new CategoryObject.menuItem();
            temp = list.get(i);
            temp.setType("label");

            item.setColor(temp.getColor());
            item.setName(temp.getName());
            item.setUrl(temp.getUrl());

            values.add(item);
        }

        temp.setChildren(values);

        recycler.setValue(temp);
        recycler.setType(Recycler.HOMEMENULABEL);
        this.values.add(recycler);
    }

    /**
     * Adds one HOMEMENUCATEGORY entry per category, tagging each object's type as "category" and
     * keeping the server's order.
     */
    private void setCategoryView(List<CategoryObject> list){
        MainRecycler recycler;
        CategoryObject temp;
        int i;

        for(i=0;i<list.size();i++){
            recycler = new MainRecycler();
            temp = list.get(i);
            temp.setType("category");
            recycler.setType(Recycler.HOMEMENUCATEGORY);
            recycler.setValue(temp);

            values.add(recycler);
        }
    }
}
