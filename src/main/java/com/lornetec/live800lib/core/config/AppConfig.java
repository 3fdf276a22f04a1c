/*
 * Holds the SDK's server URL, app key and app secret in static fields that are mirrored to the
 * shared preference store, and builds the endpoint URLs from the server URL. Setters write both
 * the field and the store. Getters read the field and, while it is empty, reload it from the
 * store, so values saved in an earlier process are still found. The server URL and app key getters
 * throw a RuntimeException when neither place holds a value, so every endpoint getter throws until
 * a server URL has been set.
 */
package com.lornetec.live800lib.core.config;

import android.text.TextUtils;

import com.lornetec.live800lib.util.PrefsStore;

public class AppConfig {
    /**
     * Null until it is set or first read; the null and empty cases both trigger a reload from
     * preferences.
     */
    private static String serverUrl = null;
    private static String appKey = null;
    private static String appSecret = "";

    /**
     * 初始化 SDK 的 server url
     *
     * @param url
     */
    public static void setServerUrl(String url) {
        // Persisting under the server_url key lets getServerUrl recover the value after the static
        // field is lost.
        AppConfig.serverUrl = url;
        PrefsStore.get(SdkConstants.PREFS_NAME).putString("server_url", url);
    }

    public static String getServerUrl() {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = PrefsStore.get(SdkConstants.PREFS_NAME).getString("server_url");
        }
        if (TextUtils.isEmpty(serverUrl)) {
            throw new RuntimeException("Please call LIVManager.setServerUrl(String) method to init sdk.");
        }
        return serverUrl;
    }


    /**
     * 初始化 SDK 的 appKey
     *
     * @param key
     */
    public static void setAppKey(String key) {
        AppConfig.appKey = key;
        PrefsStore.get(SdkConstants.PREFS_NAME).putString("app_key", key);
    }

    public static String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = PrefsStore.get(SdkConstants.PREFS_NAME).getString("app_key");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("Please call LIVManager.setAppKey(String) method to init sdk.");
        }
        return appKey;
    }

    // The customer-service account that outgoing messages name is the one the app key registers.
    public static String getServiceAccount() {
        return getAppKey();
    }

    public static String getSecret() {
        // Unlike the key and the URL, a missing secret is not an error: the stored value, or an
        // empty default, is returned.
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = PrefsStore.get(SdkConstants.PREFS_NAME).getStringOrDefault("app_secret", "");
        }
        return appSecret;
    }

    public static void setAppSecret(String secret) {
        AppConfig.appSecret = secret;
        PrefsStore.get(SdkConstants.PREFS_NAME).putString("app_secret", secret);
    }

    public static String getInitUrl() {
        // Each call to getServerUrl may reload from preferences. The result is the server URL with
        // the path appended and no separator added, e.g. a server URL S gives S/init/getInfo, and
        // a trailing slash in S would produce a double slash.
        if (getServerUrl() != null && getServerUrl().length() > 0) {
            String url = getServerUrl() + "/init/getInfo";
            return url;
        } else {
            throw new RuntimeException("serverUrl is null");
        }
    }

    public static String getRobotTextUrl() {
        if (getServerUrl() != null && getServerUrl().length() > 0) {
            String url = getServerUrl() + "/robot/sendMsg";
            return url;
        } else {
            throw new RuntimeException("serverUrl is null");
        }
    }

    public static String getRobotEvaluateUrl() {
        if (getServerUrl() != null && getServerUrl().length() > 0) {
            String url = getServerUrl() + "/robot/evaluate";
            return url;
        } else {
            throw new RuntimeException("serverUrl is null");
        }
    }

    public static String getRobotPredictionUrl() {
        if (getServerUrl() != null && getServerUrl().length() > 0) {
            String url = getServerUrl() + "/robot/prediction";
            return url;
        } else {
            throw new RuntimeException("serverUrl is null");
        }
    }

    public static String getChatMessageUrl() {
        if (getServerUrl() != null && getServerUrl().length() > 0) {
            String url = getServerUrl() + "/operator/sendMsg";
            return url;
        } else {
            throw new RuntimeException("serverUrl is null");
        }
    }

    public static String getOperatorMsgUrl() {
        if (getServerUrl() != null && getServerUrl().length() > 0) {
            String url = getServerUrl() + "/operator/getMsg";
            return url;
        } else {
            throw new RuntimeException("serverUrl is null");
        }
    }
}
