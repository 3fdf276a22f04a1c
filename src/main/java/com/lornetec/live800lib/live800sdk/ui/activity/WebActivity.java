package com.lornetec.live800lib.live800sdk.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView1;
import com.lornetec.live800sdk.R;

/**
 * Shows a web page inside the SDK. Extras: "path" is the URL to open, "title" the optional bar
 * title; without a title the bar shows the page's own title once it loads.
 */
public class WebActivity extends BaseActivity {

    private ActionbarView1 actionbarView = null;
    private WebView webview = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.liv_activity_web);

        final String title = getIntent().getStringExtra("title");
        String path = getIntent().getStringExtra("path");

        // Without a BackListener the bar's back area finishes this screen.
        actionbarView = new ActionbarView1(this);
        actionbarView.userBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            actionbarView.setTitle(title);
        }
        LinearLayout rootLl = findViewById(R.id.liv_root_ll);
        rootLl.addView(actionbarView, 0);

        webview = findViewById(R.id.web);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Links keep opening in this WebView rather than in an outside browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    actionbarView.setTitle(pageTitle);
                }
            }
        });
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        webview.loadUrl(path);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and closes the screen only at its start.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
