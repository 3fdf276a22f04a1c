/*
 * Robolectric tests of placing an order from the bag against a stub shop server: redeeming coupon
 * codes, choosing shipping and payment, picking an address, ticking the agreement, submitting and
 * paying. Shop.start signs member 1001 in, and Shop.checkOut opens an OrderCreateActivity for the
 * numbers passed. Each sub-screen is reached with Screens.follow, and its answer is handed back
 * with Shop.giveBack, mimicking the result a finished screen returns. Tests then check the order,
 * bag, stock and coupon records in the server's data.
 */
package com.pedro.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pedro.account.CouponSelectActivity;
import com.pedro.account.ReceiverListActivity;
import com.pedro.app.R;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;

/** Placing an order from the bag: coupon, shipping, payment, agreement, submit and pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderCreateTest {

    /**
     * Started already signed in as member 1001, so every checkout belongs to that member.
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

    /**
     * Assumes a toast has been shown, and reads the title of the app's custom toast layout.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title)).getText().toString();
    }

    /**
     * Opens the coupon screen from the order, types a code and confirms; settle lets the server's
     * answer arrive before the caller checks.
     */
    private CouponSelectActivity redeem(OrderCreateActivity create, String code) {
        create.findViewById(R.id.order_coupon_edit).performClick();
        CouponSelectActivity coupons = Screens.follow(create, CouponSelectActivity.class);
        ((EditText) coupons.findViewById(R.id.c_s_edit)).setText(code);
        coupons.findViewById(R.id.c_s_confirm).performClick();
        Screens.settle();
        return coupons;
    }

    @Test
    public void placeAnOrderWithCouponAndShippingThenPayStaysUnpaid() {
        OrderCreateActivity create = Shop.checkOut(server, 100, 101);

        // The first code is refused because the order does not reach the coupon's minimum, and the
        // coupon screen stays open.
        CouponSelectActivity refused = redeem(create, "CPN1001A");
        assertEquals("满299减50：未达到使用金额", toast());
        assertFalse(refused.isFinishing());
        CouponSelectActivity coupons = redeem(create, "CPN1001B");
        // An accepted code closes the coupon screen, and giveBack then passes the choice back to
        // the order.
        Screens.waitUntil("the coupon chosen", coupons::isFinishing);
        Shop.giveBack(create, coupons);

        create.findViewById(R.id.order_shipping_edit).performClick();
        PayMentAndShippingActivity shipping = Screens.follow(create, PayMentAndShippingActivity.class);
        RecyclerView rows = shipping.findViewById(R.id.payment_recycler);
        // Two shipping methods in the stub data; the second row is EMS.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        Shop.giveBack(create, shipping);
        // The shipping text updates asynchronously once the result is handed back.
        Screens.waitUntil("EMS costs", () -> Screens.visibleText(create).contains("EMS（运费 10.00 元）"));
        // The total after the coupon and the 10.00 EMS fee is shown as ¥242.20 and is stored below
        // as amount 242.2.
        assertTrue(Screens.visibleText(create), Screens.visibleText(create).contains("¥242.20"));

        ((CheckBox) create.findViewById(R.id.order_privacy_check)).setChecked(true);
        // Pay is tapped only after the agreement box is ticked.
        create.findViewById(R.id.order_bottom_pay).performClick();
        // peek leaves the started intent in place; the order list being started marks the end of
        // the submit-and-pay flow.
        Screens.waitUntil("the order list", () -> org.robolectric.Shadows.shadowOf(create).peekNextStartedActivity() != null);
        // With no real payment in the test, payment is cancelled; the order is kept with status 8
        // and is not paid.
        assertEquals(create.getString(R.string.point_pay_cancel), toast());
        JsonObject order = Shop.order(server, create.sn);
        assertEquals(8, order.get("status").getAsInt());
        assertEquals(242.2, order.get("amount").getAsDouble(), 0.001);
        // Submitting empties the bag, lowers the stock of 101 to 3 and marks the second coupon,
        // CPN1001B, as used.
        assertEquals(0, OrderEndpoints.bag(server, "1001").size());
        assertEquals(3, OrderEndpoints.sku(server, 101).get("stock").getAsInt());
        assertTrue(server.array("coupons").get(1).getAsJsonObject().get("isUsed").getAsBoolean());
    }

    /**
     * PaidPayTask shadows the payment step, and the com.alipay package is instrumented so the
     * shadow can apply to its classes.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay")
    public void aPaidAlipayPaymentIsConfirmedWithTheServer() {
        OrderCreateActivity create = Shop.checkOut(server, 201);
        ((CheckBox) create.findViewById(R.id.order_privacy_check)).setChecked(true);
        create.findViewById(R.id.order_bottom_pay).performClick();
        Screens.waitUntil("the order list", () -> org.robolectric.Shadows.shadowOf(create).peekNextStartedActivity() != null);
        // A paid result is confirmed with the server, moving the order to status 10.
        assertEquals(10, Shop.order(server, create.sn).get("status").getAsInt());
        // After payment the app also asks for the marketing message and buttons.
        assertTrue(server.requests.toString(), server.requests.toString().contains("/marketing/indexMessageAndButton?"));
    }

    @Test
    public void choosePaymentReturnsTheTappedMethod() {
        OrderCreateActivity create = Shop.checkOut(server, 801);
        create.findViewById(R.id.order_pay_method_edit).performClick();
        PayMentAndShippingActivity payment = Screens.follow(create, PayMentAndShippingActivity.class);
        // The payment screen offers cash on delivery among its rows.
        assertTrue(Screens.visibleText(payment), Screens.visibleText(payment).contains("货到付款"));
        ((RecyclerView) payment.findViewById(R.id.payment_recycler)).getChildAt(2).performClick();
        Shop.giveBack(create, payment);
        // The third row carries an empty payment plugin id, and that value is what the order
        // keeps.
        assertEquals("", create.payment.getPaymentPluginId());
    }

    @Test
    public void theOrderGoesToTheAddressPickedFromTheList() {
        OrderCreateActivity create = Shop.checkOut(server, 801);
        create.findViewById(R.id.order_receiver_edit).performClick();
        ReceiverListActivity addresses = Screens.follow(create, ReceiverListActivity.class);
        Screens.waitUntil("the addresses", () -> Screens.visibleText(addresses).contains("淮海中路1号"));
        // Tapping the row with this street picks that address.
        MemberScreens.click(addresses, "淮海中路1号");
        Shop.giveBack(create, addresses);
        Screens.waitUntil("the picked address", () -> Screens.visibleText(create).contains("淮海中路1号"));
        // The default address's street is no longer shown once another one is picked.
        assertFalse(Screens.visibleText(create).contains("天河路100号"));

        ((CheckBox) create.findViewById(R.id.order_privacy_check)).setChecked(true);
        create.findViewById(R.id.order_bottom_pay).performClick();
        // sn stays empty until the order is created, so the wait checks both before reading the
        // order.
        Screens.waitUntil("the order", () -> !create.sn.isEmpty() && Shop.order(server, create.sn) != null);
        // The picked address is receiver 2 in the stub data.
        assertEquals(2, Shop.order(server, create.sn).get("receiverId").getAsInt());
    }

    @Test
    public void submittingWithoutAReceiverIsNotOffered() {
        // With no receiver marked default, checkout opens without an address.
        server.array("receivers").get(0).getAsJsonObject().addProperty("isDefault", 0);
        OrderCreateActivity create = Shop.checkOut(server, 801);
        assertTrue(Screens.visibleText(create).contains("收货人：请添加收货地址"));
        // Both bottom buttons are disabled while no receiver is chosen.
        assertFalse(create.findViewById(R.id.order_bottom_pay).isEnabled());
        assertFalse(create.findViewById(R.id.order_bottom_cancel).isEnabled());
    }
}
