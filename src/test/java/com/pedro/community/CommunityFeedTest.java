/*
 * Drives the community tab of MainActivity against a ShopServer that setUp starts before each test
 * and tearDown stops after it. HttpUtils.url points at that server, so the app's requests reach
 * it. communityTab logs a member in through MemberScreens, builds MainActivity, clicks the
 * community tab and returns once feed finds a shown post list with more than one item. The other
 * test classes in this package reuse communityTab and feed. Each test clicks views, then checks
 * the visible text together with the server's recorded requests and JSON arrays, which post()
 * searches by id.
 */
package com.pedro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pedro.entity.MainRecycler;
import com.pedro.adapter.RecyclerAdapter;

import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.http.HttpUtils;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Screens;
import stubserver.ShopServer;

/** The community tab: the feed by menu tabs, and what a post in it offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityFeedTest {

    /**
     * Replaced in setUp and stopped in tearDown. Tests read its requests list and its named JSON
     * arrays through array().
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // HttpUtils.url is a static field, so it is set before any activity is built in the test;
        // activities built later then send their requests to this server.
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts MainActivity as a later start does, logged in as the given member, on the community tab. */
    static MainActivity communityTab(ShopServer server, String userId) {
        // Runs before buildActivity, so whatever MemberScreens.start prepares exists before
        // setup() takes the activity through its lifecycle.
        MemberScreens.start(server, userId);
        // The activity gets the extras isErr=false and type=0. setup() takes it from create
        // through resume and makes it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        main.findViewById(R.id.main_tab_community).performClick();
        // A non-null list is not enough, because the list can exist before its posts arrive, so
        // more than one item is required. feed is called twice because it looks the page up again
        // on each call.
        Screens.waitUntil("the community feed", () -> feed(main) != null && feed(main).getAdapter().getItemCount() > 1);
        Screens.settle();
        return main;
    }

    /** The post list of the community tab's current page. */
    static RecyclerView feed(MainActivity main) {
        // Returns null while the pager or its adapter is missing, so communityTab's wait condition
        // can call it before the tab is built.
        ViewPager pager = main.findViewById(R.id.community_viewpager);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        // Walks the pager's attached child pages instead of asking the adapter for a fragment. It
        // takes the first page whose community_recycler is shown and has an adapter, and returns
        // null if none qualifies.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView list = page.findViewById(R.id.community_recycler);
            if (list != null && list.isShown() && list.getAdapter() != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void theFeedShowsEachMenusPostsByTab() {
        // The first tab has to show both tab titles and a post from member 1002's feed. The whole
        // visible text is passed as the assertion message, so a failure shows what was on screen.
        MainActivity main = communityTab(server, "1002");
        String follow = Screens.visibleText(main);
        assertTrue(follow, follow.contains("关注") && follow.contains("推荐") && follow.contains("周末约会的碎花连衣裙"));
        TabLayout tabs = main.findViewById(R.id.community_table);
        // Index 2 is the third tab. The request path ending in /3 shows that this tab asks the v3
        // list for menu 3; startsWith leaves the query string open.
        tabs.getTabAt(2).select();
        Screens.waitUntil("the outfit tab", () -> Screens.visibleText(main).contains("白T加阔腿裤"));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /community/post/list/v3/3?")));
    }

    @Test
    public void aPostInTheFeedIsLikedFollowedSharedAndItsAuthorOpened() {
        // Storage write is granted before the activity starts, so the share step below runs with
        // the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = communityTab(server, "1001");
        RecyclerView feed = feed(main);
        // Lina follows nobody: the follow tab recommends the most liked posts, 小王's is the fourth row.
        assertEquals(Recycler.COMMUNITY_UNFOLLOWS, ((RecyclerAdapter) feed.getAdapter()).list.get(0).getType());
        // Scrolled first so that position 3 has a bound view holder, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        feed.scrollToPosition(3);
        Screens.settle();
        View row = feed.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(Screens.visibleTexts(row).contains("白T加阔腿裤，简单舒服"));

        // The like is confirmed on the server when 1001 appears in post 505's voters array. It is
        // then confirmed on screen by the row's count reading 2.
        row.findViewById(R.id.holder_community_vote_layout).performClick();
        Screens.waitUntil("the like", () -> post("505").getAsJsonArray("voters").toString().contains("1001"));
        Screens.settle();
        assertEquals("2", ((TextView) row.findViewById(R.id.holder_community_size)).getText().toString());

        // Following the author stores the pair 1001→1003 and a followers message addressed to
        // 1003.
        row.findViewById(R.id.holder_community_follow).performClick();
        Screens.waitUntil("the follow", () -> server.array("follows").toString().contains("{\"userId\":\"1001\",\"memberId\":\"1003\"}"));
        Screens.settle();
        assertTrue(server.array("communityMessages").toString().contains("\"userId\":\"1003\",\"type\":\"followers\""));
        // After the follow, the feed's first item changes from COMMUNITY_UNFOLLOWS to COMMUNITY.
        MainRecycler first = ((RecyclerAdapter) feed.getAdapter()).list.get(0);
        assertEquals(Recycler.COMMUNITY, first.getType());

        // Position 2 is read after the feed changed, so it is whatever row now sits there, not the
        // row that was liked.
        feed.scrollToPosition(2);
        Screens.settle();
        View shown = feed.findViewHolderForAdapterPosition(2).itemView;
        shown.findViewById(R.id.holder_community_forward).performClick();
        // The forward button opens a popup window. Robolectric's shadow application keeps the
        // latest popup, whose share_wx button is clicked.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.share_wx).performClick();
        Screens.settle();
        // The toast uses a custom view, so its text is read from my_toast_title in that view and
        // compared with the er_login_wx string.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title);
        assertEquals(main.getString(R.string.er_login_wx), toast.getText().toString());

        // holder_community_img holds several children, and only the shown one is clicked, as
        // tapMedia in CommunityUserTest also does. The loop stops at the first shown child.
        ViewGroup head = shown.findViewById(R.id.holder_community_img);
        for (int i = 0; i < head.getChildCount(); i++) {
            if (head.getChildAt(i).isShown()) {
                head.getChildAt(i).performClick();
                break;
            }
        }
        CommunityUserActivity user = Screens.follow(main, CommunityUserActivity.class);
        Screens.waitUntil("the author's profile", () -> Screens.visibleText(user).contains("小王"));
    }

    @Test
    public void aPageTheServerRefusedIsAskedForAgainOnTheNextScroll() {
        // 18 older copies of post 501 make 21 outfit posts: a full first page and one more.
        for (int i = 0; i < 18; i++) {
            // deepCopy leaves post 501 as it is while the copy gets ids 600 to 617 and a
            // createTime one less per copy, so the copies have a fixed order by time.
            JsonObject copy = post("501").deepCopy();
            copy.addProperty("id", String.valueOf(600 + i));
            copy.addProperty("createTime", 1717100000000L - i);
            server.array("posts").add(copy);
        }
        MainActivity main = communityTab(server, "1002");
        ((TabLayout) main.findViewById(R.id.community_table)).getTabAt(2).select();
        Screens.waitUntil("the outfit tab", () -> Screens.visibleText(main).contains("白T加阔腿裤"));
        ViewPager pager = main.findViewById(R.id.community_viewpager);
        // The outfit page's list is taken through the pager adapter's item at index 2, not through
        // feed(), which returns the first shown page.
        RecyclerView feed = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.community_recycler);
        // The third menu is taken out of the server's menus while page two is asked for. The
        // removed element is kept so it can be added back.
        JsonElement outfit = server.array("communityMenus").remove(2);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        // Exactly one page-two request for menu 3 has to be recorded before the menu is restored.
        Screens.waitUntil("the refused page", () -> pageTwoAsked() == 1);
        Screens.settle();

        // Once the menu is back, scrolling to the top and then to the end must send a second
        // page-two request. This shows the refused page was not counted as loaded.
        server.array("communityMenus").add(outfit);
        feed.scrollToPosition(0);
        Screens.settle();
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Screens.waitUntil("the page asked for again", () -> pageTwoAsked() == 2);
    }

    private long pageTwoAsked() {
        // Counts recorded menu-3 list requests whose query ends in pageNumber=2, so pageNumber
        // must be the last query parameter.
        return server.requests.stream().filter(r -> r.startsWith("GET /community/post/list/v3/3?") && r.endsWith("&pageNumber=2")).count();
    }

    /**
     * Linear search of the server's posts by string id, returning null when no id matches. It
     * returns the array's own element, so a caller polling it sees the server's later changes, as
     * the like wait relies on.
     */
    private JsonObject post(String id) {
        for (int i = 0; i < server.array("posts").size(); i++) {
            JsonObject post = server.array("posts").get(i).getAsJsonObject();
            if (post.get("id").getAsString().equals(id)) {
                return post;
            }
        }
        return null;
    }
}
