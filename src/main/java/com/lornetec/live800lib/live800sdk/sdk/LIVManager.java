/*
 * Static entry point for configuring the chat component and opening its chat screen. init stores
 * the application context in SdkManager and binds the message service, so it should run before
 * other calls. Key, secret and server URL go into AppConfig, and LIVHelper.connect reads the
 * server URL when it is called. UI and behaviour options are written into SdkManager's config.
 * startService launches LIVChatActivity with the user info passed as JSON.
 */
package com.lornetec.live800lib.live800sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.core.config.AppConfig;
import com.lornetec.live800lib.session.MessageServiceConnector;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.request.LIVTheme;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.google.gson.Gson;

public class LIVManager {

    /**
     * 初始化SDK
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Both reminders are logged on every init call, whatever listeners are already set.
        Log.w("LIVManager", "If you want set your ImageLoader,please call LIVManager.setImageLoaderListener() in your Application.onCreate() method.");
        Log.w("LIVManager", "If you want set your ImageLoader,please call LIVManager.setTakeAlbumListener() in your Application.onCreate() method.");

        // Only the application context is kept and used for binding, so the passed Activity or
        // other short-lived context is not stored.
        SdkManager.getInstance().setContext(context.getApplicationContext());
        MessageServiceConnector.getInstance().bindService(context.getApplicationContext());
    }

    /**
     * 设置 Authorities（已废弃）
     */
    @Deprecated
    public static void setAuthorities(String authorities) {
        //do nothing
    }

    /**
     * 设置 appKey
     */
    public static void setAppKey(String appKey) {
        // appKey is checked for null or empty, while setAppSecret below stores any value, null
        // included.
        if (appKey == null || appKey.length() == 0) {
            throw new IllegalArgumentException("appKey is null");
        }
        AppConfig.setAppKey(appKey);
    }

    /**
     * 设置 appSecret
     */
    public static void setAppSecret(String appSecret) {
        AppConfig.setAppSecret(appSecret);
    }

    /**
     * 设置访问Server
     */
    public static void setServerUrl(String url) {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("serverUrl is null");
        }
        AppConfig.setServerUrl(url);
    }

    /**
     * 配置顶部标题
     */

    public static void setNavigationTitle(String title) {
        // Uses TextUtils.isEmpty, so null and "" are rejected alike.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title is empty.");
        }
        SdkManager.getConfig().setNavigationTitle(title);
    }

    /**
     * 开启服务，启动聊天页
     */
    public static void startService(Activity activity, LIVUserInfo liveUserInfo) {
        Intent intent = new Intent(activity, LIVChatActivity.class);
        // User info travels as a Gson JSON string under the extra key "userInfo". A null user info
        // is serialized as the JSON text null rather than rejected.
        intent.putExtra("userInfo", new Gson().toJson(liveUserInfo));
        activity.startActivity(intent);
    }

    /**
     * 获取SDK版本号
     */
    public static String getVersion() {
        // A fixed string, so it changes only when this line is edited.
        return "2.11.190815";
    }

    /**
     * 加载图片的自定义实现
     *
     * @param imageLoaderListener 实现接口
     */
    public static void setImageLoaderListener(ImageLoaderListener imageLoaderListener) {
        SdkManager.getConfig().setImageLoaderListener(imageLoaderListener);
    }

    /**
     * 自定义打开相册
     *
     * @param takeAlbumListener TakeAlbumListener
     */
    public static void setTakeAlbumListener(TakeAlbumListener takeAlbumListener) {
        SdkManager.getConfig().setTakeAlbumListener(takeAlbumListener);
    }

    /**
     * 初始化资源包名
     *
     * @param rPackageName 资源包名
     */
    public static void setRPackageName(String rPackageName) {
        if (TextUtils.isEmpty(rPackageName)) {
            throw new IllegalArgumentException("rPackageName is empty.");
        }
        SdkManager.getConfig().setRPackageName(rPackageName);
    }

    /**
     * 设置是否支持发送语音消息
     *
     * @param enable 是否支持发送语音消息
     */
    public static void setSendVoiceEnable(boolean enable) {
        SdkManager.getConfig().setSendVoiceEnable(enable);
    }

    /**
     * 设置是否支持发送视频消息
     *
     * @param enable 是否支持发送视频消息
     */
    public static void setSendVideoEnable(boolean enable) {
        SdkManager.getConfig().setSendVideoEnable(enable);
    }

    /**
     * 删除用户的全部聊天记录
     *
     * @param userId   用户在企业移动端的唯一标记
     * @param callback 回调
     */
    public static void deleteMessagesForUser(@Nullable String userId, @Nullable CompletionCallback callback){
        // Both arguments may be null per their annotations. How null is handled is left to
        // SQLModule.
        SQLModule.getInstance().deleteMessageForUser( userId,callback);
    }


    /**
     * 设置点击产品链接监听
     *
     * @param listener 点击产品链接监听
     */
    public static void setClickProductLinkListener(ClickProductLinkListener listener) {
        SdkManager.getConfig().setClickProductLinkListener(listener);
    }

    /**
     * 设置屏幕方向
     *
     * @param screenOrientation 屏幕方向
     */
    public static void setScreenOrientation(int screenOrientation) {
        // Stored unchecked, so any int is accepted here.
        SdkManager.getConfig().setScreenOrientation(screenOrientation);
    }

    /**
     * 设置主题颜色
     */
    public static void setThemeColor(String color) {
        try {
            // Parsing only validates: the parsed value is discarded and the original string is
            // stored. Any exception during parsing becomes an IllegalArgumentException that names
            // the color.
            Color.parseColor(color);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unknown color,color=" + color);
        }
        SdkManager.getConfig().setThemeColor(color);
    }

    public static void setTheme(LIVTheme liveTheme) {
        // Only null is rejected. The theme's own fields are not inspected.
        if (liveTheme == null) {
            throw new IllegalArgumentException("theme is empty.");
        }
        SdkManager.getConfig().setTheme(liveTheme);
    }
}
