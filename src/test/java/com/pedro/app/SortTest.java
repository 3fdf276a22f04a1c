/*
 * Opens the two-column menu as the root list and waits for the server's three entries. A root
 * entry with a goods URL starts the product list, while a category entry opens another menu
 * screen. That screen shows the category's sub-menus on the left and their entries on the right,
 * and tapping an entry starts the product list with that entry's own URL.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.pedro.constant.Constant;
import com.pedro.entity.MenuObject;
import com.pedro.http.HttpUtils;
import com.pedro.product.ProductListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Screens;
import stubserver.ShopServer;

/** The old two-column menu, from its root list to a menu's columns and on to goods. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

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

    @Test
    public void theRootMenuOpensAMenuWhoseEntriesOpenGoods() {
        // With the isRoot extra the screen is expected to show the top-level list; the nested
        // screen reached later is opened by the app, not built here.
        SortActivity root = Robolectric.buildActivity(SortActivity.class, new Intent().putExtra("isRoot", true)).setup().get();
        ViewGroup left = root.findViewById(R.id.sort_left);
        // Entries come from the server after setup, so the child count is polled rather than read
        // at once.
        Screens.waitUntil("the root menu", () -> left.getChildCount() == 3);
        assertEquals("[女装, 男装, 全部新品]", Screens.visibleTexts(left).toString());

        left.getChildAt(2).performClick();
        Intent all = shadowOf(root).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), all.getComponent().getClassName());
        // A root entry travels as a MenuObject but a nested entry as a MenuObject.menuItem, so
        // each cast must match its screen or the test fails.
        assertEquals("goods/list/1", ((MenuObject) all.getSerializableExtra(Constant.OBJECT)).getUrl());

        left.getChildAt(0).performClick();
        SortActivity women = Screens.follow(root, SortActivity.class);
        assertTrue(Screens.visibleText(women).contains("女装"));
        assertEquals("[上装, 下装]", Screens.visibleTexts(women.findViewById(R.id.sort_left)).toString());
        ViewGroup right = women.findViewById(R.id.sort_right);
        assertEquals("[连衣裙]", Screens.visibleTexts(right).toString());
        right.getChildAt(0).performClick();
        Intent dresses = shadowOf(women).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), dresses.getComponent().getClassName());
        assertEquals("goods/list/12", ((MenuObject.menuItem) dresses.getSerializableExtra(Constant.OBJECT)).getUrl());
    }
}
