/*
 * Sets up the test server and app state for the bag and order tests, then offers helpers that read
 * kept orders, pass screen results back and drive the bag to the order screen. start must run
 * first. It points HttpUtils at the new server, empties the local cart, sets the first-order and
 * policy flags, and initialises the app as if the user had agreed. With a non-null id it also logs
 * that member in through TabEndpoints and stores the user in the app. checkOut builds on that
 * state: it adds lines on the server, ticks select-all, taps next and returns the order screen
 * once its amount text shows.
 */
package com.pedro.order;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpUtils;
import com.pedro.utils.CartUtil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.pedro.app.R;
import com.pedro.product.ShoppingBagActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.OrderEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** The stand-in server for the bag and order tests, with a member logged in or none. */
public final class Shop {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Shop() {
    }

    public static ShopServer start(String userId) {
        ShopServer server = ShopServer.start();
        // Every HttpUtils request after this goes to the server just started.
        HttpUtils.url = server.baseUrl();
        // The cart is a shared singleton, so lines left by an earlier test would otherwise show up
        // in this test's bag.
        CartUtil.getInstance().clear();
        // Uses commit rather than apply so both flags are written before the app is initialised on
        // the next line.
        MyApplication.shared.edit().putBoolean(Constant.IS_FIRST_ORDER, false)
                .putBoolean(Constant.IS_AGREE_POLICY, true).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
        // A null id leaves the app logged out, for the guest paths.
        if (userId != null) {
            // The login reply JSON is parsed straight into the app's user object.
            UserObject user = new Gson().fromJson(TabEndpoints.logIn(server, userId), UserObject.class);
            MyApplication.setUser(RuntimeEnvironment.getApplication(), user);
        }
        return server;
    }

    /** A kept order by sn, or null. */
    public static JsonObject order(ShopServer server, String sn) {
        // Scans the kept orders in sequence. With duplicate sns the first match wins, and an
        // unknown sn returns null.
        for (JsonElement element : server.array("orders")) {
            if (element.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the one that started it, as the system would. */
    public static void giveBack(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // The child's own launch intent is passed back, so the parent's shadow can match the
        // result to the start it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Checks out the given lines of the member's bag and opens the order screen. */
    public static OrderCreateActivity checkOut(ShopServer server, int... productIds) {
        for (int productId : productIds) {
            // Every line goes to member 1001's bag, one unit each, whichever member start logged
            // in.
            OrderEndpoints.addToBag(server, "1001", productId, 1);
        }
        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class).setup().get();
        // The bottom bar showing marks the bag as loaded before select-all is ticked.
        Screens.waitUntil("the bag", () -> bag.findViewById(R.id.shopping_bag_bottom_layout).isShown());
        ((CheckBox) bag.findViewById(R.id.shopping_bag_select_all)).setChecked(true);
        bag.findViewById(R.id.shopping_bag_select_next).performClick();
        // Next only records a start, so the test waits for it before Screens.follow opens that
        // screen.
        Screens.waitUntil("the order screen", () -> shadowOf(bag).peekNextStartedActivity() != null);
        OrderCreateActivity create = Screens.follow(bag, OrderCreateActivity.class);
        // The text "运费 " appearing is the sign that the order screen has its amount.
        Screens.waitUntil("the amount", () -> Screens.visibleText(create).contains("运费 "));
        return create;
    }
}
