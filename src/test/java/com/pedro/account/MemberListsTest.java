/*
 * Tests the member's lists reached from the account tab as member "1001", each against a fresh
 * `ShopServer` stub whose arrays the tests edit before or during a run. `open` taps a titled
 * account row and follows the screen it starts; most tests then wait for known text and check the
 * stub's records after each action. The coupon test switches between three tabs. The favourite
 * tests delete in delete mode, page past a deletion, and reload after a returned result. The
 * message test checks that only the opened message is marked read, and the VIP test saves the card
 * as a .jpg and opens the coupons.
 */
package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;
import com.pedro.utils.ImageUtil;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ProductEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;

/** The member's lists opened from the account tab: coupons, favourites, messages and the VIP club. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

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

    /**
     * `row` is a string resource id; its text is what `click` looks for on the account tab.
     */
    private <T extends android.app.Activity> T open(int row, Class<T> screen) {
        MemberScreens.start(server, "1001");
        MainActivity main = MemberScreens.accountTab().get();
        MemberScreens.click(main, main.getString(row));
        return Screens.follow(main, screen);
    }

    @Test
    public void myCouponsByUnusedUsedAndExpired() {
        CouponActivity coupons = open(R.string.account_coupon, CouponActivity.class);
        Screens.waitUntil("the unused coupons", () -> Screens.visibleText(coupons).contains("9折券"));
        String unused = Screens.visibleText(coupons);
        // The visible text is the assert message, so a failure shows what the unused tab actually
        // listed.
        assertTrue(unused, unused.contains("满299减50") && !unused.contains("满199减20") && !unused.contains("新人券"));
        // The b2 and b3 buttons switch to the used and expired coupons, as the waits that follow
        // each tap show.
        coupons.findViewById(R.id.coupon_function_b2).performClick();
        Screens.waitUntil("the used coupons", () -> Screens.visibleText(coupons).contains("满199减20"));
        assertFalse(Screens.visibleText(coupons).contains("9折券"));
        coupons.findViewById(R.id.coupon_function_b3).performClick();
        Screens.waitUntil("the expired coupons", () -> Screens.visibleText(coupons).contains("新人券"));
    }

    /** Opens the favourites, switches to delete mode and deletes the first one (product 100). */
    private FavoriteActivity deleteTheFirstFavourite() {
        FavoriteActivity favorites = open(R.string.account_favorite, FavoriteActivity.class);
        RecyclerView grid = favorites.findViewById(R.id.favorite_recycler);
        Screens.waitUntil("the favourites", () -> Screens.visibleText(favorites).contains("纯棉圆领T恤"));
        // The test uses this toolbar action to switch the grid into delete mode; the settle lets
        // each cell show its `product_clear` button.
        favorites.findViewById(R.id.action_search).performClick();
        Screens.settle();
        grid.getChildAt(0).findViewById(R.id.product_clear).performClick();
        // Checked on the stub: the member's favourite product ids no longer contain 100.
        Screens.waitUntil("the deletion", () -> !ProductEndpoints.favoriteProducts(server, "1001").contains(new JsonPrimitive(100)));
        return favorites;
    }

    @Test
    public void favouritesShowAndDeleteInDeleteMode() {
        FavoriteActivity favorites = deleteTheFirstFavourite();
        Screens.waitUntil("the grid without it", () -> !Screens.visibleText(favorites).contains("纯棉圆领T恤"));
        // Only the tapped favourite is removed; product 200 is still kept.
        assertTrue(ProductEndpoints.favoriteProducts(server, "1001").contains(new JsonPrimitive(200)));
    }

    @Test
    public void afterADeletionTheNextPageOfFavouritesStillLoads() {
        // Adds 19 more product-200 favourites and then a product-600 one last, so product 600
        // should arrive only with a later page.
        for (int i = 0; i < 19; i++) {
            server.array("favorites").add(JsonParser.parseString("{id:" + (10 + i) + ",userId:'1001',goodsId:2,productId:200}"));
        }
        server.array("favorites").add(JsonParser.parseString("{id:40,userId:'1001',goodsId:6,productId:600}"));
        FavoriteActivity favorites = deleteTheFirstFavourite();
        RecyclerView grid = favorites.findViewById(R.id.favorite_recycler);
        Screens.waitUntil("the next page", () -> {
            // `waitUntil` runs the lambda again on each poll, so the grid keeps scrolling down and
            // can trigger the next page load each time.
            grid.scrollBy(0, 100000);
            return Screens.visibleText(favorites).contains("碎花长裙");
        });
    }

    @Test
    public void favouritesReloadAfterAddingProducts() {
        // Removing index 0 twice takes out the first two records; the wait below confirms that the
        // empty layout then shows.
        server.array("favorites").remove(0);
        server.array("favorites").remove(0);
        FavoriteActivity favorites = open(R.string.account_favorite, FavoriteActivity.class);
        Screens.waitUntil("the empty favourites", () -> favorites.findViewById(R.id.favorite_nothing_layout).isShown());
        favorites.findViewById(R.id.favorite_add).performClick();
        // The started screen is not run. Instead the test adds a favourite to the stub itself and
        // returns `RESULT_OK`, which makes the list reload.
        Intent add = MemberScreens.nextStarted(favorites);
        server.array("favorites").add(JsonParser.parseString("{id:4,userId:'1001',goodsId:1,productId:100}"));
        shadowOf(favorites).receiveResult(add, Activity.RESULT_OK, null);
        Screens.waitUntil("the added favourite", () -> Screens.visibleText(favorites).contains("纯棉圆领T恤"));
    }

    @Test
    public void readAMemberMessage() {
        MessageListActivity messages = open(R.string.account_message, MessageListActivity.class);
        Screens.waitUntil("the messages", () -> Screens.visibleText(messages).contains("订单已发货"));
        MemberScreens.click(messages, "订单已发货");
        MessageItemActivity message = Screens.follow(messages, MessageItemActivity.class);
        // Opening message 1 marks it read on the stub, while message 2 stays unread.
        Screens.waitUntil("the message read", () -> server.byId("messages", 1).get("isRead").getAsBoolean());
        assertTrue(Screens.visibleText(message).contains("订单已发货"));
        assertFalse(server.byId("messages", 2).get("isRead").getAsBoolean());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vipClubSavesTheCardAndOpensTheMembersCoupons() {
        VIPActivity vip = open(R.string.account_vip, VIPActivity.class);
        // Granted beforehand so that saving does not stop at a permission request.
        shadowOf(vip.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        vip.findViewById(R.id.vip_qrcode).performClick();
        // Tapping the QR code first shows a dialog with `vip_tip_toast`; its right button confirms
        // the save.
        assertEquals(vip.getString(R.string.vip_tip_toast), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        assertEquals(vip.getString(R.string.vip_save_toast), MemberScreens.toast());
        // Exactly one .jpg must be in `ImageUtil.imagePath` afterwards.
        assertEquals(1, new File(ImageUtil.imagePath).list((dir, name) -> name.endsWith(".jpg")).length);

        vip.findViewById(R.id.vip_coupon).performClick();
        CouponActivity coupons = Screens.follow(vip, CouponActivity.class);
        Screens.waitUntil("the member's coupons", () -> Screens.visibleText(coupons).contains("9折券"));
    }
}
