/*
 * Drives the repair screen against a local stub server, checking each refusal in turn before a
 * full submission goes through, then reads what the server stored. Setup points the static
 * HttpUtils.url at this run's server and queues two album photos for the add-screenshots tap;
 * teardown stops the server.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.pedro.account.EvaluateTest;
import com.pedro.http.HttpUtils;
import com.pedro.user.LoginActivity;
import com.pedro.user.MemberScreens;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Screens;
import stubserver.ShopServer;

/** Reporting a problem from the login screen: an item, a description and screenshots from the album. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = ShopServer.start();
        // HttpUtils.url is static, so each test must set it again or requests would reach a server
        // from an earlier run.
        HttpUtils.url = server.baseUrl();
        // The add-screenshots tap at the end takes these two photos, which is why two uploads and
        // two image URLs are expected.
        MemberScreens.photos("screen1.png", "screen2.png");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProblemIsReportedWithAnItemADescriptionAndScreenshots() {
        LoginActivity login = MemberScreens.loginScreen(server);
        login.findViewById(R.id.login_repair).performClick();
        RepairActivity repair = Screens.follow(login, RepairActivity.class);
        // With nothing filled in, submitting must be refused with the first error.
        repair.findViewById(R.id.repair_submit).performClick();
        assertEquals(repair.getString(R.string.repair_err_1), MemberScreens.toast());

        repair.findViewById(R.id.repair_cause).performClick();
        EvaluateTest.pick(repair, Screens.follow(repair, RepairItemsActivity.class), R.id.repair_items_list, "支付失败");
        assertEquals("支付失败", MemberScreens.text(repair, R.id.repair_cause_txt));
        // With an item but no description the second error appears, so the item is checked before
        // the description.
        repair.findViewById(R.id.repair_submit).performClick();
        assertEquals(repair.getString(R.string.repair_err_2), MemberScreens.toast());

        MemberScreens.type(repair, R.id.repair_des, "付款后页面一直转圈");
        MemberScreens.type(repair, R.id.repair_order, "SN1001");
        repair.findViewById(R.id.repair_add_layout).performClick();
        // Screenshots arrive asynchronously, and the grid shows only once they are in; submitting
        // earlier would send no images.
        Screens.waitUntil("the screenshots", () -> repair.findViewById(R.id.repair_grid).isShown());
        repair.findViewById(R.id.repair_submit).performClick();

        Screens.waitUntil("the report", () -> repair.isFinishing());
        assertEquals(repair.getString(R.string.over_repair), MemberScreens.toast());
        JsonObject kept = server.array("repairs").get(0).getAsJsonObject();
        assertEquals("支付失败 付款后页面一直转圈 SN1001", kept.get("item").getAsString() + " "
                + kept.get("description").getAsString() + " " + kept.get("sn").getAsString());
        assertEquals(2, kept.getAsJsonArray("images").size());
        // Each screenshot is uploaded on its own, and the report lists the returned addresses in
        // order, the first ending in upload_1.
        assertEquals(2, server.array("uploads").size());
        assertTrue(kept.getAsJsonArray("images").get(0).getAsString().endsWith("/img/upload_1.png"));
    }
}
