/*
 * Exercises the product list against the test server, reaching it either from a category-tab label
 * or from the home feed's magazine entry. Most checks read the last request the list made to the
 * goods-list endpoint, decoded from URL form, and then the total, the first item or the grid span.
 * openNewArrivals returns only after the adapter holds more than one item and the screen has
 * settled, so those tests start from a loaded list of eight. openInnerSale scrolls the home feed
 * to the magazine row and opens an entry whose list is locked by a code. The code tests then check
 * both the server's refusal and its acceptance.
 */
package com.pedro.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.constant.Constant;
import com.pedro.entity.PdtListObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import stubserver.Screens;
import stubserver.ShopServer;

/**
 * The product list: opened from a category label, sorted, filtered, 2 or 4 columns; an
 * inner-sale list from the home feed, unlocked by a code, and the invitation code asked for.
 */
public class ProductListTest extends ShopScreens {

    @Test
    public void aLabelListSortsFiltersAndSwitchesColumns() {
        // Starts from the unfiltered label list, whose total reads 8.
        ProductListActivity list = openNewArrivals();
        RecyclerView recycler = list.findViewById(R.id.p_list_recycler);
        assertEquals("8", ((TextView) list.findViewById(R.id.p_list_total)).getText().toString());

        list.findViewById(R.id.p_function_order).performClick();
        // Choosing the down order must send orderStr=down, after which the first item is expected
        // to be 真丝印花衬衫.
        popup().findViewById(R.id.popup_order_down).performClick();
        Screens.waitUntil("the list by price", () -> lastRequest("/goods/list/1").contains("orderStr=down"));
        // Lets the reply be shown before the first item is read from the adapter.
        Screens.settle();
        assertEquals("真丝印花衬衫", first(recycler).getName());

        list.findViewById(R.id.p_function_filter).performClick();
        text(popup(), "黑色").performClick();
        popup().findViewById(R.id.filter_confirm).performClick();
        // The filter travels URL-encoded, so the request is decoded before the colour pair is
        // looked for.
        Screens.waitUntil("the filtered list", () -> decoded(lastRequest("/goods/list/1")).contains("filterStr=颜色:黑色"));
        Screens.settle();
        // Only two goods match that colour, so the total drops from 8 to 2.
        assertEquals("2", ((TextView) list.findViewById(R.id.p_list_total)).getText().toString());

        // The mode button toggles the grid: the first tap gives 4 columns and the second gives 2
        // again.
        list.findViewById(R.id.p_function_mode).performClick();
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        list.findViewById(R.id.p_function_mode).performClick();
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void filtersThatNothingMatchesSaySoAndDefaultClearsThem() {
        ProductListActivity list = openNewArrivals();
        list.findViewById(R.id.p_function_filter).performClick();
        // Size L together with 红色 matches nothing, so the empty-list label must show the
        // point_filter_none text.
        text(popup(), "L").performClick();
        text(popup(), "红色").performClick();
        popup().findViewById(R.id.filter_confirm).performClick();
        // The size goes in filterStr the same way as the colour, so it is checked in the decoded
        // request.
        Screens.waitUntil("the sizes sent", () -> decoded(lastRequest("/goods/list/1")).contains("尺码:L"));
        TextView none = list.findViewById(R.id.p_filter_none);
        Screens.waitUntil("the empty list", none::isShown);
        assertEquals(list.getString(R.string.point_filter_none), none.getText().toString());

        list.findViewById(R.id.p_function_filter).performClick();
        // Default drops every filter, so the next request has no filterStr and the total is back
        // to 8.
        popup().findViewById(R.id.filter_default).performClick();
        Screens.waitUntil("the whole list again", () -> !none.isShown());
        assertTrue(lastRequest("/goods/list/1"), !lastRequest("/goods/list/1").contains("filterStr"));
        assertEquals("8", ((TextView) list.findViewById(R.id.p_list_total)).getText().toString());
    }

    @Test
    public void aListTheServerRefusesStillSwitchesColumns() {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_category).performClick();
        text(main.findViewById(R.id.main_tab_category).getRootView(), "热卖");
        TextView label = text(main.getWindow().getDecorView(), "新品");
        // Registered after the labels are found but before the tap, so only the goods-list
        // requests fail, with the message 系统繁忙.
        server.onPrefix("/goods/list/", request -> {
            throw new ShopServer.Fail("系统繁忙");
        });
        label.performClick();
        ProductListActivity list = Screens.follow(main, ProductListActivity.class);
        // The refusal's message must reach the user as the latest toast.
        Screens.waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null && "系统繁忙".equals(toast()));
        Screens.settle();

        // Switching columns still works when no goods were loaded.
        list.findViewById(R.id.p_function_mode).performClick();
        RecyclerView recycler = list.findViewById(R.id.p_list_recycler);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void anInnerSaleListOpensWithItsCodeAndNotAWrongOne() {
        ProductListActivity list = openInnerSale();
        EditText code = list.findViewById(R.id.p_list_ver_edit);
        // The wrong code is tried first. The verify request must carry it, the toast must be
        // 邀请码错误, and the code row must stay shown.
        code.setText("VIP2023");
        list.findViewById(R.id.p_list_ver_in).performClick();
        Screens.waitUntil("the refusal", () -> lastRequest("/sms/verify").contains("VIP2023"));
        Screens.settle();
        assertEquals("邀请码错误", toast());
        assertTrue(list.findViewById(R.id.p_list_ver_layout).isShown());

        // The right code hides the row and shows the goods. The stored VERIFICATION string then
        // holds "31", the navigation of this list.
        code.setText("VIP2024");
        list.findViewById(R.id.p_list_ver_in).performClick();
        Screens.waitUntil("the code row hidden", () -> !list.findViewById(R.id.p_list_ver_layout).isShown());
        assertTrue(Screens.visibleText(list).contains("纯棉圆领T恤"));
        assertTrue(MyApplication.shared.getString(Constant.VERIFICATION, "").contains("\"31\""));
    }

    @Test
    public void anInvitationCodeIsSentToAPhone() {
        ProductListActivity list = openInnerSale();
        list.findViewById(R.id.p_list_ver_reg).performClick();
        GetCodeActivity getCode = Screens.follow(list, GetCodeActivity.class);
        ((EditText) getCode.findViewById(R.id.get_code_ver_edit)).setText("13800138000");
        // After sending, the screen finishes, toasts point_invited_code, and the server keeps the
        // phone among invitedCodes.
        getCode.findViewById(R.id.get_Code_ver_confirm).performClick();
        Screens.waitUntil("the screen closed", getCode::isFinishing);
        assertEquals(getCode.getString(R.string.point_invited_code), toast());
        assertTrue(server.array("invitedCodes").toString().contains("13800138000"));
    }

    /**
     * Reads the adapter's backing list directly and casts the first entry's value to a goods item.
     */
    private static PdtListObject.GoodsItem first(RecyclerView recycler) {
        return (PdtListObject.GoodsItem) ((RecyclerAdapter) recycler.getAdapter()).list.get(0).getValue();
    }

    /**
     * Turns %-escapes back into UTF-8 text and + into spaces, so Chinese filter values can be
     * matched.
     */
    static String decoded(String request) {
        return URLDecoder.decode(request, StandardCharsets.UTF_8);
    }

    /** Home, women's "穿搭杂志" entry "员工内购会" (navigation 31). */
    private ProductListActivity openInnerSale() {
        MainActivity main = main();
        Screens.waitUntil("the home feed", () -> Screens.visibleText(main).contains("本周主推"));
        RecyclerView feed = main.findViewById(R.id.home_item_recycler);
        // Scrolls to position 4 so that the row with the magazine entry is laid out and its text
        // can be found.
        feed.scrollToPosition(4);
        View magazine = text(feed, "穿搭杂志");
        // Climbs from the matched text to the feed's direct child, the whole magazine row, which
        // holds the media view.
        while (magazine.getParent() != feed) {
            magazine = (View) magazine.getParent();
        }
        clickable(magazine.findViewById(R.id.home_magazine_media)).performClick();
        text(main.getWindow().getDecorView(), "员工内购会").performClick();
        ProductListActivity list = Screens.follow(main, ProductListActivity.class);
        // The first visible text in the action bar is taken as the list's title.
        assertEquals(list.getString(R.string.inner_sale), Screens.visibleTexts(list.findViewById(R.id.p_list_actionbar)).get(0));
        // The code label shows before any code is entered.
        assertEquals("凭邀请码进入内购专场", ((TextView) shown(list.getWindow().getDecorView(), R.id.p_list_ver_label)).getText().toString());
        return list;
    }

    /** Category tab, women's label "新品". */
    private ProductListActivity openNewArrivals() {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_category).performClick();
        text(main.findViewById(R.id.main_tab_category).getRootView(), "热卖");
        TextView label = text(main.getWindow().getDecorView(), "新品");
        label.performClick();
        ProductListActivity list = Screens.follow(main, ProductListActivity.class);
        // Waits for more than one item in the adapter, then for the screen to settle, before the
        // title is checked.
        Screens.waitUntil("the goods", () -> {
            RecyclerView recycler = list.findViewById(R.id.p_list_recycler);
            return recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 1;
        });
        Screens.settle();
        assertEquals("新品", Screens.visibleTexts(list.findViewById(R.id.p_list_actionbar)).get(0));
        return list;
    }
}
