/*
 * Shows the satisfaction-evaluation web page and closes SDK screens when it is done. onCreate sets
 * the page-open flag, adds the action bar, reads the caller's type extra and calls assignViews.
 * assignViews configures the WebView, exposes ExchangeDataObj to the page script and loads an
 * evaluation URL built from the connect response and the stored conversation; if no URL can be
 * built, the screen closes at once. The page reports back through evaluateStatus, which shows a
 * toast, marks the conversation evaluated on status 200 and then closes screens by type, as the
 * back key and the action bar back do.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornetec.live800lib.session.FeatureFlags;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView1;
import com.lornetec.live800sdk.R;

public class EvaluateWebActivity extends BaseActivity {
    /**
     * Type extra for opening from the chat screen; with it, finishing closes every SDK screen.
     */
    public static final int CHAT_ACTIVITY = 1;
    /**
     * Type extra for opening from an end-of-chat message; with it, back closes only the screens
     * above chat.
     */
    public static final int END_MESSAGE = 2;

    private ActionbarView1 actionbarView = null;
    private LinearLayout root_ll = null;
    private WebView webview = null;
    /**
     * 0 when the extra is missing: on back it acts like CHAT_ACTIVITY, in evaluateStatus like
     * END_MESSAGE, and with no URL it only finishes this screen.
     */
    private int type = 0;
    @SuppressLint("SetJavaScriptEnabled")
    private void assignViews() {
        // Registered before any page loads, so the page's script can call evaluateStatus.
        webview.addJavascriptInterface(new ExchangeDataObj(), "Live800PageConnector");
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);  //自适应手机屏幕

        /**内容缩放以适应屏幕*/
        webSettings.setLoadWithOverviewMode(true);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // 8 MB app cache, kept under this app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(true);
        // Links open inside this WebView instead of being handed to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        String url = "";
        /**从sdkmanger中获取URL访地址*/
        LIVConnectResponse livConnectResponse = SdkManager.getInstance().getResponse();
        Conversation conversation = SQLModule.getInstance().getConversationForDB();
        // A URL is built only when the conversation, its msgId, the response, its content and its
        // URL are all present; any gap leaves url empty.
        if (null != conversation) {
            String msgId = conversation.getMsgId();
            if (!TextUtils.isEmpty(msgId)) {
                if (livConnectResponse != null) {
                    LIVConnectResponse.ContentBean contentBean = livConnectResponse.getContent();
                    if (contentBean != null) {
                        url = contentBean.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // The stored URL must already carry a query string, because parameters
                            // are appended with &: base?x=1 becomes
                            // base?x=1&imsgid=42&syslanguage=en&isClose=isClose&os=Android.
                            url = url
                                    + "&imsgid="
                                    + msgId
                                    + "&syslanguage="
                                    + getResources().getConfiguration().locale.getLanguage()
                                    + "&isClose=isClose"
                                    + "&os=Android";
                        }
                    }
                }

            }

        }

        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else {
            // Without a URL there is no page to show, so screens close: all SDK screens when
            // opened from chat, only this one otherwise.
            if (type == CHAT_ACTIVITY) {
                SdkManager.getInstance().finishAllActivities();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag stays set only while this screen exists; onDestroy clears it.
        FeatureFlags.setEvaluatePageOpen(true);
        setContentView(R.layout.liv_activity_web_evaluate);

        actionbarView = new ActionbarView1(this);
        actionbarView.titleTv.setText(getString(R.string.satisfaction_evaluation));
        actionbarView.setListener(new ActionbarView1.BackListener() {
            @Override
            public void onBack() {
                if (type == END_MESSAGE) {
                    SdkManager.getInstance().finishActivitiesAboveChat();
                } else {
                    SdkManager.getInstance().finishAllActivities();
                }

            }
        });
        root_ll =  findViewById(R.id.liv_root_ll);
        root_ll.addView(actionbarView, 0);

        webview = findViewById(R.id.web);
        // Read before assignViews, which needs it when no URL can be built.
        type = getIntent().getIntExtra("type", 0);
        assignViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeatureFlags.setEvaluatePageOpen(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and closes screens by type; it does not step back through the
            // web history.
            case KeyEvent.KEYCODE_BACK:
                if (type == END_MESSAGE) {
                    SdkManager.getInstance().finishActivitiesAboveChat();
                } else {
                    SdkManager.getInstance().finishAllActivities();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page calls its methods on a WebView thread, not the UI thread, so UI work goes through
     * runOnUiThread.
     */
    class ExchangeDataObj {

        public ExchangeDataObj() {
        }

        @JavascriptInterface
        public void evaluateStatus(int status, String msg) {

            // Only status 200 counts as success; the stored conversation is then flagged as
            // evaluated and saved.
            if (status == 200) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EvaluateWebActivity.this, getString(R.string.evaluation_success), Toast.LENGTH_SHORT).show();

                        Conversation conversation = SQLModule.getInstance().getConversationForDB();
                        if (conversation != null) {
                            conversation.setHasEvaluated(true);
                            SQLModule.getInstance().getConversationSQLModule().saveData(conversation);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EvaluateWebActivity.this, getString(R.string.evaluation_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // After either result, screens close by type; here a type of 0 closes only the screens
            // above chat.
            if (type == CHAT_ACTIVITY) {
                SdkManager.getInstance().finishAllActivities();
            } else {
                SdkManager.getInstance().finishActivitiesAboveChat();
            }

        }
    }
}
