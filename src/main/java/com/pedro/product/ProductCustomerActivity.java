/*
 * Shows the products from the locally stored browse history in a grid. The saved entries from
 * PdtHistoryUtil are posted to the browseHistory endpoint. Each object in the reply is turned into
 * a HistoryPdtObject with Gson and shown through HistoryPdtAdapter in reverse reply order. With no
 * stored history no request is made and the grid gets no adapter.
 */
package com.pedro.product;

import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.HistoryPdtAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.entity.HistoryPdtObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.PdtHistoryUtil;
import com.pedro.widget.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductCustomerActivity extends BaseActivity {

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_customer);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bar = findViewById(R.id.product_customer_bar);
        gridView = findViewById(R.id.product_customer_grid);

    }

    @Override
    protected void initData() {
        super.initData();

        bar.setTitle(getString(R.string.customer_product));
        browseHistory();

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

    }

    private void browseHistory() {

        JSONArray jsonArray = PdtHistoryUtil.getHistory(this);

        // Covers both a missing and an empty history, so the server is never called with nothing
        // to look up.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        HttpUtils.post(HttpPath.browseHistory, jsonArray, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                } else {
                    Gson gson = new Gson();
                    List<HistoryPdtObject> historyList = new ArrayList<>();
                    // An element that cannot be read as a JSONObject is printed and skipped, so
                    // the grid may show fewer items than the reply holds.
                    for (int i = 0; i < portal.getResultArray().length(); i++) {
                        try {
                            historyList.add(gson.fromJson(portal.getResultArray().getJSONObject(i).toString(),
                                    HistoryPdtObject.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reversal shows the reply's last element first: a reply of A, B, C fills the
                    // grid as C, B, A.
                    Collections.reverse(historyList);
                    HistoryPdtAdapter adapter = new HistoryPdtAdapter(ProductCustomerActivity.this, historyList);
                    gridView.setAdapter(adapter);
                }
            }
        });

    }

}
