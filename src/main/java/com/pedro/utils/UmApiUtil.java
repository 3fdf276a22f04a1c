/*
 * Wraps the social share SDK and the WeChat SDK behind static methods: init creates and registers
 * both API objects and sets platform keys and analytics, and the other methods delegate to those
 * objects. init must run first, because every other call dereferences umApi or wxApi.
 * onActivityResult and isInstall do nothing, or return false, until the policy-agreement flag
 * stored in MyApplication.shared is set.
 */
package com.pedro.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;
import com.pedro.widget.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmApiUtil {
    /**
     * Null until init runs; shared by every static method below.
     */
    private static UMShareAPI umApi;
    private static IWXAPI wxApi;
    private static final String WX_ID = "YOUR_WX_APP_ID";

    @SuppressLint("StaticFieldLeak")
    public static void init(Context context) {
        umApi = UMShareAPI.get(context);
        wxApi = WXAPIFactory.createWXAPI(context, null);
        // Registration with the app id comes before any sendReq or handleIntent call.
        wxApi.registerApp(WX_ID);

        UMConfigure.setLogEnabled(false);
        PlatformConfig.setWeixin("YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "official",
                UMConfigure.DEVICE_TYPE_PHONE, null);
        //统计页面自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false)) {
            umApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * context must be an Activity because of the cast; when the app is missing, the toast text is
     * shown and false is returned.
     */
    public static boolean isInstall(Context context, SHARE_MEDIA media, String toast) {
        if (MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false)) {
            if (umApi.isInstall((Activity) context, media)) {
                return true;
            } else {
                MyToast.sendToast(context, toast);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike onActivityResult and isInstall, this call is not gated by the policy flag.
     */
    public static void getPlatformInfo(Context context, SHARE_MEDIA media, AuthListener listener) {
        umApi.getPlatformInfo((Activity) context, media, listener);
    }

    public static void deleteOauth(Context context) {
        // Clears the stored authorization for both WeChat and QQ, with no completion listener.
        umApi.deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN, null);
        umApi.deleteOauth((Activity) context, SHARE_MEDIA.QQ, null);
    }

    public static boolean isWXAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public static void sendReq(PayReq req) {
        wxApi.sendReq(req);
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * Empty onStart, onCancel and onError bodies, so subclasses only implement the remaining
     * callbacks.
     */
    public static abstract class AuthListener implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }
    }
}
