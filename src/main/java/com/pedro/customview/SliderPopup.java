/*
 * Full-screen popup hosting a WebView that loads HttpUtils.slideUrl with the phone number
 * appended. Page script can call sendCode on the object exposed as "native". That call posts the
 * string to the handler given at construction, as a Message with what 0. showPopup builds the web
 * view and the window. dismiss closes the window and does nothing before the first showPopup.
 */
package com.pedro.customview;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pedro.app.R;
import com.pedro.http.HttpUtils;
import com.pedro.listener.MyOnClickListener;

/**
 * 滑动解锁Popup
 * */
public class SliderPopup {
	private PopupWindow window;
	private WebView web;
	private String phone;
	private Handler handler;
	/**
	 * phone and handler are kept until showPopup, which uses them to build the URL and the script
	 * bridge.
	 */
	public SliderPopup(String phone,Handler handler) {
		this.phone = phone;
		this.handler = handler;
	}
	
	/**
	 * Each call inflates a fresh layout, web view and window and replaces the stored ones; dismiss
	 * acts only on the latest window.
	 */
	public void showPopup(View view){
		View v = LayoutInflater.from(view.getContext()).inflate(R.layout.popu_slider, null);
		web = v.findViewById(R.id.alert_slider_web);
		v.findViewById(R.id.alert_slider_close).setOnClickListener(new MyOnClickListener() {
			@Override
			public void ndClick(View v) {
				dismiss();
			}
		});
		setWebView();
		
		// The window is built on the anchor view, then given the inflated layout as its content.
		// Outside touches don't close it, so the close button or dismiss must.
		window = new PopupWindow(view);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setContentView(v);
        window.showAtLocation(view, Gravity.CENTER,0, 0);
        window.update();
	}
	
	
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void setWebView(){
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		// The bridge is added before loadUrl so the loaded page can see the "native" object.
		web.addJavascriptInterface(new JavaScriptInterface(handler), "native");
		web.loadUrl(HttpUtils.slideUrl+phone);
	}
	
	public void dismiss(){
    	if(window==null){
    		return;
    	}
    	if(window.isShowing()){
    		window.dismiss();
    	}
    }
	
	
	private static class JavaScriptInterface {
		
		private Handler handler;
		
		public JavaScriptInterface(Handler handler) {
			this.handler = handler;
		}
		
		@JavascriptInterface
		public void sendCode(String s){
			Message message = new Message();
			message.obj = s;
			message.what = 0;
			handler.sendMessage(message);
		}
	}
	
}
