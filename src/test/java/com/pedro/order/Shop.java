package com.pedro.order;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpUtils;
import com.pedro.utils.CartUtil;

import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** The stand-in server for the bag and order tests, with a member logged in or none. */
public final class Shop {

    private Shop() {
    }

    public static ShopServer start(String userId) {
        ShopServer server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        CartUtil.getInstance().clear();
        MyApplication.shared.edit().putBoolean(Constant.IS_FIRST_ORDER, false)
                .putBoolean(Constant.IS_AGREE_POLICY, true).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
        if (userId != null) {
            UserObject user = new Gson().fromJson(TabEndpoints.logIn(server, userId), UserObject.class);
            MyApplication.setUser(RuntimeEnvironment.getApplication(), user);
        }
        return server;
    }

    /** A kept order by sn, or null. */
    public static JsonObject order(ShopServer server, String sn) {
        for (JsonElement element : server.array("orders")) {
            if (element.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
