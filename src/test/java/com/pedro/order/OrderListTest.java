/*
 * Robolectric tests of member 1001's order list, an order's detail screen and its actions, and
 * return and exchange requests, all against a stub shop server. openList waits for the oldest
 * seeded order to show. open taps a row and follows the screen it starts. confirmAlert presses the
 * right-hand button of the latest dialog. status reads an order's status from the server data.
 * Tests change the stub orders before opening and then check status codes, stock, bag lines and
 * refund records on the server.
 */
package com.pedro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.pedro.app.ArticleActivity;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;
import com.pedro.product.ProductActivity;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrderEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;

/** The order list, an order's detail and its actions, and returns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderListTest {

    /**
     * Started through Shop.start as member 1001, so the list shows that member's orders.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.start("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OrderListActivity openList() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The oldest seeded order appearing means the whole first page is shown.
        Screens.waitUntil("the orders", () -> Screens.visibleText(list).contains("O20240110001"));
        return list;
    }

    /** Taps the list row of an order and opens what it starts. */
    private <T extends android.app.Activity> T open(OrderListActivity list, int row, Class<T> screen) {
        ((RecyclerView) list.findViewById(R.id.order_list_recycler)).getChildAt(row).performClick();
        // follow returns the screen that the tap started, then settle lets it finish loading.
        T opened = Screens.follow(list, screen);
        Screens.settle();
        return opened;
    }

    private static void confirmAlert() {
        // The right-hand alert button confirms; settle lets the resulting request complete before
        // the caller checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        Screens.settle();
    }

    /**
     * Fails with an exception if the order is no longer in the server data.
     */
    private int status(String sn) {
        return Shop.order(server, sn).get("status").getAsInt();
    }

    @Test
    public void theOrderListShowsTheMembersOrdersNewestFirst() {
        String text = Screens.visibleText(openList());
        // Newest first: the later order's number appears earlier in the text.
        assertTrue(text, text.indexOf("O20240301001") < text.indexOf("O20240215001"));
        assertTrue(text, text.contains("已发货") && text.contains("已签收") && text.contains("¥357.00"));
    }

    @Test
    public void aPullAfterAFailedFirstLoadShowsTheOrders() throws Exception {
        // The first load is made to fail before the list opens.
        HttpUtils.url = "http://127.0.0.1:1";
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        SwipeRefreshLayout swipe = list.findViewById(R.id.order_list_swipe);
        // Waits until the failed load stops the spinner, then points the app back at the server
        // before pulling.
        Screens.waitUntil("the failed load", () -> !swipe.isRefreshing());
        HttpUtils.url = server.baseUrl();
        Screens.pullToRefresh(swipe);
        Screens.waitUntil("the orders", () -> Screens.visibleText(list).contains("O20240110001"));
    }

    @Test
    public void theNextPageLoadsOnAScrollAfterAFailedOne() {
        // Ten copies of one order are added, numbered O20240501010 to O20240501019, so the list
        // needs a second page.
        for (int i = 10; i < 20; i++) {
            JsonObject order = Shop.order(server, "O20240110001").deepCopy();
            order.addProperty("sn", "O202405010" + i);
            server.array("orders").add(order);
        }
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.order_list_recycler);
        // The first page fills the adapter to eleven items.
        Screens.waitUntil("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11);
        HttpUtils.url = "http://127.0.0.1:1";
        // Scrolling to the end with a failing address makes the next-page load fail.
        rows.scrollBy(0, 100000);
        Screens.settle();
        HttpUtils.url = server.baseUrl();
        // Scrolling back a little and then down again triggers the load once more; with the server
        // restored it brings the count to fourteen.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        Screens.waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aShippedOrderIsTrackedAndItsReceiptConfirmed() {
        OrderOperationActivity detail = open(openList(), 0, OrderOperationActivity.class);
        // The shipped order's detail shows its tracking number.
        assertTrue(Screens.visibleText(detail), Screens.visibleText(detail).contains("SF1234567890"));
        // Tapping the shipping row copies the tracking number to the clipboard and also starts
        // ArticleActivity.
        detail.findViewById(R.id.order_shipping_show_click).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.follow(detail, ArticleActivity.class);

        // On a shipped order this button confirms receipt after the alert; the status becomes 12
        // and the detail screen closes.
        detail.findViewById(R.id.order_bottom_pay).performClick();
        confirmAlert();
        assertEquals(12, status("O20240301001"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsCancelledAndItsStockComesBack() {
        // A copy with status 8 is unpaid, and its newer number puts it in row 0.
        JsonObject unpaid = Shop.order(server, "O20240110001").deepCopy();
        unpaid.addProperty("sn", "O20240401001");
        unpaid.addProperty("status", 8);
        server.array("orders").add(unpaid);
        OrderOperationActivity detail = open(openList(), 0, OrderOperationActivity.class);
        assertTrue(Screens.visibleText(detail), Screens.visibleText(detail).contains("待支付"));
        detail.findViewById(R.id.order_bottom_cancel).performClick();
        confirmAlert();
        // Cancelling sets status 15 and returns the stock of 101 to 5.
        assertEquals(15, status("O20240401001"));
        assertEquals(5, OrderEndpoints.sku(server, 101).get("stock").getAsInt());
    }

    @Test
    public void aCompletedOrderIsBoughtAgainThenDeleted() {
        // Status 15 marks the oldest order, which is in row 2, as completed.
        Shop.order(server, "O20240110001").addProperty("status", 15);
        OrderOperationActivity detail = open(openList(), 2, OrderOperationActivity.class);
        // On a completed order this button buys again, adding the goods to the bag and opening it.
        detail.findViewById(R.id.order_bottom_pay).performClick();
        Screens.waitUntil("the bag", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Screens.follow(detail, ShoppingBagActivity.class);
        assertEquals(101, OrderEndpoints.bag(server, "1001").get(0).getAsJsonObject().get("productId").getAsInt());

        // Tapping action_search and confirming deletes the order, so the server no longer has it.
        detail.findViewById(R.id.action_search).performClick();
        confirmAlert();
        assertEquals(null, Shop.order(server, "O20240110001"));
    }

    @Test
    public void aReceivedOrderIsReturnedThenTheRequestIsCancelledFromTheList() {
        OrderListActivity list = openList();
        // Row 1 is the received order O20240215001.
        OrderOperationActivity detail = open(list, 1, OrderOperationActivity.class);
        detail.findViewById(R.id.order_bottom_pay).performClick();
        Screens.waitUntil("the return screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderReturnActivity apply = Screens.follow(detail, OrderReturnActivity.class);
        ((CheckBox) apply.findViewById(R.id.return_bottom_check_all)).setChecked(true);
        apply.findViewById(R.id.return_bottom_pdt_return).performClick();
        WhyReturnActivity why = Screens.follow(apply, WhyReturnActivity.class);
        why.findViewById(R.id.why_return_layout).performClick();
        Screens.settle();
        ListView reasons = why.findViewById(R.id.why_return_list);
        // The second reason, at position 1, is stored as the text of why_return_2.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        why.findViewById(R.id.action_save).performClick();
        Shop.giveBack(apply, why);
        // Two taps on next are needed before the request is sent and the screen finishes.
        apply.findViewById(R.id.return_bottom_next).performClick();
        apply.findViewById(R.id.return_bottom_next).performClick();
        Screens.waitUntil("the request sent", apply::isFinishing);
        // Sending the return request sets the order's status to 0, and the refund line is of type
        // refund.
        assertEquals(0, status("O20240215001"));
        JsonObject line = server.array("refunds").get(0).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("refund", line.get("type").getAsString());
        assertEquals(why.getString(R.string.why_return_2), line.get("reason").getAsString());

        // The list is reopened so row 1 reflects the request and now opens OrderReturnActivity.
        OrderListActivity again = openList();
        OrderReturnActivity request = open(again, 1, OrderReturnActivity.class);
        assertTrue(Screens.visibleText(request), Screens.visibleText(request).contains("羊毛") || Screens.visibleText(request).contains("纯棉圆领T恤"));
        assertTrue(Screens.visibleText(request), Screens.visibleText(request).contains("退货颜色：白色"));
        request.findViewById(R.id.return_bottom_cancel).performClick();
        confirmAlert();
        // Cancelling the request brings the order back to status 12.
        assertEquals(12, status("O20240215001"));
    }

    @Test
    public void aReceivedItemIsExchangedForAnotherSizeNotTheOneOrdered() {
        OrderOperationActivity detail = open(openList(), 1, OrderOperationActivity.class);
        // goods 1 in white, size M: colour first, then size
        detail.findViewById(R.id.order_pdt_hide_layout).performClick();
        Screens.settle();
        assertTrue(Screens.visibleText(detail), Screens.visibleText(detail).contains("白色 / M"));
        detail.findViewById(R.id.order_bottom_pay).performClick();
        Screens.waitUntil("the return screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderReturnActivity apply = Screens.follow(detail, OrderReturnActivity.class);
        ListView rows = apply.findViewById(R.id.order_return_list);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.return_holder_check)).setChecked(true);
        Screens.settle();
        rows.getChildAt(0).findViewById(R.id.return_holder_check_change).performClick();
        // Confirming the change alert starts the product page for picking the new size.
        confirmAlert();
        ProductActivity page = Screens.follow(apply, ProductActivity.class);
        Screens.waitUntil("the product", () -> Screens.visibleText(page).contains("纯棉圆领T恤"));
        Screens.settle();
        page.findViewById(R.id.product_bottom_deposit).performClick();
        RecyclerView sizes = MemberScreens.popup().getContentView().findViewById(R.id.popup_pdt_size);
        // The product has three sizes: S, M and another.
        Screens.waitUntil("the sizes", () -> sizes.getChildCount() == 3);
        // M, the size ordered, is refused; S is taken and named on the button
        sizes.getChildAt(1).findViewById(R.id.pdt_size_add).performClick();
        assertEquals(page.getString(R.string.er_pdt_change), MemberScreens.toast());
        // The submit button is shown but stays disabled while the refused size is selected.
        View submit = page.findViewById(R.id.action_save);
        assertTrue(submit.isShown() && !submit.isEnabled());
        sizes.getChildAt(0).findViewById(R.id.pdt_size_add).performClick();
        // The bottom button's label becomes the chosen size, S.
        assertEquals("S", MemberScreens.text(page, R.id.product_bottom_deposit));
        submit.performClick();
        assertTrue(page.isFinishing());
        // The chosen size is handed back to the return screen, which then shows the exchange
        // colour.
        Shop.giveBack(apply, page);
        Screens.settle();
        assertTrue(Screens.visibleText(apply), Screens.visibleText(apply).contains("换货颜色：白色"));
        apply.findViewById(R.id.return_bottom_next).performClick();
        apply.findViewById(R.id.return_bottom_next).performClick();
        Screens.waitUntil("the request sent", apply::isFinishing);
        JsonObject line = server.array("refunds").get(0).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("change", line.get("type").getAsString());
        // The ordered sku and the sku it is exchanged for differ only in size, M and S.
        assertEquals("W101-1-M", line.get("sku").getAsString());
        assertEquals("W101-1-S", line.get("changeSku").getAsString());
    }
}
