/*
 * Lists the repair causes fetched from the server and hands the tapped one back to the caller.
 * allItem runs once from initData, collects each entry's "item" string into lists and only then
 * builds the adapter. A tap reads the text from the row's tag and returns it under the "cause"
 * key, the key RepairActivity reads in onActivityResult.
 */
package com.pedro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.model.Response;
import com.pedro.adapter.RepairItemsAdapter;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairItemsActivity extends BaseActivity {

    private ListView list;

    private List<String> lists;
    private RepairItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_items);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.repair_items_action_bar);
        list = findViewById(R.id.repair_items_list);
    }

    @Override
    protected void initData() {
        super.initData();
        lists = new ArrayList<>();
        allItem();
    }

    @Override
    protected void initEventListeners() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry the cause text as their tag, so the value is read from the view
                // instead of from lists by position.
                String item = view.getTag().toString();

                StartUtil startUtil = new StartUtil(RepairItemsActivity.this);
                startUtil.putExtra("cause",item);
                startUtil.setResult();
            }
        });
    }

    private void allItem() {
        HttpUtils.get(HttpPath.repairAllItems, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // On a failed response no adapter is set, and the list stays empty.
                if (!portal.isOK()) {
                    return;
                }

                JSONArray itemArray = portal.getResultArray();
                // An entry without "item" is skipped by the catch, so lists can be shorter than
                // the server array; five entries with one malformed give four rows.
                for (int i = 0; i < itemArray.length(); i++) {
                    try {
                        JSONObject itemObject = itemArray.getJSONObject(i);
                        String item = itemObject.getString("item");
                        lists.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is created only after all rows are collected, and the keys passed on
                // are exactly the strings gathered above.
                adapter = new RepairItemsAdapter(RepairItemsActivity.this,lists);
                list.setAdapter(adapter);
            }
        });
    }
}
