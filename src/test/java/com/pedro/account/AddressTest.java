/*
 * Robolectric tests that drive the receiver-address screens against a `ShopServer` stub, which
 * each test starts fresh and points `HttpUtils.url` at. Each test reaches the list through
 * `addresses()`, which signs in member "1002" and taps the address entry in the settings screen.
 * The tests then check both the visible text and the stub's "receivers" records, read by id
 * through `receiver(id)`. They cover moving the default and deleting a row, adding an address
 * through the area wheel after a refused phone number, and asking for the areas again after one
 * failed load.
 */
package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Screens;
import stubserver.ShopServer;

/** The receiver addresses: the list, its default, deleting, adding and editing. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Created in `setUp` and stopped in `tearDown`, so the stub's records and handlers never carry
     * over from one test to the next.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // `HttpUtils.url` is static, so it must be set before any screen is started or the screens
        // would not reach this test's stub.
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReceiverListActivity addresses() {
        // Member "1002" owns the receiver records that the tests read by id: 3, 4 and, once one is
        // added, 5.
        MemberScreens.start(server, "1002");
        AccountSetActivity settings = MemberScreens.settings();
        settings.findViewById(R.id.account_address).performClick();
        // `follow` takes the activity that the click started and returns it as a running screen,
        // so the caller can wait on its asynchronous load.
        return Screens.follow(settings, ReceiverListActivity.class);
    }

    private JsonObject receiver(int id) {
        // Returns null once the record is gone, which is what the deletion wait below polls for.
        return server.byId("receivers", id);
    }

    @Test
    public void addressListMakesDefaultsAndDeletes() {
        ReceiverListActivity list = addresses();
        // The list loads asynchronously, so the test waits for a known address before it reads
        // flags or taps rows.
        Screens.waitUntil("the list", () -> Screens.visibleText(list).contains("科技园南路8号"));
        assertEquals(1, receiver(3).get("isDefault").getAsInt());

        MemberScreens.click(list, "文三路20号");
        // Waits on the stub rather than the screen, then checks that record 3 lost its flag, so
        // only one receiver is default at a time.
        Screens.waitUntil("the new default", () -> receiver(4).get("isDefault").getAsInt() == 1);
        assertEquals(0, receiver(3).get("isDefault").getAsInt());
        assertEquals(list.getString(R.string.point_receiver_default), MemberScreens.toast());

        RecyclerView rows = list.findViewById(R.id.receiver_list_recycler);
        // The deletion wait right after this shows that the first row's delete button removes
        // record 3.
        rows.getChildAt(0).findViewById(R.id.receiver_holder_delete).performClick();
        Screens.waitUntil("the deletion", () -> receiver(3) == null);
        // The server removal and the adapter refresh are separate steps, so the test waits for
        // each in turn; the count drops to one.
        Screens.waitUntil("the list again", () -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void addAnAddressWithTheAreaWheel() {
        ReceiverListActivity list = addresses();
        Screens.settle();
        list.findViewById(R.id.receiver_list_add).performClick();
        ReceiverActivity add = Screens.follow(list, ReceiverActivity.class);
        MemberScreens.type(add, R.id.receiver_name, "陈晨");
        MemberScreens.type(add, R.id.receiver_phone, "1390000001");
        MemberScreens.type(add, R.id.receiver_detail, "深南大道1号");
        Screens.settle();
        add.findViewById(R.id.receiver_city).performClick();
        // Each tap of next steps the popup wheel on; after three taps the city field holds the
        // combined area text asserted below.
        View next = MemberScreens.popup().getContentView().findViewById(R.id.popup_wheel_next);
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals("广东省广州市天河区", MemberScreens.text(add, R.id.receiver_city));
        // This first save has a ten-digit phone and is refused with the phone toast; the retry
        // with eleven digits goes through.
        add.findViewById(R.id.action_save).performClick();
        assertEquals(add.getString(R.string.point_phone), MemberScreens.toast());
        MemberScreens.type(add, R.id.receiver_phone, "13900000011");
        add.findViewById(R.id.action_save).performClick();

        // The screen finishes itself only after a successful save, with `RESULT_OK` as its result
        // code.
        Screens.waitUntil("the save", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject saved = receiver(5);
        // All the fields are joined into one string so that a failed assert shows every value at
        // once; the area wheel gave area id 111.
        assertEquals("陈晨 13900000011 深南大道1号 111 天河区", saved.get("consignee").getAsString() + " " + saved.get("phone").getAsString()
                + " " + saved.get("address").getAsString() + " " + saved.get("areaId") + " " + saved.get("areaName").getAsString());
        // Robolectric does not hand results back on its own, so the add screen's result is
        // delivered to the list by hand, and the list then reloads.
        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        Screens.waitUntil("the list with it", () -> Screens.visibleText(list).contains("深南大道1号"));
        // The reloaded list still shows the address that was already there, alongside the new one.
        assertTrue(Screens.visibleText(list).contains("科技园南路8号"));
    }

    @Test
    public void theCityFieldAsksForTheAreasAgainAfterTheyFailedToLoad() {
        // `compareAndSet` lets only the first `/area/list` request throw `Fail`; every later
        // request gets the stub's "areas" array under `areaList`.
        AtomicBoolean refused = new AtomicBoolean();
        server.on("/area/list", request -> {
            if (refused.compareAndSet(false, true)) {
                throw new ShopServer.Fail("地区加载失败");
            }
            JsonObject result = new JsonObject();
            result.add("areaList", server.array("areas"));
            return result;
        });
        ReceiverListActivity list = addresses();
        Screens.settle();
        list.findViewById(R.id.receiver_list_add).performClick();
        ReceiverActivity add = Screens.follow(list, ReceiverActivity.class);
        Screens.settle();
        // The first tap comes after the area load has failed; the second tap must ask for the
        // areas again and only then open the wheel popup.
        add.findViewById(R.id.receiver_city).performClick();
        Screens.settle();
        add.findViewById(R.id.receiver_city).performClick();
        assertTrue(MemberScreens.popup().isShowing());
    }
}
