/*
 * Shows the installed version and asks the server for the latest release. Depending on the answer,
 * it reveals either an update row that downloads the APK or a label saying the app is current. The
 * download address stored from that response is what the update row's click handler passes to the
 * downloader.
 */
package com.pedro.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.widget.MyToast;

import org.json.JSONException;

/**
 * 版本说明
 */
public class VersionActivity extends BaseActivity {
    private TextView code, last;
    private LinearLayout update;
    /**
     * Download address from the latest-version response. It is null until the response arrives,
     * and the update row is made visible only in that same response after url is set.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.version_action_bar);
        code = findViewById(R.id.version_code);
        update = findViewById(R.id.version_update);
        last = findViewById(R.id.version_last);
    }

    @Override
    protected void initData() {
        super.initData();
        code.setText(app.appVersion(2));
        versionLatest();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.downLoadAPK(VersionActivity.this, url);
            }
        });
    }

    /**
     * 获取最新版本及下载地址，服务端版本号较大时显示更新入口，否则显示已是最新
     */
    private void versionLatest() {
        HttpParams params = new HttpParams();
        params.put("versionCode", app.appVersion(3));
        HttpUtils.get(HttpPath.versionLatest, params, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // On failure neither row is revealed; only the server message appears.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                // A missing key is logged and leaves both rows as they were. Because url is read
                // first, a missing versionCode still leaves url set.
                try {
                    url = portal.getResultObject().getString("appDirectDownloadAddress");
                    int versionCodeL = portal.getResultObject().getInt("versionCode");
                    int versionCode = Integer.valueOf(app.appVersion(3));
                    // Compares integer version codes. A local 12 against a server 13 shows the
                    // update row; a local 13 or higher shows the latest label instead.
                    if(versionCode < versionCodeL) {
                        update.setVisibility(View.VISIBLE);
                    } else {
                        last.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
