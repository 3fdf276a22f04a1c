/*
 * Drives the search screen through the UI against ShopServer. Each test reaches SearchActivity
 * from the category tab through openSearch. It then types a word, taps a result or scans a code,
 * and checks both the screens that follow and what the server recorded. The first test logs member
 * 1001 in before opening search, the second opens it as a guest, and the third grants the camera
 * permission before feeding images through CameraFrames.frame. Results are read back from
 * server.data and from lastRequest, both inherited from ShopScreens.
 */
package com.pedro.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.app.SearchActivity;
import com.pedro.zxing.activity.CaptureActivity;
import com.pedro.zxing.encoding.EncodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import camera.CameraFrames;

import stubserver.Screens;

/** Search from the category tab's bar, the recently viewed goods, scanning a code. */
public class SearchTest extends ShopScreens {

    @Test
    public void aMemberSearchesKeepsTheWordAndSeesWhatSheViewed() {
        // Logging in before the search screen is built is what makes the searched word land under
        // key 1001 of searchHistories in server.data.
        logIn("1001");
        SearchActivity search = openSearch();
        // These two words are expected on the screen before any search is made in this test, and
        // text waits for each to show.
        text(search.getWindow().getDecorView(), "连衣裙");
        text(search.getWindow().getDecorView(), "针织");

        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("T恤");
        // Firing the search IME action on the field, not tapping a button, is what starts the
        // search here.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductListActivity list = Screens.follow(search, ProductListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.p_list_recycler);
        // The wait needs more than an adapter: at least two laid-out rows must exist, so the row
        // read and tapped below is really there.
        Screens.waitUntil("the results", () -> recycler.getAdapter() != null && recycler.getChildCount() > 1);
        assertTrue(server.data.getAsJsonObject("searchHistories").getAsJsonArray("1001").contains(new JsonPrimitive("T恤")));
        assertTrue(Screens.visibleText(list), Screens.visibleText(list).contains("男士基础T恤"));
        recycler.getChildAt(0).performClick();
        ProductActivity page = Screens.follow(list, ProductActivity.class);
        Screens.waitUntil("the product", () -> Screens.visibleText(page).contains("纯棉圆领T恤"));

        // Search is opened a second time after a product page was viewed, so the recently viewed
        // grid now has something to show beside the earlier word.
        SearchActivity again = openSearch();
        text(again.getWindow().getDecorView(), "T恤");
        GridView seen = again.findViewById(R.id.sc_browse_grid);
        Screens.waitUntil("the recently viewed goods", () -> seen.getAdapter() != null && seen.getAdapter().getCount() > 0);
        assertTrue(Screens.visibleText(again), Screens.visibleText(again).contains("纯棉圆领T恤"));

        // The viewed-goods screen, built directly, must count as many items as the recently viewed
        // grid on the search screen.
        ProductCustomerActivity customer = Robolectric.buildActivity(ProductCustomerActivity.class).setup().get();
        GridView grid = customer.findViewById(R.id.product_customer_grid);
        Screens.waitUntil("the viewed goods", () -> grid.getAdapter() != null);
        assertEquals(seen.getAdapter().getCount(), grid.getAdapter().getCount());
    }

    @Test
    public void aGuestSeesNoHistoryAndAWordNothingMatchesOffersOtherGoods() {
        // There is no logIn call here, so the search screen opens as a guest and its history
        // layout must not be shown.
        SearchActivity search = openSearch();
        text(search.getWindow().getDecorView(), "大衣");
        assertTrue(!search.findViewById(R.id.sc_history_layout).isShown());
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("泳衣");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductListActivity list = Screens.follow(search, ProductListActivity.class);
        // A word with no match still lands on the list screen, and the test waits for one of the
        // other goods it offers, by name.
        Screens.waitUntil("the suggestions", () -> Screens.visibleText(list).contains("碎花长裙"));
        // pageNumber=1 in the newest search request shows the list asked for the first page.
        assertTrue(lastRequest("/search/search").contains("pageNumber=1"));
    }

    @Test
    public void aScannedTagOpensItsProductWhileAnUnknownCodeIsToldAndScanningGoesOn() {
        // The camera permission is granted before the scan tap, so no permission step stands
        // between the tap and the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SearchActivity search = openSearch();
        search.findViewById(R.id.sc_scan).performClick();
        CaptureActivity scanner = Screens.follow(search, CaptureActivity.class);
        TextView hint = scanner.findViewById(R.id.capture_hint);
        // Each assignment to CameraFrames.frame changes the image given to the scanner. This first
        // one is a QR code the server does not know, which must set the hint text and leave the
        // scanner open.
        CameraFrames.frame = EncodeUtil.createQRImage("W999", 300);
        Screens.waitUntil("the unknown code told", () -> "未找到该商品".equals(hint.getText().toString()));
        // Next comes a barcode for a known tag, which must make the scanner finish and open that
        // product's page.
        CameraFrames.frame = EncodeUtil.creatBarcode(scanner, "W102-2-M", false);
        Screens.waitUntil("the scanner closed", scanner::isFinishing);
        ProductActivity page = Screens.follow(scanner, ProductActivity.class);
        Screens.waitUntil("the product", () -> Screens.visibleText(page).contains("真丝印花衬衫"));
        // The request text is passed through ProductListTest.decoded before looking for the spec
        // that the scanned code selected.
        assertTrue(ProductListTest.decoded(lastRequest("/goods/content/2")).contains("imageSpec=碎花"));
    }

    /**
     * Every test reaches search the same way: a fresh MainActivity, the category tab, then the
     * search action. That action is found with shown, so it is tapped only once it is visible.
     */
    private SearchActivity openSearch() {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_category).performClick();
        shown(main.getWindow().getDecorView(), R.id.action_search).performClick();
        return Screens.follow(main, SearchActivity.class);
    }
}
