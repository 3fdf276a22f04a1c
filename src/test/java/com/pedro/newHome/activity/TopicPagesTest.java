/*
 * Robolectric tests for the classification (hot list) page and the discovery page, each opened
 * from a HomeNavigationObject.Banner parsed from JSON and run against a local stub shop server.
 * The tests check how the banner url becomes the hot-list request id, that a grid cell starts
 * ProductListActivity with its item, and that an ad topic shows its rows. setUp starts a fresh
 * server, points HttpUtils.url at it and initialises the application. tearDown stops the server
 * after each test.
 */
package com.pedro.newHome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpUtils;
import com.pedro.newHome.entity.ClassificationListObject;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Screens;
import stubserver.ShopServer;

/** The classification (hot list) page and the discovery page a home link opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicPagesTest {

    /**
     * Recreated in setUp, so the requests list holds only what the current test caused.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCategoryLinkShowsTheHotListWhoseCellsOpenGoods() {
        // A category banner whose url has the form "menu/hotlist/<id>".
        ClassificationActivity page = open(ClassificationActivity.class, "{name:'热门分类',linkType:'category',url:'menu/hotlist/1'}");
        RecyclerView grid = page.findViewById(R.id.home_category_list_recycler_view);
        // The wait covers both the adapter and exactly four laid-out children, because the click
        // below needs the cell at index 1 to exist as a view.
        Screens.waitUntil("the hot list", () -> grid.getAdapter() != null && grid.getChildCount() == 4);
        String shown = Screens.visibleText(page);
        assertTrue(shown, shown.contains("女装热门分类") && shown.contains("针织衫") && shown.contains("当季"));
        // Traced from the banner: url "menu/hotlist/1" gives GET /menu/hotlist with id=1 as its
        // last query parameter, not a path segment.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /menu/hotlist?") && r.endsWith("&id=1")));

        // Taps the second cell; its root view carries the click handler, not the grid.
        grid.getChildAt(1).findViewById(R.id.home_classification_list_item_root).performClick();
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), goods.getComponent().getClassName());
        // The started screen receives the ClassificationItem itself as its extra, and its url
        // names the goods list to load.
        assertEquals("goods/list/103", ((ClassificationListObject.ClassificationItem) goods.getSerializableExtra(Constant.OBJECT)).getUrl());
    }

    @Test
    public void aUrlOfAnotherShapeAsksForListZero() {
        // "hotlist/2" lacks the "menu/" prefix, and the page then asks for id=0 instead of 2, as
        // the wait below requires.
        open(ClassificationActivity.class, "{name:'分类',linkType:'category',url:'hotlist/2'}");
        // The only check here is the request itself; the test ends once the server has seen it.
        Screens.waitUntil("the request", () -> server.requests.stream().anyMatch(r -> r.startsWith("GET /menu/hotlist?") && r.endsWith("&id=0")));
    }

    @Test
    public void anAdLinkShowsTheTopicWithItsGoodsAndRecentTopics() {
        DiscoveryActivity page = open(DiscoveryActivity.class, "{name:'春日通勤指南',linkType:'ad',url:'ad/topic/1'}");
        RecyclerView rows = page.findViewById(R.id.home_discovery_recycler_view);
        Screens.waitUntil("the topic", () -> rows.getAdapter() != null);
        // Waits out the follow-up loads, such as the topic's goods and recent topics, before
        // counting rows.
        Screens.settle();
        // Three adapter items for topic 1 in the stub data.
        assertEquals(3, rows.getAdapter().getItemCount());
        String shown = Screens.visibleText(page);
        assertTrue(shown, shown.contains("春日通勤指南") && shown.contains("一件衬衫，一周不重样。"));
    }

    private <T extends Activity> T open(Class<T> screen, String link) {
        // Both pages read the same Banner type from Constant.OBJECT, so one helper serves both
        // test classes' cases.
        HomeNavigationObject.Banner banner = new Gson().fromJson(link, HomeNavigationObject.Banner.class);
        return Robolectric.buildActivity(screen, new Intent().putExtra(Constant.OBJECT, banner)).setup().get();
    }
}
