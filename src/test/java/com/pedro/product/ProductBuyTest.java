/*
 * Drives the product page's size popup against the test server. It covers adding a size to a
 * member's or a guest's bag, buying one size at once, and ordering a pre-sale item by deposit and
 * then paying its balance. The private helpers chain together. chooseSize opens the popup and taps
 * a size row, opened follows the screen that tap started, and submit agrees, pays and returns the
 * order the server now keeps. orderDeposit combines them for both pre-sale tests, while server,
 * logIn, openProduct and popup come from ShopScreens.
 */
package com.pedro.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.order.OrderCreateActivity;
import com.pedro.order.OrderListActivity;
import com.pedro.order.OrderOperationActivity;
import com.pedro.order.PaidPayTask;
import com.pedro.user.LoginActivity;
import com.pedro.utils.CartUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.OrderEndpoints;
import stubserver.Screens;

/** The product page's size popup: add to the bag, buy now and pay a pre-sale deposit, then its balance. */
public class ProductBuyTest extends ShopScreens {

    /** Opens the size popup with the given button and taps the button of the size in the given row. */
    private static void chooseSize(View button, int row) {
        // Tapping the given button shows the popup that holds the size list.
        button.performClick();
        RecyclerView sizes = popup().findViewById(R.id.popup_pdt_size);
        // Needs more than row children, so row 1 requires at least two sizes laid out before its
        // button is tapped.
        Screens.waitUntil("the sizes", () -> sizes.getChildCount() > row);
        sizes.getChildAt(row).findViewById(R.id.pdt_size_add).performClick();
    }

    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // Waits until from has started a screen, then Screens.follow turns that start into the
        // screen of type T.
        Screens.waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.follow(from, screen);
    }

    /** Agrees and submits the order screen opened from the page; the order the stand-in now keeps. */
    private JsonObject submit(OrderCreateActivity create) {
        // Waits for the pay button to become enabled before the privacy box is ticked and the
        // button tapped.
        Screens.waitUntil("the amount", () -> create.findViewById(R.id.order_bottom_pay).isEnabled());
        ((CheckBox) create.findViewById(R.id.order_privacy_check)).setChecked(true);
        create.findViewById(R.id.order_bottom_pay).performClick();
        // Counts on three orders already kept, so the new order is the fourth, at index 3, which
        // is what this returns.
        Screens.waitUntil("the order kept", () -> server.array("orders").size() == 4);
        return server.array("orders").get(3).getAsJsonObject();
    }

    /** A member orders the first size of the pre-sale goods by its deposit; the order screen it opens. */
    private OrderCreateActivity orderDeposit() {
        logIn("1001");
        // Set again after logIn, as in buyNowOrdersTheSizeAlone, so the order screen opens with
        // the first-order flag off.
        MyApplication.shared.edit().putBoolean(Constant.IS_FIRST_ORDER, false).commit();
        ProductActivity page = openProduct("热卖", "羊毛针织开衫");
        // The page text is the failure message, so a miss shows what the page displayed.
        assertTrue(Screens.visibleText(page), Screens.visibleText(page).contains("定金 ¥120.00"));
        // Row 0 chosen through the deposit button leads to the order screen for the deposit.
        chooseSize(page.findViewById(R.id.product_deposit), 0);
        return opened(page, OrderCreateActivity.class);
    }

    @Test
    public void aMemberAddsASizeToTheBagOnTheServer() {
        logIn("1002");
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        // Row 1 is checked below as product 101 with size label M.
        chooseSize(page.findViewById(R.id.product_goods_add), 1);
        Screens.waitUntil("the line kept", () -> OrderEndpoints.bag(server, "1002").size() == 1);
        assertEquals(101, OrderEndpoints.bag(server, "1002").get(0).getAsJsonObject().get("productId").getAsInt());
        Screens.waitUntil("the added notice", () -> page.findViewById(R.id.product_add_complete_root).isShown());
        // The added notice formats the pdt_goods_add_size string with the chosen size, M.
        assertEquals(page.getString(R.string.pdt_goods_add_size, "M"),
                ((TextView) page.findViewById(R.id.product_add_size)).getText().toString());
    }

    @Test
    public void aGuestsBagJoinsTheMembersAtLogin() {
        // Empties the local cart so only the guest line added here can be merged at login.
        CartUtil.getInstance().clear();
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        chooseSize(page.findViewById(R.id.product_goods_add), 0);
        Screens.waitUntil("the added notice", () -> page.findViewById(R.id.product_add_complete_root).isShown());
        page.findViewById(R.id.product_add_size_look).performClick();
        ShoppingBagActivity bag = Screens.follow(page, ShoppingBagActivity.class);
        Screens.waitUntil("the guest's bag", () -> Screens.visibleText(bag).contains("纯棉圆领T恤"));
        ((CheckBox) bag.findViewById(R.id.shopping_bag_select_all)).setChecked(true);
        bag.findViewById(R.id.shopping_bag_select_next).performClick();
        // With no one logged in, tapping next opens the login screen rather than the order screen.
        LoginActivity login = Screens.follow(bag, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_name)).setText("chen");
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_confirm).performClick();
        // Once login starts the next screen, the guest line must already be in member 1002's bag
        // on the server.
        Screens.waitUntil("the bag again", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(1, OrderEndpoints.bag(server, "1002").size());
        // Row 0 of the sizes is product 100, so this line is the one the guest added.
        assertEquals(100, OrderEndpoints.bag(server, "1002").get(0).getAsJsonObject().get("productId").getAsInt());
    }

    @Test
    public void buyNowOrdersTheSizeAlone() {
        logIn("1001");
        MyApplication.shared.edit().putBoolean(Constant.IS_FIRST_ORDER, false).commit();
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        // Row 1 through the buy button orders product 101 alone, without touching the bag.
        chooseSize(page.findViewById(R.id.product_goods_buy), 1);
        OrderCreateActivity create = opened(page, OrderCreateActivity.class);
        JsonObject order = submit(create);
        assertTrue(Screens.visibleText(create), Screens.visibleText(create).contains("¥149.00"));
        // The screen shows 149.00 and the kept amount is 149, within a delta of 0.001.
        assertEquals(149, order.get("amount").getAsDouble(), 0.001);
        // After the order, the server's stock for product 101 must be 3.
        assertEquals(3, OrderEndpoints.sku(server, 101).get("stock").getAsInt());
    }

    @Test
    public void aPreSaleOrderAsksForTheDeposit() {
        OrderCreateActivity create = orderDeposit();
        JsonObject order = submit(create);
        // The order screen shows the order_pendingPayment_deposit text once the order is kept.
        assertTrue(Screens.visibleText(create), Screens.visibleText(create).contains(create.getString(R.string.order_pendingPayment_deposit)));
        assertEquals("preSale", order.get("type").getAsString());
        // The kept amount is the 120 deposit, matching the 定金 ¥120.00 shown on the page.
        assertEquals(120, order.get("amount").getAsDouble(), 0.001);
    }

    /**
     * The PaidPayTask shadow makes the payment call return resultStatus 9000, and instrumenting
     * com.alipay lets Robolectric apply that shadow.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay")
    public void aPaidDepositLeavesTheBalanceToPayFromTheOrder() {
        OrderCreateActivity create = orderDeposit();
        JsonObject order = submit(create);
        // After the deposit payment the order screen starts the order list.
        OrderListActivity list = opened(create, OrderListActivity.class);
        Screens.waitUntil("the deposit paid", () -> list.findViewById(R.id.order_list_rp_layout).isShown());
        // Once the list shows its rp layout, the kept order must have status 18.
        assertEquals(18, order.get("status").getAsInt());
        list.findViewById(R.id.order_list_rp_pay).performClick();
        OrderOperationActivity detail = Screens.follow(list, OrderOperationActivity.class);
        // The detail screen shows a balance of 299.00, with 120.0 shown as deducted by the
        // deposit.
        Screens.waitUntil("the balance", () -> Screens.visibleText(detail).contains("¥299.00"));
        assertTrue(Screens.visibleText(detail), Screens.visibleText(detail).contains("定金抵扣 120.0 元"));
        ((CheckBox) detail.findViewById(R.id.order_privacy_check)).setChecked(true);
        detail.findViewById(R.id.order_bottom_pay).performClick();
        // Waits on the same order object until its status reads 10.
        Screens.waitUntil("the balance paid", () -> order.get("status").getAsInt() == 10);
        // The logged requests must carry total_amount=299.00, and the whole log is printed if they
        // do not.
        assertTrue(server.requests.toString(), server.requests.toString().contains("total_amount=299.00"));
    }
}
