/*
 * Keeps one PrefsStore per preference file name in a static concurrent map. Each one wraps
 * SharedPreferences opened in private mode from SdkManager's context. putString writes with
 * commit, and getString returns null for a missing key. SdkManager must already hold a context
 * before get is first called with a given name.
 */
package com.lornetec.live800lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.session.SdkManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PrefsStore 键值对存储类
 */
public class PrefsStore {

    /**
     * Keyed by preference file name. Initial capacity 1 only sets the starting size, and the map
     * grows as names are added.
     */
    private final static Map<String, PrefsStore> instances = new ConcurrentHashMap<>(1);

    private SharedPreferences prefs;

    // 私有化构造方法
    private PrefsStore(@NonNull String name) {
        // Runs at most once per cached name, and it needs SdkManager.getInstance().getContext() to
        // be usable at that moment.
        prefs = appContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Context appContext() {
        return SdkManager.getInstance().getContext();
    }

    /**
     * 提供获取 PrefsStore 实例的静态访问方法
     */
    public static PrefsStore get(@NonNull String name) {
        return getOrCreate(name);
    }

    /**
     * @param commit 为true则使用commit方法，会立即写入磁盘
     */
    private boolean put(String key, String value, boolean commit) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty.");
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and returns whether it worked. The apply path always
        // returns false, even though the write is queued.
        if (commit) {
            return editor.commit();
        } else {
            editor.apply();
            return false;
        }
    }

    @NonNull
    private static PrefsStore getOrCreate(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        // The first call for a name builds and caches the store, and later calls return that same
        // cached instance.
        PrefsStore _instance = instances.get(name);
        if (_instance == null) {
            _instance = new PrefsStore(name);
            instances.put(name, _instance);
        }
        return _instance;
    }

    public boolean putString(String key, String value) {
        return put(key, value, true);
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    /**
     * An empty or null key throws. A key that was never stored returns defValue, which getString
     * passes as null.
     */
    public String getStringOrDefault(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty.");
        }
        return prefs.getString(key, defValue);
    }

}
