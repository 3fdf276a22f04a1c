/*
 * Shows nearby stores, or in stock mode the stores holding a given product size, for a chosen
 * province and city. Startup runs in a fixed order. First the province/city table loads into map.
 * Then the location permission is checked, and the first location fix sets state, city and
 * coordinates and triggers the query. Province or city picks from a wheel popup go through
 * showBar, which updates state and city and re-runs the same query. Both query paths fill the
 * shared lists and end in setView, which switches between the recycler and the empty-result
 * layout.
 */
package com.pedro.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.StoreFunctionBar;
import com.pedro.customview.WheelPopup;
import com.pedro.entity.CityObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.ProductObject;
import com.pedro.entity.StoreObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 门店视图
 */
public class StoreListActivity extends BaseActivity {

    private StoreFunctionBar functionBar;

    private LinearLayout err_layout;
    private RecyclerView recycler;
    private RecyclerAdapter adapter;
    private WheelPopup wPopup;
    private LinearLayout stock_txt;

    /**
     * These stay at zero until the first location fix, so any store object built earlier carries
     * zero coordinates.
     */
    private double m_latitude = 0f;
    private double m_longitude = 0f;

    private List<MainRecycler> lists;
    /**
     * Maps each province name to its city entries, in the order the server first listed them. The
     * province wheel follows that order.
     */
    private LinkedHashMap<String, List<CityObject>> map;

    /**
     * An empty city means the query covers the whole province in state.
     */
    private String city;
    private String state;

    private String sn;
    private String size;

    /**
     * Set once in initData when a product object was passed in. It decides whether every query
     * goes to selectStock or to searchStore.
     */
    private boolean isStock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

    }

    @Override
    protected void initViews() {
        super.initViews();
        err_layout = findViewById(R.id.store_list_err_layout);
        bar = findViewById(R.id.store_list_action_bar);
        functionBar = findViewById(R.id.store_list_function_bar);
        recycler = findViewById(R.id.store_list_recycler);
        stock_txt = findViewById(R.id.store_list_stock_txt);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        // Stock mode depends only on whether the extra is present. sn and size are filled only
        // when the extra is a product item, and otherwise stay null.
        if (getIntent().hasExtra(Constant.OBJECT)) {
            isStock = true;
            bar.setTitle(getString(R.string.pdt_stock_title));
            stock_txt.setVisibility(View.VISIBLE);
            Object object = getIntent().getSerializableExtra(Constant.OBJECT);
            if (object instanceof ProductObject.product.item) {
                ProductObject.product.item obj = (ProductObject.product.item) object;
                sn = obj.getSn();
                size = obj.getSize();
            }
        } else {
            bar.setTitle(getString(R.string.store));
        }

        // Starts the startup chain. Loading the city table leads to the permission check, then the
        // location fix, then the first query.
        allCity();

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        functionBar.setOnClickListener(functionBar.new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The province wheel offers the map's keys. Nothing opens until allCity has
                    // filled the map.
                    case R.id.store_function_a1:
                        if (map == null) return;
                        List<String> provinces = new ArrayList<>(map.keySet());
                        showWheelPopu(provinces);
                        break;
                    // The city wheel lists the current province's entries but skips any entry
                    // whose city name equals the province name. For example, a province "A" with
                    // entries "A" and "B" offers only "B".
                    case R.id.store_function_a2:
                        if (!TextUtil.isString(state)) return;
                        if (map.get(state) == null) return;
                        List<String> city = new ArrayList<>();
                        for (int i = 0; i < map.get(state).size(); i++) {
                            CityObject cit = map.get(state).get(i);
                            if (!cit.getCity().equals(state)) {
                                city.add(cit.getCity());
                            }
                        }
                        showWheelPopu(city);
                        break;
                    // Opens the full store list with the current coordinates. In stock mode it
                    // also passes the product sn and size so that screen can filter the same way.
                    case R.id.store_function_a3:
                        StartUtil util = new StartUtil(StoreListActivity.this);
                        StoreObject object = new StoreObject();
                        if (isStock) {
                            object.setPdt_sn(sn);
                            object.setPdtSize(size);
                        }
                        object.setM_latitude(m_latitude);
                        object.setM_longitude(m_longitude);
                        util.setSerializable(object);
                        util.startForActivity(AllStoreActivity.class);
                        break;
                }
                super.onClick(v);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permission is granted, location is requested. When it is denied, an alert appears.
        // Cancel only shows a toast, while "open" goes to the app's settings page and closes this
        // screen.
        if (requestCode == Constant.PERMISSION_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation(listener);
            } else {
                new MyAlert.Builder(this)
                        .setMsg(getString(R.string.need_location_permission))
                        .setLeft(getString(R.string.cancel), new AlertClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                MyToast.sendToast(StoreListActivity.this, getString(R.string.er_permission_location));
                            }
                        })
                        .setRight(getString(R.string.open), new AlertClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                Intent intent = getAppDetailSettingIntent(StoreListActivity.this);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Handles each location fix. It records province, city and coordinates, refreshes the function
     * bar and runs the query that matches the mode.
     */
    private BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            state = bdLocation.getProvince();
            city = bdLocation.getCity();
            // When the city equals the province, as with a province-level city, the city is
            // cleared so the query covers the whole province. For example, province "X" with city
            // "X" gives city "".
            if (state != null && state.equals(city)) city = "";
            m_latitude = bdLocation.getLatitude();
            m_longitude = bdLocation.getLongitude();
            functionBar.setProvince(state);
            functionBar.setCity(city);
            closeLocation();

            if (isStock) {
                selectStock();
            } else {
                searchStore();
            }

        }
    };

    /**
     * Builds a new popup on every call. Confirm hands the selected text to showBar. Dismissing,
     * after a confirm or not, rewrites the bar from state and city, so a cancelled pick restores
     * the previous labels.
     */
    private void showWheelPopu(List<?> provinces) {
        wPopup = new WheelPopup(this, bar);
        wPopup.setNextText(getString(R.string.confirm));
        wPopup.setItems(provinces);
        wPopup.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String province = wPopup.getWheel().getSeletedItem().toString();
                err_layout.setVisibility(View.GONE);
                showBar(province);
                wPopup.dismiss();
            }
        });
        wPopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                functionBar.setProvince(state);
                functionBar.setCity(city);
            }
        });
        wPopup.showPopup();

    }

    /**
     * 当前省市变化更新视图
     */
    private void showBar(String province) {
        // A pick is classed by whether it is a key in map. A province key switches the province
        // and clears the city. Any other value is taken as a city of the current province. For
        // example, with state "A" and city "C", picking "B" gives state "B" and city "". Picking
        // "A" again only refreshes the label and sends no query.
        if (map.containsKey(province)) {
            if (province.equals(state)) {
                functionBar.setProvince(state);
                return;
            }
            state = province;
            city = "";
        } else {
            if (province.equals(city)) {
                functionBar.setCity(city);
                return;
            }
            city = province;
        }

        functionBar.setProvince(state);
        functionBar.setCity(city);
        if (isStock) {
            selectStock();
        } else {
            searchStore();
        }

    }

    /**
     * Queries stock of product sn/size at one of three levels. Level 2 uses the city code when a
     * city is set, level 1 uses the province code when only a province is set, and level 0 uses an
     * empty code.
     */
    private void selectStock() {
        HttpParams params = new HttpParams();
        params.put("sn", sn);
        params.put("size", size);

        // No request is sent when the current province has no entry in the city table.
        if (map.get(state) == null) return;
        if (TextUtil.isString(city)) {

            // The city code comes from the entry whose name matches city. If several entries
            // match, the last one wins.
            for (int i = 0; i < map.get(state).size(); i++) {
                CityObject citys = map.get(state).get(i);
                if (citys.getCity().equals(city)) {
                    params.put("code", citys.getCityCode());
                    params.put("itemClass", 2);
                }
            }

        } else {
            if (TextUtil.isString(state)) {
                // The province code is read from the province's first city entry.
                params.put("code", map.get(state).get(0).getProvinceCode());
                params.put("itemClass", 1);
            } else {
                params.put("code", "");
                params.put("itemClass", 0);
            }
        }

        HttpUtils.get(HttpPath.selectStock, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // A server-side failure shows its message and leaves the current list and view
                // unchanged.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                // The list is cleared and refilled in place rather than replaced. setView builds
                // the adapter only once with this instance and afterwards just calls
                // notifyDataSetChanged.
                if (lists == null)
                    lists = new ArrayList<>();
                else
                    lists.clear();

                for (int i = 0; i < portal.getResultArray().length(); i++) {
                    MainRecycler recyclerObject = new MainRecycler();
                    recyclerObject.setType(Recycler.STORE);
                    Gson gson = new Gson();
                    try {
                        StoreObject object = gson.fromJson(portal.getResultArray().getJSONObject(i).toString(), StoreObject.class);
                        object.setM_latitude(m_latitude);
                        object.setM_longitude(m_longitude);
                        // Stock results also carry the requested size, which plain store results
                        // do not.
                        object.setPdtSize(size);
                        recyclerObject.setValue(object);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lists.add(recyclerObject);
                }

                setView();
            }

            // A failed request empties the list so setView shows the empty-result layout instead
            // of stale stores.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (lists == null)
                    lists = new ArrayList<>();
                else
                    lists.clear();
                setView();
            }
        });
    }

    /**
     * 查询省市门店
     */
    private void searchStore() {
        // Queries stores by province and city names. An empty city asks for the whole province.
        // This path has no error handler, so a failed request keeps the previous list on screen.
        HttpParams params = new HttpParams();
        params.put("state", state);
        params.put("city", city);

        HttpUtils.get(HttpPath.searchStore, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                if (lists == null)
                    lists = new ArrayList<>();
                else
                    lists.clear();

                // Each result becomes a store row carrying the user's coordinates, which the row
                // can use for distance.
                for (int i = 0; i < portal.getResultArray().length(); i++) {
                    MainRecycler recyclerObject = new MainRecycler();
                    recyclerObject.setType(Recycler.STORE);
                    Gson gson = new Gson();
                    try {
                        StoreObject object = gson.fromJson(portal.getResultArray().getJSONObject(i).toString(), StoreObject.class);
                        object.setM_latitude(m_latitude);
                        object.setM_longitude(m_longitude);

                        recyclerObject.setValue(object);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lists.add(recyclerObject);
                }

                setView();
            }
        });

    }

    /**
     * An empty list shows the error layout and hides the recycler, and a non-empty list does the
     * reverse. The adapter is created on the first call and only notified after that.
     */
    private void setView() {
        if (lists.size() > 0) {
            err_layout.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        } else {
            err_layout.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new RecyclerAdapter(lists);
            recycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the entry most recently parsed in allCity. It is reassigned for each result item.
     */
    private CityObject citys;

    /**
     * Groups the city entries by province. For example, (P1,C1), (P1,C2), (P2,C3) becomes
     * {P1:[C1,C2], P2:[C3]}. Only after the table succeeds is location requested, so map exists
     * before any query runs.
     */
    private void allCity() {
        HttpUtils.get(HttpPath.allCity, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                // The table is rebuilt from scratch on each successful load.
                map = new LinkedHashMap<>();

                for (int i = 0; i < portal.getResultArray().length(); i++) {
                    Gson gson = new Gson();
                    try {
                        citys = gson.fromJson(portal.getResultArray().get(i).toString(), CityObject.class);

                        List<CityObject> city;
                        if (map.containsKey(citys.getProvince()))
                            city = map.get(citys.getProvince());
                        else
                            city = new ArrayList<>();

                        city.add(citys);
                        map.put(citys.getProvince(), city);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // If checkPermission returns false, location starts from
                // onRequestPermissionsResult instead, once the request for PERMISSION_LOCATION is
                // granted.
                if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Constant.PERMISSION_LOCATION)) {
                    getLocation(listener);
                }
            }
        });
    }

}
