/*
 * Robolectric tests of MainActivity's home and category tabs against a stub shop server: gender
 * switches, the stored gender choice, goods groups, the marketing popup and its buttons, and the
 * limited coupon badge for a guest and for a member. setUp starts the server, points HttpUtils.url
 * at it and calls MemberScreens.start. Tests that need a signed-in member call logIn before open.
 * open builds MainActivity and waits until the home feed has items, so every test starts from a
 * loaded home tab. The static helpers text and clickMedia search a view tree depth first for a
 * labelled TextView or for a clickable view.
 */
package com.pedro.newHome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pedro.account.VIPActivity;
import com.pedro.app.ArticleActivity;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.CommunityUserInfoEditActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.MarketingPopup;
import com.pedro.entity.MarketingObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.navigation.AdListActivity;
import com.pedro.product.ProductActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Screens;
import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** The home and category tabs of MainActivity: gender switches, categories, the marketing popup, the limited coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * A fresh server per test; some tests edit its arrays before opening the screen and read them
     * again afterwards.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        // Prepares the app against this server with a null second argument; logIn is the way a
        // test gets a member.
        MemberScreens.start(server, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchingHomeToMenShowsTheMensTabsAndKeepsTheChoice() {
        MainActivity main = open();
        // The home tab opens on the women's choice, whose tabs include this label.
        assertTrue(Screens.visibleText(main).contains("连衣裙"));
        // Tapping the current gender selector reveals the men's option, which is asserted shown
        // before it is tapped.
        main.findViewById(R.id.home_select_women1).performClick();
        View men = main.findViewById(R.id.home_select_man);
        assertTrue(men.isShown());
        men.performClick();
        Screens.waitUntil("the men's tabs", () -> Screens.visibleText(main).contains("外套"));
        // The men's choice is stored as 1 under SELECTTYPE; the -1 default tells a missing value
        // apart from 0.
        assertEquals(1, MyApplication.shared.getInt(Constant.SELECTTYPE, -1));
        // The men's tab list is requested with gender=1 as its last parameter.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /navigation/list/menu?") && r.endsWith("&gender=1")));
    }

    @Test
    public void aFailedPullToRefreshOfTheHomeFeedStopsTheSpinner() throws Exception {
        MainActivity main = open();
        SwipeRefreshLayout swipe = main.findViewById(R.id.home_item_swipe);
        // Nothing is expected to answer at this address, so the refresh request fails.
        HttpUtils.url = "http://127.0.0.1:1";
        Screens.pullToRefresh(swipe);
        // The test passes only if the failure path also stops the spinner; otherwise the wait
        // times out.
        Screens.waitUntil("the spinner stopped", () -> !swipe.isRefreshing());
    }

    @Test
    public void aGoodsGroupWithoutAPictureStillOpensItsGoods() {
        // The stub data is changed before open because the home screen reads the modules when it
        // loads.
        JsonArray modules = server.array("homeModules");
        // The walk runs from the end, so removing index i never shifts an element that has not
        // been visited yet.
        for (int i = modules.size() - 1; i >= 0; i--) {
            JsonObject module = modules.get(i).getAsJsonObject();
            if (module.get("id").getAsInt() == 106) {
                // Zero width and height leave module 106 without a picture size.
                module.addProperty("width", 0);
                module.addProperty("height", 0);
            } else if (module.get("menuId").getAsInt() == 1) {
                // Every other module of menu 1 is dropped; module 106 is kept whatever its menu.
                modules.remove(i);
            }
        }
        MainActivity main = open();
        Screens.settle();
        GridView grid = main.findViewById(R.id.gg_grid);
        // The group still lists two goods although it has no picture.
        assertEquals(2, grid.getCount());
        // Clicks position 0 with id 0 on the first child, just as a tap on the grid would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(ProductActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesSwitchGenderWithoutChangingTheHomeChoiceAndOpenTheirGoods() {
        MainActivity main = open();
        main.findViewById(R.id.main_tab_category).performClick();
        Screens.waitUntil("the women's categories", () -> Screens.visibleText(main).contains("配饰"));
        main.findViewById(R.id.home_category_select_women1).performClick();
        // Switching the category tab to men leaves SELECTTYPE at 0, so the home tab's stored
        // choice is kept apart from the category tab's.
        main.findViewById(R.id.home_category_select_men).performClick();
        Screens.waitUntil("the men's categories", () -> Screens.visibleText(main).contains("鞋履"));
        assertFalse(Screens.visibleText(main).contains("配饰"));
        assertEquals(0, MyApplication.shared.getInt(Constant.SELECTTYPE, -1));

        // text finds the shown TextView labelled with the category name; tapping it starts the
        // goods list with that category as its extra.
        text(main.findViewById(R.id.home_category_recycler_view), "热卖").performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), goods.getComponent().getClassName());
        assertNotNull(goods.getSerializableExtra(Constant.OBJECT));
    }

    @Test
    public void theMarketingPopupSharesItsCouponAndTheFloatingButtonOpensItsScreen() {
        // The member is set before MainActivity opens, because this popup is expected for a
        // signed-in user.
        logIn();
        MainActivity main = open();
        // The popup shows asynchronously, so the test polls the application's latest popup window.
        Screens.waitUntil("the marketing popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView buttons = popup.getContentView().findViewById(R.id.popup_marketing_btn_list);
        // The button texts in list order, compared through the list's string form.
        assertEquals("[领取50元券, 我的会员]", Screens.visibleTexts(buttons).toString());
        buttons.performItemClick(buttons.getChildAt(0), 0, 0);
        // Sharing opens a second popup, so the latest window stops being the marketing popup.
        Screens.waitUntil("the share sheet", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_wx).isShown());
        // The server records the share: member 1001 and the coupon value WELCOME50.
        JsonObject share = server.array("couponShares").get(0).getAsJsonObject();
        assertEquals("1001", share.get("userId").getAsString());
        assertEquals("WELCOME50", share.get("couponValue").getAsString());
        View floating = main.findViewById(R.id.home_status);
        assertTrue(floating.isShown());
        floating.performClick();
        // Screens.follow returns the ArticleActivity that was started, and its STRING extra is the
        // article url for the VIP rule.
        assertEquals(HttpPath.articleContent(Constant.VIP_RULE_ID),
                Screens.follow(main, ArticleActivity.class).getIntent().getStringExtra(Constant.STRING));
    }

    @Test
    public void eachMarketingButtonTypeOpensItsScreen() {
        MainActivity main = open();
        // Each case calls MarketingPopup.onClick directly with a parsed button, so no popup has to
        // be shown first.
        assertOpens(main, VIPActivity.class, "{type:'assignLink',value:'appButtonMyVip'}");
        assertOpens(main, CommunityUserInfoEditActivity.class, "{type:'assignLink',value:'appButtonMemberInfo'}");
        assertEquals(HttpPath.articleContent(Constant.VIP_RULE_ID), assertOpens(main, ArticleActivity.class,
                "{type:'assignLink',value:'appButtonVipRules'}").getStringExtra(Constant.STRING));
        // adPosition and goodsList buttons take their target from value, as the navigation tests
        // do for the same button.
        assertOpens(main, AdListActivity.class, "{name:'春季广告',type:'adPosition',value:'ad/position/1'}");
        assertOpens(main, ProductListActivity.class, "{name:'再逛逛',type:'goodsList',value:'goods/list/12'}");
    }

    @Test
    public void theLimitedCouponIsClaimedOnceByAMemberAndSendsAGuestToTheGoods() {
        // Guest first: with no member set, the badge starts the goods list instead of claiming the
        // coupon.
        MainActivity guest = open();
        View badge = guest.findViewById(R.id.main_limited_coupon).findViewById(R.id.limited_coupon);
        Screens.waitUntil("the coupon badge", badge::isShown);
        // clickMedia taps the first shown child that has a click listener, since the listener may
        // sit on a child of the badge.
        clickMedia(badge);
        org.robolectric.shadows.ShadowActivity.IntentForResult goods = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(ProductListActivity.class.getName(), goods.intent.getComponent().getClassName());
        // The goods list is started for a result with GOODS_LIST_COUPON, so the reply can be told
        // apart in onActivityResult.
        assertEquals(CkRequest.GOODS_LIST_COUPON, goods.requestCode);

        logIn();
        // A second MainActivity is opened with the member set for the claim part of the test.
        MainActivity member = open();
        View memberBadge = member.findViewById(R.id.main_limited_coupon).findViewById(R.id.limited_coupon);
        Screens.waitUntil("the coupon badge", memberBadge::isShown);
        clickMedia(memberBadge);
        Screens.waitUntil("the answer", () -> toast("领取成功"));
        // The exact JSON fragment the server stores for this claim, matched as text within the
        // coupons array.
        String claimed = "\"userId\":\"1001\",\"code\":\"LTD30\"";
        assertTrue(server.array("coupons").toString().contains(claimed));
        // A second tap must not add a second record for the same member and code.
        clickMedia(memberBadge);
        Screens.settle();
        String coupons = server.array("coupons").toString();
        // Equal first and last index means the fragment occurs once; the contains check above
        // already proved it occurs at all.
        assertEquals(coupons.indexOf(claimed), coupons.lastIndexOf(claimed));
    }

    /**
     * Reads the title of the app's custom toast layout, and returns false rather than throwing
     * when no toast has been shown yet.
     */
    private static boolean toast(String text) {
        return ShadowToast.getLatestToast() != null && text.equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.my_toast_title)).getText().toString());
    }

    /** Taps the picture a MediaView shows. */
    private static boolean clickMedia(View view) {
        // Depth-first search: a shown view that has a listener is clicked and ends the search;
        // otherwise its children are tried in order.
        if (view.isShown() && view.hasOnClickListeners()) {
            return view.performClick();
        }
        // The instanceof test sits in the loop condition, so a leaf that is not a ViewGroup skips
        // the loop and returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickMedia(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static Intent assertOpens(MainActivity main, Class<?> screen, String button) {
        // main_content is passed as the view argument to onClick, because the popup's handler
        // takes a view as well as the button.
        MarketingPopup.onClick(main, new Gson().fromJson(button, MarketingObject.Button.class), main.findViewById(R.id.main_content));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The button JSON is the failure message, so a wrong screen shows which case failed.
        assertEquals(button, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void logIn() {
        // The stub login answer for member 1001 is parsed into a UserObject and stored as the
        // app's current user.
        UserObject user = new Gson().fromJson(TabEndpoints.logIn(server, "1001"), UserObject.class);
        MyApplication.setUser(RuntimeEnvironment.getApplication(), user);
    }

    /** The shown TextView under root whose text is the given one. */
    static TextView text(View root, String text) {
        // Pre-order search: a match on the root is returned before any children are looked at, and
        // null comes back when no shown TextView carries the text.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        // Waits until the feed has at least one item, so each test starts from a loaded home tab.
        Screens.waitUntil("the home feed", () -> {
            RecyclerView feed = main.findViewById(R.id.home_item_recycler);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
        return main;
    }
}
