/*
 * Wraps one Intent that callers fill with extras and flags, then use to start an activity, start
 * one for a result, or return as this activity's result. startForActivity and setResult cast the
 * context to BaseActivity, so they need an activity of that type.
 */
package com.pedro.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pedro.app.BaseActivity;
import com.pedro.constant.Constant;

import java.io.Serializable;
import java.util.ArrayList;

public class StartUtil {

    private Context context;
    private Intent intent;
    /**
     * A negative request code makes startActivityForResult deliver no result to onActivityResult,
     * so setRequest must be called before startForActivity when a result is wanted.
     */
    private int request = -1;

    public StartUtil(Context context) {
        this.context = context;
        intent = new Intent();
    }

    /**
     * Each call adds its bundle to the intent's extras, so a later call with the same key
     * overwrites the earlier value.
     */
    public void setSerializable(Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.OBJECT, serializable);
        intent.putExtras(bundle);
    }

    public void setSerializable(String object, Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(object, serializable);
        intent.putExtras(bundle);
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void putExtra(String key, String value) {
        intent.putExtra(key, value);
    }

    public void putExtra(String key, boolean value) {
        intent.putExtra(key, value);
    }

    public void putExtra(String key, int value) {
        intent.putExtra(key, value);
    }

    /**
     * The list goes in as a Parcelable array list, so its elements must be Parcelable.
     */
    public void putExtra(String key, ArrayList list) {
        intent.putParcelableArrayListExtra(key, list);
    }

    public void startForActivity(Class target) {
        intent.setClass(context, target);
        ((BaseActivity) context).startActivityForResult(intent, request);
    }

    public void startActivity(Class target) {
        intent.setClass(context, target);
        context.startActivity(intent);
    }

    /**
     * Replaces any existing flags with FLAG_ACTIVITY_CLEAR_TOP alone.
     */
    public void setFlags() {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void setCheck() {
        intent.putExtra(Constant.CHECK, true);
    }

    public void setType(int type) {
        intent.putExtra(Constant.TYPE, type);
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Hands the built intent back with RESULT_OK and closes the current activity.
     */
    public void setResult() {
        ((BaseActivity) context).setResult(BaseActivity.RESULT_OK, intent);
        ((BaseActivity) context).finish();
    }

}
