/*
 * Covers the product page reached through openProduct for the goods 纯棉圆领T恤 from the 新品 label,
 * which every test here opens. The tests check its details, its banner with full-screen pictures,
 * favourites, the size reference and chart, store stock by size, the restock notice and sharing.
 * Each test then checks what the screens show, the requests the server logged, or the data the
 * server keeps. openStockCheck and favourites are small helpers shared by the tests. Permissions
 * are granted through the application's shadow just before the screens that need them.
 */
package com.pedro.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;
import com.pedro.app.R;
import com.pedro.banner.goodsBanner.GoodsBanner;
import com.pedro.store.StoreListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Screens;

/** The product page: opened from the women's new arrivals list. */
public class ProductTest extends ShopScreens {

    @Test
    public void detailShowsPriceColoursRelatedGoodsAndDescription() {
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        String shown = Screens.visibleText(page);
        // The page shows the name, the price 129.00 and the related item 真丝印花衬衫, and the failure
        // message is the whole page text.
        assertTrue(shown, shown.contains("纯棉圆领T恤") && shown.contains("¥129.00") && shown.contains("真丝印花衬衫"));
        RecyclerView colours = page.findViewById(R.id.product_image_color_recycler);
        // The goods come in two colours, one swatch each.
        assertEquals(2, colours.getAdapter().getItemCount());
        // The info tab reveals the description text, which includes the item code W101.
        page.findViewById(R.id.product_text_goods_info).performClick();
        assertTrue(Screens.visibleText(page), Screens.visibleText(page).contains("W101"));
    }

    @Test
    public void bannerOpensTheColoursImagesFullScreenAndEndsWithTheCategorysGoods() {
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        GoodsBanner banner = page.findViewById(R.id.product_banner);
        clickable(banner).performClick();
        ProductImageActivity images = Screens.follow(page, ProductImageActivity.class);
        ViewPager pager = images.findViewById(R.id.pdt_img_viewpager);
        // The full-screen pager holds three pictures for the colour shown, with the right arrow
        // visible.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(images.findViewById(R.id.pdt_img_right).isShown());

        // swiped page by page past the 3 pictures, the last page is the "查看更多" card
        for (int i = 1; i <= 3; i++) {
            // Indexes 1 to 3 are set in turn, ending on index 3, the page after pictures 0 to 2.
            banner.setCurrentItem(i);
        }
        shown(banner, R.id.holder_product_last_look).performClick();
        ProductListActivity list = Screens.follow(page, ProductListActivity.class);
        TextView total = list.findViewById(R.id.p_list_total);
        // The category's list holds two goods, fetched with a GET to /goods/list/101.
        Screens.waitUntil("the category's goods", () -> "2".equals(total.getText().toString()));
        assertTrue(lastRequest("/goods/list/101"), lastRequest("/goods/list/101").startsWith("GET"));
        // The list's title is the product's name, not a label name.
        assertEquals("纯棉圆领T恤", ((TextView) list.findViewById(R.id.action_title)).getText().toString());
    }

    @Test
    public void aMemberAddsAndRemovesAFavourite() {
        logIn("1002");
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        View heart = page.findViewById(R.id.product_option_favorite);
        // Waits for the page's isFavorite query, so the first tap starts from the state the page
        // got from the server.
        Screens.waitUntil("the favourite state", () -> String.valueOf(server.requests).contains("/member/favorite/isFavorite?"));
        Screens.settle();
        // The first tap adds product 100 on the server and toasts point_f_r, and the second tap
        // removes it and toasts point_f_c.
        heart.performClick();
        Screens.waitUntil("the favourite kept", () -> favourites().contains(new JsonPrimitive(100)));
        Screens.settle();
        assertEquals(page.getString(R.string.point_f_r), toast());
        heart.performClick();
        Screens.waitUntil("the favourite gone", () -> !favourites().contains(new JsonPrimitive(100)));
        Screens.settle();
        assertEquals(page.getString(R.string.point_f_c), toast());
    }

    @Test
    public void sizeReferenceAndSizeChartOpen() {
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        page.findViewById(R.id.product_text_goods_refer).performClick();
        ReferenceActivity reference = Screens.follow(page, ReferenceActivity.class);
        ImageView picture = reference.findViewById(R.id.reference_img);
        Screens.waitUntil("the size reference picture", () -> picture.getDrawable() != null);
        // Tapping the picture closes the reference screen.
        picture.performClick();
        assertTrue(reference.isFinishing());

        StockCheckActivity check = openStockCheck(page);
        check.findViewById(R.id.stock_check_size).performClick();
        SizeTableActivity chart = Screens.follow(check, SizeTableActivity.class);
        ImageView table = chart.findViewById(R.id.size_table_img);
        // The chart is opened from the stock check screen, not from the page.
        assertTrue(table.isShown() && table.getDrawable() != null);
    }

    @Test
    public void stockOfASizeListsTheStoresOfTheProvinceHoldingIt() {
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        StockCheckActivity check = openStockCheck(page);
        RadioGroup sizes = check.findViewById(R.id.stock_check_group);
        // There are three sizes, and confirming before one is chosen starts no screen.
        assertEquals(3, sizes.getChildCount());
        check.findViewById(R.id.stock_check_confirm).performClick();
        assertTrue(shadowOf(check).peekNextStartedActivity() == null);
        sizes.getChildAt(1).performClick();
        check.findViewById(R.id.stock_check_confirm).performClick();
        // Location is granted before the store list is followed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StoreListActivity stores = Screens.follow(check, StoreListActivity.class);
        Screens.waitUntil("the stores with stock", () -> Screens.visibleText(stores).contains("淮海"));
        // size M of goods 1: 3 in store 1 and 1 in store 2 (Shanghai); 0 in store 4 (Zhejiang)
        assertTrue(lastRequest("/store/selectStock"), lastRequest("/store/selectStock").contains("sn=W101-1-M")
                && lastRequest("/store/selectStock").contains("itemClass=1"));
        String shown = Screens.visibleText(stores);
        // The province's stores holding the size are listed, while 宁波 is left out.
        assertTrue(shown, shown.contains("南京西路") && !shown.contains("宁波"));
    }

    @Test
    public void anOutOfStockSizeTakesARestockNotice() {
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        page.findViewById(R.id.product_goods_add).performClick();
        RecyclerView sizes = popup().findViewById(R.id.popup_pdt_size);
        // All three size rows are laid out, and the third reads L（缺货）.
        Screens.waitUntil("the sizes", () -> sizes.getChildCount() == 3);
        assertTrue(Screens.visibleTexts(sizes.getChildAt(2)).contains("L（缺货）"));
        sizes.getChildAt(2).findViewById(R.id.pdt_size_notice).performClick();
        ArrivalNoticeActivity arrival = Screens.follow(page, ArrivalNoticeActivity.class);
        // Confirming with no phone only toasts point_phone and keeps nothing.
        arrival.findViewById(R.id.arrival_notice_confirm).performClick();
        assertEquals(arrival.getString(R.string.point_phone), toast());
        ((TextView) arrival.findViewById(R.id.arrival_notice_phone)).setText("13900000009");
        arrival.findViewById(R.id.arrival_notice_confirm).performClick();
        Screens.waitUntil("the notice kept", () -> server.array("productNotices").size() == 1);
        // The kept notice is for product 102, the out-of-stock L row.
        assertEquals(102, server.array("productNotices").get(0).getAsJsonObject().get("productId").getAsInt());
        Screens.waitUntil("the notice done", () -> arrival.findViewById(R.id.arrival_notice_complete).isShown());
    }

    @Test
    public void sharingToMomentsAsksFirstThenSaysWeChatIsMissing() {
        // Storage is granted before the page opens, so sharing goes on to the question dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductActivity page = openProduct("新品", "纯棉圆领T恤");
        shown(page.getWindow().getDecorView(), R.id.product_option_share).performClick();
        popup().findViewById(R.id.share_pyq).performClick();
        // Waits for a showing dialog that has the alert message view, so an earlier dialog is not
        // taken for the question.
        Screens.waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_msg) != null);
        // The share data comes from a GET to /share/goods/1.
        assertTrue(lastRequest("/share/goods/1"), lastRequest("/share/goods/1").startsWith("GET"));
        assertEquals(page.getString(R.string.point_share_pdt),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_msg)).getText().toString());
        // Confirming the dialog ends in the er_login_wx toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        assertEquals(page.getString(R.string.er_login_wx), toast());
    }

    private com.google.gson.JsonArray favourites() {
        // Returns member 1002's favourite product ids as the server keeps them.
        return stubserver.ProductEndpoints.favoriteProducts(server, "1002");
    }

    private StockCheckActivity openStockCheck(ProductActivity page) {
        // The store link opens the stock check screen, which both the chart test and the stock
        // test start from.
        page.findViewById(R.id.product_text_goods_store).performClick();
        return Screens.follow(page, StockCheckActivity.class);
    }
}
