/*
 * Shows a message as an embedded web page. bind sizes the row from the screen width and loads the
 * message URL, remembering it in the view's tag. It then installs a client that handles navigation
 * and a touch listener. Touches never reach the page; each finger lift is reported to iConfig as a
 * product-link click.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultWebMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800sdk.R;

import java.util.List;

public class DefaultWebMessageHolder implements IHolder<DefaultWebMessage> {

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void bind(BaseViewHolder helper, DefaultWebMessage message, IConfig iConfig, List<IMessage> list) {
        Context context = helper.convertView.getContext();
        RelativeLayout relativeLayout = helper.getView(R.id.root);
        WebView webView = helper.getView(R.id.content_web);
        // Example: a width of 1080 px gives a 540 px height. A width of 800 px gives 400 px, which
        // is raised to 150 dp when that is larger, e.g. 450 px at 3 px per dp. The WebView takes
        // this height and the width less 80 dp.
        int width = SizeUtils.getWidth(context);
        int height = width/2;
        if(height < SizeUtils.dp2px(context, 150)){
            height = SizeUtils.dp2px(context, 150);
        }
        ViewGroup.LayoutParams relativeLayoutParams = relativeLayout.getLayoutParams();
        relativeLayoutParams.height = height;
        relativeLayout.setLayoutParams(relativeLayoutParams);

        ViewGroup.LayoutParams webViewParams = webView.getLayoutParams();
        webViewParams.width = width - SizeUtils.dp2px(context, 80);
        webViewParams.height = height;
        webView.setLayoutParams(webViewParams);

        // The URL is loaded while the WebView has no history or last loaded another message's URL,
        // so rebinding a WebView to the same message does not call loadUrl again.
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if(backForwardList == null || backForwardList.getSize() == 0
                || !TextUtils.equals(message.getUrl(), (String) webView.getTag(R.id.content_web))){
            // The tag records which URL this view holds, for the comparison on later binds.
            webView.setTag(R.id.content_web, message.getUrl());
            webView.loadUrl(message.getUrl());
        }

        // Remote debugging of WebView contents is enabled, process-wide, only in debuggable
        // builds.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                if(backForwardList != null && backForwardList.getSize() != 0
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    return false;
                }
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule for the older string-based callback: with history the WebView
                // navigates itself; otherwise the URL is loaded here.
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                if(backForwardList != null && backForwardList.getSize() != 0){
                    return false;
                }
                view.loadUrl(url);
                return true;
            }
        });
        // Returning true consumes every touch event, so the page cannot be scrolled or tapped.
        // Only ACTION_UP is acted on, by calling iConfig.onClickProductLink.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    iConfig.onClickProductLink();
                }
                return true;
            }
        });

        // JavaScript, window opening and DOM storage are on; zoom controls and the wide viewport
        // are off, with overview mode on.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
}
