/*
 * Tests how the home feed's links choose the screen they open, using a `MainActivity` built
 * against a fresh `ShopServer` stub with no member id. `click` parses a JSON banner, hands it to
 * `main.app.linkClick` and returns the intent it started, or null if none; `assertOpens` also
 * checks the target class. Each started intent is taken off the shadow's queue as it is read, so
 * each call sees only its own. The first test follows a real feed tile through two screens, and
 * the others cover each link type, the fallbacks without a type, and a tile's own type.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pedro.community.CommunityDetailActivity;
import com.pedro.constant.Constant;
import com.pedro.entity.NavigationObject;
import com.pedro.http.HttpUtils;
import com.pedro.navigation.NavigationListActivity;
import com.pedro.newHome.activity.ClassificationActivity;
import com.pedro.newHome.activity.DiscoveryActivity;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;

import stubserver.Screens;
import stubserver.ShopServer;

/** A link in the home feed opens its target screen; the routing rule of each link type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkClickTest {

    private ShopServer server;
    /**
     * Built once per test in `setUp`, and every `linkClick` in a test goes through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        MemberScreens.start(server, null);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappingAnImageTileOpensItsAtlasListWhosePicturesOpenTheirAtlas() {
        // The feed loads asynchronously, so this wait makes sure a row with the title is laid out
        // before the loop looks for it.
        Screens.waitUntil("the image tile", () -> Screens.visibleText(main).contains("本周主推"));
        RecyclerView feed = main.findViewById(R.id.home_item_recycler);
        View more = null;
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            if (Screens.visibleTexts(row).contains("本周主推")) {
                more = row.findViewById(R.id.home_page_more);
            }
        }
        more.performClick();
        NavigationListActivity list = Screens.follow(main, NavigationListActivity.class);
        Screens.waitUntil("the atlas list", () -> Screens.visibleText(list).contains("本周穿搭"));
        assertTrue(Screens.visibleText(list).contains("本周主推"));

        RecyclerView rows = list.findViewById(R.id.nav_list_recycler);
        ((ViewGroup) rows.getChildAt(1).findViewById(R.id.viewpager_horizontal)).getChildAt(0).performClick();
        NavigationListActivity atlas = Screens.follow(list, NavigationListActivity.class);
        RecyclerView pictures = atlas.findViewById(R.id.nav_list_recycler);
        Screens.waitUntil("the atlas's pictures", () -> pictures.getAdapter() != null);
        // The atlas opened here holds two pictures.
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertTrue(Screens.visibleText(atlas).contains("衬衫图集"));
    }

    @Test
    public void eachLinkTypeOpensItsScreen() {
        assertOpens(ProductListActivity.class, "{linkType:'goods',url:'goods/list/10'}");
        assertOpens(ProductListActivity.class, "{linkType:'goodsListTemplate',url:'goods/list/12'}");
        assertOpens(DiscoveryActivity.class, "{linkType:'ad',url:'ad/list/1'}");
        assertOpens(VideoActivity.class, "{linkType:'video'}");
        assertOpens(ArticleActivity.class, "{linkType:'H5',url:'83'}");
        assertOpens(ClassificationActivity.class, "{linkType:'category',url:'menu/hotList/1'}");
        assertOpens(NavigationListActivity.class, "{linkType:'img',url:'navigation/list/102'}");
        Intent product = assertOpens(ProductActivity.class, "{linkType:'goodsContent',goodsList:[{id:7,imageSpecification:'S'}]}");
        // For `goodsContent` the first `goodsList` item travels as the Serializable OBJECT extra;
        // here its id is 7.
        assertEquals(7, ((NavigationObject.GoodsItem) product.getSerializableExtra(Constant.OBJECT)).getId());
        // `postContent` and `topicContent` both open the post detail screen with the url as the
        // `postId` extra.
        assertEquals("501", assertOpens(CommunityDetailActivity.class, "{linkType:'postContent',url:'501'}").getStringExtra("postId"));
        assertEquals("502", assertOpens(CommunityDetailActivity.class, "{linkType:'topicContent',url:'502'}").getStringExtra("postId"));
    }

    @Test
    public void withoutALinkTypeTheVideoThenTheUrlDecides() {
        // With no `linkType`, a `videoUrl` wins over the url; otherwise the url's prefix picks ad
        // or goods.
        assertOpens(VideoActivity.class, "{videoUrl:'http://127.0.0.1/v.mp4',url:'goods/list/1'}");
        assertOpens(DiscoveryActivity.class, "{url:'ad/list/1'}");
        assertOpens(ProductListActivity.class, "{url:'goods/list/1'}");
        // An unknown type, or a goods link with no url, starts no screen, so `click` returns null.
        assertNull(click("{linkType:'unknown',url:'goods/list/1'}"));
        assertNull(click("{linkType:'goods'}"));
        // A tile of type img opens the navigation list even though its `linkType` says goods, so
        // the tile's type is checked first.
        HomeNavigationObject tile = new Gson().fromJson("{type:'img',linkType:'goods',url:'navigation/list/102'}", HomeNavigationObject.class);
        main.app.linkClick(main, tile);
        assertEquals(NavigationListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent assertOpens(Class<?> screen, String banner) {
        Intent intent = click(banner);
        assertNotNull(banner, intent);
        // The banner JSON is the assert message, so a failure names the link that opened the wrong
        // screen.
        assertEquals(banner, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent click(String banner) {
        // Parsed as a `Banner` and passed as a `Serializable`; `linkClick` also takes a
        // `HomeNavigationObject`, as the tile case above shows.
        Serializable link = new Gson().fromJson(banner, HomeNavigationObject.Banner.class);
        main.app.linkClick(main, link);
        // Reading the next started intent also takes it off the queue, so a link that started
        // nothing gives null.
        return shadowOf(main).getNextStartedActivity();
    }
}
