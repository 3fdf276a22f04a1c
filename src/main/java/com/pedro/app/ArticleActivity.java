/*
 * Shows an article in a WebView, choosing the source from the launching intent. initData either
 * reads a Serializable extra and passes its URL to showWeb, or reads a plain string extra. Each
 * branch checks whether the text looks like a web address. Addresses go to initWebControl, which
 * configures the WebView, loads the page and lets the page title replace the action bar title.
 * Other values are fetched by articleContent, whose JSON "content" field is then rendered as raw
 * HTML by load.
 */
package com.pedro.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lzy.okgo.model.Response;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.entity.ArticleObject;
import com.pedro.entity.RegisterObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.widget.MyToast;

import java.io.Serializable;

import org.json.JSONException;

public class ArticleActivity extends BaseActivity {
    /**
     * Set in initViews; every display path (initWebControl and load) writes into this same view.
     */
    private WebView web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
    }
    @Override
    protected void initViews() {
        super.initViews();
        // bar is the field inherited from BaseActivity and must be assigned here, because initData
        // runs right after initViews and sets titles on it.
        bar = findViewById(R.id.article_action_bar);
        web = findViewById(R.id.article_web);
    }

    @Override
    protected void initData() {
        super.initData();
        if(getIntent().hasExtra(Constant.OBJECT)){
            Serializable serializable = getIntent().getSerializableExtra(Constant.OBJECT);
            /**注册 */
            if (serializable instanceof RegisterObject) {
                RegisterObject registerObject = (RegisterObject) serializable;
                // The registration agreement already holds HTML, so it is rendered directly with
                // no network request.
                load(registerObject.getRegisterAgreement());
            } else if (serializable instanceof ArticleObject) {
                ArticleObject articleObject = (ArticleObject) serializable;
                // The stored name is shown first; if showWeb loads a web page, onReceivedTitle
                // later overwrites it with the page's own title.
                bar.setTitle(articleObject.getName());
                showWeb(articleObject.getUrl());
            } else if(serializable instanceof HomeNavigationObject){
                HomeNavigationObject navigationObject = (HomeNavigationObject) serializable;
                showWeb(navigationObject.getUrl());
            } else if(serializable instanceof HomeNavigationObject.child){
                HomeNavigationObject.child childs = (HomeNavigationObject.child) serializable;
                showWeb(childs.getUrl());
            } else if(serializable instanceof HomeNavigationObject.Banner){
                HomeNavigationObject.Banner banner = (HomeNavigationObject.Banner) serializable;
                showWeb(banner.getUrl());
            }
        }else{
            /**详情页面是HTML格式 */
            String s = getIntent().getStringExtra(Constant.STRING);
            if(s.contains("http://")){
                initWebControl(s);
            }else{
                articleContent(s);
            }
        }
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }
    private void showWeb(String url){
        // Any "http" substring counts as a web address here; a value such as "42" is instead
        // turned into a content request URL by HttpPath.articleContent.
        if(url.contains("http")){
            initWebControl(url);
        }else{
            url = HttpPath.articleContent(url);
            articleContent(url);
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebControl(String url) {
        WebSettings settings = web.getSettings();
        // Pinch zoom stays enabled while setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        // Wide viewport together with overview mode makes pages without a mobile viewport scale
        // down to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);//打开js持久化存储空间
        settings.setGeolocationEnabled(true);//打开js定位功能
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A cached copy is served even when it has expired; the network is used only when nothing
        // is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        web.getSettings().setDefaultTextEncodingName("UTF-8");
        WebChromeClient webChromeClient=new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs each time a loaded page reports its title, so the bar follows the page
                // rather than the intent data.
                bar.setTitle(title);
            }
        };
        web.setWebChromeClient(webChromeClient);
        web.loadUrl(url);
    }
    private void articleContent(String url){
        /**
         * 请求文章内容接口
         * */
        HttpUtils.get(url, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                // super.onSuccess runs first so that portal, read below, holds this reply.
                super.onSuccess(response);
                // When the reply is not OK, its message is toasted and the WebView stays empty.
                if (!portal.isOK()) {
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }
                try {
                    // If "content" is missing, JSONException is caught, the stack trace is printed
                    // and nothing is shown.
                    String content = portal.getResultObject().getString("content");
                    load(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void load(String html){
        // The about:blank base gives the HTML no server origin, so relative links and resources
        // inside it do not resolve.
        web.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }
}
