/*
 * Base OkGo string callback that shows the shared loading view while a request runs, unless built
 * with isLoad false, and parses each successful body into the public portal field. When the
 * server's Status is "revoke" it clears the stored user id and token, empties the cart, shows the
 * server message and opens LoginActivity.
 */
package com.pedro.http;

import android.content.Context;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pedro.app.MyApplication;
import com.pedro.entity.UserObject;
import com.pedro.user.LoginActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;

public class MyCallback extends StringCallback {
    private Context context;
    public PortalResponse portal = null;
    private LoadingUtil util;
    private boolean isLoad = true;

    public MyCallback(Context context) {
        this.context = context;
        util = LoadingUtil.getInstance();
    }

    public MyCallback(Context context, boolean isLoad) {
        this.context = context;
        this.isLoad = isLoad;
        util = LoadingUtil.getInstance();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        if (isLoad) {
            util.showLoading(context);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (isLoad) {
            util.dismiss();
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            // If the body is not JSON, parse throws, the catch only logs, and portal keeps its
            // previous value, null on a fresh callback; a missing Status key leaves getStatus
            // null, and the equals call on it also lands in the catch.
            portal = PortalResponse.parse(response.body());
            if (portal.getStatus().equals("revoke")) {
                UserObject userObject = MyApplication.getUser_2();
                userObject.setUserId("");
                userObject.setToken("");
                MyApplication.setUser(context, userObject);
                CartUtil.getInstance().clear();
                MyToast.sendToast(context, portal.getMsg());
                StartUtil startUtil = new StartUtil(context);
                startUtil.startForActivity(LoginActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
    }
}
