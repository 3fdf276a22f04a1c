/*
 * Tests the store service-rating screen reached from the account tab as member "1001", against a
 * fresh `ShopServer` stub. `openRating` scrolls the account list to its end, opens the rating
 * screen and waits until the stub has logged the store-list request. The public helper `pick`
 * plays the part of a picker screen by tapping a row and handing the picker's result back to the
 * screen that opened it. One test walks through each refused submit until an evaluation is saved
 * and reads it back from the stub's "evaluations" array. The other makes the store list fail and
 * checks the toast shown when the store field is tapped.
 */
package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;
import com.pedro.order.Shop;
import com.pedro.store.AllStoreActivity;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Screens;
import stubserver.ShopServer;

/** Rating a store's service from the account tab: a store, a cause and a text. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the row of a list screen that shows the given text, and hands its result back to the screen before. */
    public static void pick(Activity before, Activity list, int listId, String text) {
        ListView rows = list.findViewById(listId);
        // Only laid-out children are scanned below, so the test first waits until the text is
        // visible on the list screen.
        Screens.waitUntil("the row " + text, () -> Screens.visibleText(list).contains(text));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Screens.visibleTexts(row).contains(text)) {
                // The adapter position is the first visible position plus the child index. Every
                // row showing the text is clicked, not just the first one.
                rows.performItemClick(row, rows.getFirstVisiblePosition() + i, 0);
            }
        }
        // The picker must have finished after the click, which shows that the row tap set its
        // result.
        assertTrue(list.isFinishing());
        // `giveBack` passes the finishing picker's result to the screen that opened it, filling
        // the field there.
        Shop.giveBack(before, list);
    }

    /** The rating screen, opened from the account tab once it has asked for the stores. */
    private EvaluateActivity openRating() {
        MemberScreens.start(server, "1001");
        MainActivity main = MemberScreens.accountTab().get();
        RecyclerView rows = main.findViewById(R.id.account_recycler);
        // The evaluate entry sits at the end of the account list, so the list scrolls there first;
        // otherwise the entry may not be a laid-out child that `click` can find.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        MemberScreens.click(main, main.getString(R.string.account_evaluate));
        EvaluateActivity rate = Screens.follow(main, EvaluateActivity.class);
        // Waits on the stub's request log, so the store list has been asked for, whether it
        // succeeds or fails, before the test taps the store field.
        Screens.waitUntil("the stores", () -> server.requests.toString().contains("getAllStores"));
        Screens.settle();
        return rate;
    }

    @Test
    public void rateAStoreBadlyWithACauseAndAText() {
        EvaluateActivity rate = openRating();
        rate.findViewById(R.id.evaluate_submit).performClick();
        TextView store = rate.findViewById(R.id.evaluate_store);
        // A submit with nothing chosen leaves the store field empty, still showing its hint.
        assertEquals(rate.getString(R.string.ac_evaluate_store_hint), store.getHint().toString());

        rate.findViewById(R.id.evaluate_bad).performClick();
        store.performClick();
        pick(rate, Screens.follow(rate, AllStoreActivity.class), R.id.all_store_list, "宁波店");
        assertEquals("宁波店", store.getText().toString());
        rate.findViewById(R.id.evaluate_submit).performClick();
        // With a store picked but no cause, submit is refused with `evaluate_select`, filled in
        // with the `why` label.
        assertEquals(String.format(rate.getString(R.string.evaluate_select), rate.getString(R.string.why)), MemberScreens.toast());

        rate.findViewById(R.id.evaluate_why).performClick();
        pick(rate, Screens.follow(rate, EvaluateCauseActivity.class), R.id.cause_list, "尺码不全");
        MemberScreens.type(rate, R.id.evaluate_other, "没有S码");
        rate.findViewById(R.id.evaluate_submit).performClick();

        // This confirmation view appears after a bad rating is saved.
        Screens.waitUntil("the thanks", () -> rate.findViewById(R.id.evaluate_ok_bad).isShown());
        JsonObject kept = server.array("evaluations").get(0).getAsJsonObject();
        // The picked store is kept as store id 4; `serviceType` "bad" comes from the bad button
        // tapped earlier.
        assertEquals("4 尺码不全 没有S码 bad 1001", kept.get("store").getAsString() + " " + kept.get("serviceMessage").getAsString() + " "
                + kept.get("serviceContent").getAsString() + " " + kept.get("serviceType").getAsString() + " " + kept.get("userId").getAsString());
    }

    @Test
    public void theStoreFieldWaitsForAStoreListThatFailedToLoad() {
        // Every store-list request fails in this test, not just the first.
        server.on("/member/serviceEvaluation/getAllStores", request -> {
            throw new ShopServer.Fail("系统繁忙");
        });
        EvaluateActivity rate = openRating();
        rate.findViewById(R.id.evaluate_store).performClick();
        // With no store list loaded, tapping the field shows the `er_overtime` toast instead of
        // opening the picker.
        assertEquals(rate.getString(R.string.er_overtime), MemberScreens.toast());
    }
}
