/*
 * Reads the intent's data URI and shows its "title" query parameter in the action bar. The URI is
 * kept in a field after initData runs.
 */
package com.pedro.app;

import android.net.Uri;
import android.os.Bundle;

public class CustomerServiceActivity extends BaseActivity {
    private Uri uri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.customer_service_action_bar);
    }

    @Override
    protected void initData() {
        super.initData();
        // The activity must be launched with a data URI, because initData reads a query parameter
        // from it immediately.
        uri = getIntent().getData();
        bar.setTitle(uri.getQueryParameter("title"));

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }
}
