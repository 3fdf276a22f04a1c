/*
 * Drives the search screen. On load it fetches the input hint, the hot keywords and the user's
 * past searches, and posts the locally stored browsing history to get product entries for the
 * grid. Keywords from the search box, hot chips and history chips all go through searchContent,
 * which logs an analytics event and opens ProductListActivity with the SEARCH request code.
 * Returning from that screen reruns initData, and setFlow clears each chip layout first so the
 * reload does not stack chips. The scan button needs policy consent and camera permission before
 * CaptureActivity opens.
 */
package com.pedro.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.HistoryPdtAdapter;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.FlowLayout;
import com.pedro.customview.SearchView;
import com.pedro.customview.ShownGridView;
import com.pedro.entity.HistoryPdtObject;
import com.pedro.entity.SearchObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.AlertClickListener;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.PdtHistoryUtil;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyAlert;
import com.pedro.widget.MyToast;
import com.pedro.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private SearchView search;
    private ImageView scan;
    private FlowLayout hot,history;
    private ShownGridView browse_grid;
    private TextView no_history;
    private LinearLayout history_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.sc_action_bar);
        scan = findViewById(R.id.sc_scan);
        search = findViewById(R.id.sc_layout);
        hot = findViewById(R.id.sc_hot);
        history = findViewById(R.id.sc_history);
        no_history = findViewById(R.id.sc_no_history);
        browse_grid = findViewById(R.id.sc_browse_grid);
        history_layout = findViewById(R.id.sc_history_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        searchInfo();

        // Only the section's visibility depends on login; browseHistory is requested either way.
        if (!MyApplication.loginStatus) {
            history_layout.setVisibility(View.GONE);
        }
        browseHistory();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        search.setOnSearchListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false
                // and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyBoardCancle();
                    searchContent(search.getSearchStr());
                    return true;
                }
                return false;
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY,false)) {
                    // startScan runs here only when checkPermission returns true, and a grant
                    // reported later in onRequestPermissionsResult also starts the scan.
                    if (checkPermission(Manifest.permission.CAMERA, Constant.PERMISSION_CAMERA)) {
                        startScan();
                    }
                } else {
                    showPolicyPopup();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the product list reloads the hint, the chips and the browsing history;
        // unlike RepairActivity, the result code is not checked.
        if (requestCode == CkRequest.SEARCH) {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, and an empty results array, as Android reports for
        // an interrupted request, is ignored.
        if (requestCode == Constant.PERMISSION_CAMERA && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                new MyAlert.Builder(SearchActivity.this)
                        .setMsg(getString(R.string.need_camera_permission))
                        .setLeft(getString(R.string.cancel), new AlertClickListener() {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                MyToast.sendToast(SearchActivity.this,getString(R.string.er_permission_camera));
                            }
                        })
                        .setRight(getString(R.string.open), new AlertClickListener() {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                // Opening the app's settings page also finishes this screen.
                                Intent intent = getAppDetailSettingIntent(SearchActivity.this);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            } else {
                startScan();
            }
        }
    }

    private void startScan() {
        StartUtil startUtil = new StartUtil(SearchActivity.this);
        startUtil.setRequest(CkRequest.SCAN);
        startUtil.startForActivity(CaptureActivity.class);
    }

    /**********************  HTTP  ***************************/

    /**
     * 浏览记录
     */
    private void browseHistory() {
        // The request body is the locally kept history array; with nothing stored, no request is
        // sent and the grid keeps whatever adapter it had.
        JSONArray requestArray = PdtHistoryUtil.getHistory(this);
        if (requestArray == null || requestArray.length() == 0) {
            return;
        }

        HttpUtils.post(HttpPath.browseHistory, requestArray, new MyCallback(SearchActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }

                Gson gson = new Gson();
                List<HistoryPdtObject> list = new ArrayList<>();
                // Each entry is deserialised with Gson on its own, and one that fails to parse is
                // skipped without stopping the rest.
                for (int i = 0; i < portal.getResultArray().length(); i++) {
                    try {
                        String jsonString = portal.getResultArray().getJSONObject(i).toString();
                        HistoryPdtObject object = gson.fromJson(jsonString,HistoryPdtObject.class);
                        list.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The server order is reversed before display, so [A, B, C] shows as C, B, A.
                Collections.reverse(list);

                HistoryPdtAdapter adapter = new HistoryPdtAdapter(SearchActivity.this,list);
                browse_grid.setAdapter(adapter);
            }
        });
    }

    /**
     * 查询搜索栏信息
     */
    private void searchInfo() {

        HttpUtils.get(HttpPath.searchInfo, new MyCallback(SearchActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A failed response shows the server's message, and the hint and chips stay as
                // they were.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }

                JSONObject resultObject = portal.getResultObject();
                try {
                    // All three fields share one try block, so a missing key stops the rest;
                    // without "hotSearches", the history chips and no_history are left untouched.
                    search.setEditHint(resultObject.getString("searchPlaceholder"));

                    JSONArray hotArray = resultObject.getJSONArray("hotSearches");
                    setFlow(hot,hotArray,true);

                    JSONArray historyArray = portal.getResultObject().getJSONArray("searchHistoryList");
                    // An empty history shows the no_history text instead of building chips.
                    if (historyArray.length() > 0) {
                        setFlow(history,historyArray,false);
                        no_history.setVisibility(View.GONE);
                    } else {
                        no_history.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 搜索
     */
    private void searchContent(String keyWord) {
        // For logged-in users the user id is appended, so keyword "lamp" with id 42 is logged as
        // "lamp,42"; guests send the bare keyword.
        String eventString = keyWord;
        if (MyApplication.loginStatus) {
            eventString = keyWord + "," + MyApplication.getUser_2().getUserId();
        }
        MobclickAgent.onEvent(this,"input_search_id",eventString);

        // The keyword and a search title travel to ProductListActivity as one serialisable object,
        // and the SEARCH request code brings control back to onActivityResult.
        SearchObject object = new SearchObject();
        object.setKeyWord(keyWord);
        object.setTitle(getString(R.string.search));

        StartUtil startUtil = new StartUtil(SearchActivity.this);
        startUtil.setSerializable(object);
        startUtil.setRequest(CkRequest.SEARCH);
        startUtil.startForActivity(ProductListActivity.class);
    }


    /*****************    Tool ****************/

    private void setFlow(FlowLayout layout, JSONArray array, boolean isHot) {
        // Clearing first keeps repeated initData runs from adding duplicate chips.
        layout.removeAllViews();

        for (int i = 0; i < array.length(); i++) {
            try {
                String values = array.getString(i);
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.flow_textview,hot,false);
                tv.setText(values);
                // The tag carries the keyword, which the click handler reads back.
                tv.setTag(values);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String keyWord = v.getTag().toString();

                        // Only hot chips log hot_search_id here. searchContent then logs
                        // input_search_id for every chip, so a hot chip tap records two events.
                        if (isHot) {
                            String eventString = keyWord;
                            if (MyApplication.loginStatus) {
                                eventString = keyWord + "," + MyApplication.getUser_2().getUserId();
                            }
                            MobclickAgent.onEvent(SearchActivity.this,"hot_search_id",eventString);
                        }
                        searchContent(keyWord);
                    }
                });
                layout.addView(tv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
