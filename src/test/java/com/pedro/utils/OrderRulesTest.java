/*
 * Checks three pieces of order logic under Robolectric, each through its public methods only. The
 * first test covers CartUtil's selection strings and counts, the second covers OrderReturnUtil's
 * readiness for a return and its per-line request parameters, and the third covers which listener
 * OrderBottomView's pay button fires for each order status. Both utilities are reached through
 * getInstance, and each test builds its input from JSON and compares the results as exact strings
 * or lists.
 */
package com.pedro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.pedro.app.R;
import com.pedro.customview.OrderBottomView;
import com.pedro.entity.OrderObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules under the bag and orders: selections and totals sent, return lines, and the actions each order status allows. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Test
    public void theBagSendsSelectedLinesAndCountsSoldOutLinesAsSelected() {
        CartUtil util = CartUtil.getInstance();
        util.clear();
        util = CartUtil.getInstance();
        // Of the three lines, id 9 (product 201) is sold out with stock 0, while ids 7 and 11 have
        // stock.
        util.setCart("{\"cartList\":[{\"id\":7,\"productId\":101,\"quantity\":2,\"stock\":5,\"isCouldBuy\":true},"
                + "{\"id\":9,\"productId\":201,\"quantity\":1,\"stock\":0,\"isCouldBuy\":true},"
                + "{\"id\":11,\"productId\":801,\"quantity\":3,\"stock\":4,\"isCouldBuy\":true}]}");
        util.selectAll(true);
        assertEquals("7:2;11:3", util.selectCheck());
        assertEquals("7,11", util.getDeleteIds(2));
        assertTrue(util.isSelectAll());
        // The expected size is 2 + 1 + 3 = 6, so the sold-out line's quantity still counts.
        assertEquals(6, util.getCartSize());
        assertEquals("101,201,801", util.getParamsMap().get("productIds"));
        util.setSave(true);
        util.selectAll(true);
        // With setSave on, the delete ids are expected as product ids, and they include the
        // sold-out 201.
        assertEquals("101,201,801", util.getDeleteIds(1));
    }

    @Test
    public void aReturnGoesOnOnlyWhenEveryCheckedLineIsRefundOrChange() throws Exception {
        OrderObject order = new Gson().fromJson("{\"order\":{\"sn\":\"O1\"},\"orderItems\":["
                + "{\"productSn\":\"A\",\"quantity\":2},{\"productSn\":\"B\",\"quantity\":1}]}", OrderObject.class);
        OrderReturnUtil util = OrderReturnUtil.getInstance();
        util.setOrderReturn(order);
        assertFalse(util.canNext());
        util.selectAll();
        assertTrue(util.isRefundAll());
        util.setCheckItem(util.getShowList().get(0));
        util.setRefund("太大");
        // Giving a reason to only the first line, A, leaves the return unable to go on.
        assertFalse(util.canNext());
        assertFalse(util.isRefundAll());
        util.allRefund("不喜欢");
        assertTrue(util.canNext());
        // The second line's parameters are expected to carry sku B, quantity 1, the reason given
        // to allRefund and an empty courier and tracking number.
        assertEquals("{\"sn\":\"O1\",\"reason\":\"不喜欢\",\"quantity\":1,\"sku\":\"B\",\"type\":\"refund\",\"deliveryCorp\":\"\",\"trackingNo\":\"\"}",
                util.getParams().get(1).toString());
    }

    @Test
    public void eachOrderStatusGivesThePayButtonItsOwnAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        OrderBottomView bottom = new OrderBottomView(activity, null);
        List<String> done = new ArrayList<>();
        bottom.setPay_payment(v -> done.add("pay"));
        bottom.setPay_receipt(v -> done.add("receipt"));
        bottom.setPay_return(v -> done.add("return"));
        bottom.setPay_again(v -> done.add("again"));
        bottom.setPay_after(v -> done.add("after"));
        bottom.setPay_create(v -> done.add("create"));
        View pay = bottom.findViewById(R.id.order_bottom_pay);
        // Eight statuses give seven actions: -1 create, 8 pay, 10 receipt, 11 return, 12 after, 13
        // again and 15 pay. Status 18 adds nothing.
        for (int status : new int[]{-1, 8, 10, 11, 12, 13, 15, 18}) {
            bottom.setStatusNumber(status);
            pay.performClick();
        }
        assertEquals(List.of("create", "pay", "receipt", "return", "after", "again", "pay"), done);
    }
}
