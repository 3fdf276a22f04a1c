/*
 * Handles notification-open broadcasts. When the notification has a non-empty title, logged-in
 * users trigger a fetch of the first message page, and the first message is opened in
 * MessageItemActivity. Logged-out users, an empty page or a request error open MainActivity
 * instead.
 */
package com.pedro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.account.MessageItemActivity;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;
import com.pedro.entity.AcMsgObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;

import java.lang.reflect.Type;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Replaced on every onReceive and read later by the asynchronous request callback.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        //打开自定义的Activity
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // Only notifications with a non-empty title lead anywhere; all others are ignored.
            String extra = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            if (TextUtil.isString(extra)) {
                if (MyApplication.loginStatus) {
                    getMsgList();
                } else {
                    jumpToMain();
                }
            }
        }
    }

    private void getMsgList() {
        HttpParams params = new HttpParams();
        // Requests page 1 with 10 items, though only the first message is used.
        params.put("pageSize", 10);
        params.put("pageNumber", 1);
        HttpUtils.get(HttpPath.MsgList, params, new MyCallback(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // When the response is not OK, it returns without opening either screen.
                if (!portal.isOK()) return;
                Gson gson = new Gson();
                Type type = new TypeToken<AcMsgObject>() {
                }.getType();
                AcMsgObject msg = gson.fromJson(portal.getResultObject().toString(), type);
                if (msg.getMessage().size() > 0) {
                    AcMsgObject.Message message = msg.getMessage().get(0);
                    jump(message);
                } else jumpToMain();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                jumpToMain();
            }
        });
    }

    private void jump(AcMsgObject.Message message) {
        Intent intent = new Intent(mContext, MessageItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.OBJECT, message);
        intent.putExtras(bundle);
        // NEW_TASK is required to start an activity from a receiver's non-activity context;
        // CLEAR_TOP removes activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void jumpToMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
