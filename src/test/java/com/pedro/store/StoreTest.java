/*
 * Covers the store screens reached from MainActivity's store tab through openStores, which grants
 * the fine location permission first. Store lists come from the /store/searchStore request, whose
 * parameters are read back with lastRequest. The device position comes from
 * LocationClient.current, a static that one test swaps and restores in finally so later tests see
 * the original. Phone and navigation taps are checked through Robolectric shadows of the telephony
 * service, the latest dialog and the started intent.
 */
package com.pedro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.product.ShopScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Screens;

/** Stores: the store tab finds the stores where the device is, all stores, one store. */
public class StoreTest extends ShopScreens {

    @Test
    public void theStoreTabListsTheStoresOfTheProvinceWhereTheDeviceIs() {
        StoreListActivity stores = openStores();
        RecyclerView list = stores.findViewById(R.id.store_list_recycler);
        // Exactly two items means the list holds only the stores of the device's province, not all
        // five.
        Screens.waitUntil("the Shanghai stores", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(lastRequest("/store/searchStore"), Screens.visibleText(stores).contains("上海南京西路旗舰店"));
        // The province goes out percent-encoded in the state parameter, so the expected value is
        // compared in that form.
        assertTrue(lastRequest("/store/searchStore").contains("state=%E4%B8%8A%E6%B5%B7%E5%B8%82"));
    }

    @Test
    public void allStoresAreGroupedAToZAndSearched() {
        StoreListActivity stores = openStores();
        // The test waits until the list screen has sent its first store search before tapping the
        // all-stores function.
        Screens.waitUntil("the stores", () -> lastRequest("/store/searchStore").length() > 0);
        stores.findViewById(R.id.store_function_a3).performClick();
        AllStoreActivity all = Screens.follow(stores, AllStoreActivity.class);
        Screens.waitUntil("all five stores", () -> Screens.visibleText(all).contains("北京三里屯太古里店"));
        String shown = Screens.visibleText(all);
        // pinyin: Beijing before Hangzhou before Ningbo before Shanghai
        assertTrue(shown, shown.indexOf("北京") < shown.indexOf("杭州") && shown.indexOf("宁波") < shown.indexOf("上海南京西路"));
        EditText search = (EditText) shown(all.getWindow().getDecorView(), R.id.search_edit);
        // The filter reacts to typing alone: no button is pressed, and only settle runs before the
        // list is read again.
        search.setText("杭州");
        Screens.settle();
        shown = Screens.visibleText(all);
        assertTrue(shown, shown.contains("杭州湖滨银泰店") && !shown.contains("北京三里屯太古里店"));
    }

    @Test
    public void aStoreShowsItsDetailsCallsAndNavigates() {
        StoreListActivity stores = openStores();
        RecyclerView list = stores.findViewById(R.id.store_list_recycler);
        // The two laid-out children match the two stores of the device's province.
        Screens.waitUntil("the stores", () -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        StoreActivity store = Screens.follow(stores, StoreActivity.class);
        assertTrue(Screens.visibleText(store).contains("静安区南京西路1266号"));

        // The SIM is set ready and the call permission granted before the phone tap, so the call
        // dialog is expected to open.
        shadowOf((TelephonyManager) store.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        store.findViewById(R.id.store_phone).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), store.getString(R.string.call)).performClick();
        // getNextStartedActivity takes the intent off the queue. ACTION_DIAL with a tel: URI opens
        // the dialer without placing a call.
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-62880001", dial.getDataString());

        store.findViewById(R.id.store_navigation).performClick();
        // The only check on the navigation tap is that the store screen does not finish.
        assertTrue(!store.isFinishing());
    }

    @Test
    public void aFixWithoutAnAddressStillSearchesTheStores() {
        // The original location is saved first so that finally can put it back even if the wait
        // fails.
        BDLocation shanghai = LocationClient.current;
        // This BDLocation has only latitude and longitude set, with no address fields, and must
        // still lead to a store search.
        BDLocation noAddress = new BDLocation();
        noAddress.setLatitude(shanghai.getLatitude());
        noAddress.setLongitude(shanghai.getLongitude());
        LocationClient.current = noAddress;
        try {
            openStores();
            Screens.waitUntil("the store search", () -> lastRequest("/store/searchStore").length() > 0);
        } finally {
            // The static is restored in finally because other tests read LocationClient.current
            // too.
            LocationClient.current = shanghai;
        }
    }

    private StoreListActivity openStores() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = main();
        main.findViewById(R.id.main_tab_store).performClick();
        return Screens.follow(main, StoreListActivity.class);
    }
}
