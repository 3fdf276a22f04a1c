/*
 * Opens the community message screen from the main activity's action_bag item after
 * CommunityFeedTest.communityTab has reached the community tab. It then checks the screen against
 * the stub server's communityMessages and messageMenus arrays. isRead looks a message up by id in
 * the server's array, so read state is checked where the app's mark-read requests land, not on
 * screen. One test walks the three tabs and both ways of marking messages read. The other fills
 * the comment tab past one page with a mention among the comments and checks that page two is
 * still asked for.
 */
package com.pedro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Screens;
import stubserver.ShopServer;

/** Community messages by type: comments, likes and followers, marked read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityMessageTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Set before communityTab builds the activity, so every request of the test goes to this
        // server.
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Throws instead of returning false when the id is missing, so a wrong id fails the test
     * instead of letting an assertFalse pass.
     */
    private boolean isRead(String id) {
        for (int i = 0; i < server.array("communityMessages").size(); i++) {
            JsonObject message = server.array("communityMessages").get(i).getAsJsonObject();
            if (message.get("id").getAsString().equals(id)) {
                return message.get("isRead").getAsBoolean();
            }
        }
        throw new AssertionError("no message " + id);
    }

    @Test
    public void messagesShowByTypeAndAreMarkedReadOneByOneOrByType() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.action_bag).performClick();
        CommunityMessageActivity messages = Screens.follow(main, CommunityMessageActivity.class);
        Screens.waitUntil("the comment messages", () -> Screens.visibleText(messages).contains("很适合春天"));
        TabLayout tabs = messages.findViewById(R.id.community_message_table);
        // The likes tab has a custom view whose item_tab_size badge has to be shown before
        // anything is marked read.
        View likes = tabs.getTabAt(1).getCustomView();
        View likeCount = likes.findViewById(R.id.item_tab_size);
        assertTrue(likeCount.isShown());

        // Clicking the badge marks the likes read by type. Message 7001 becomes read and the badge
        // is hidden, while 7002 in the comment tab stays unread.
        likeCount.performClick();
        Screens.waitUntil("the likes read", () -> isRead("7001"));
        Screens.settle();
        assertFalse(likeCount.isShown());
        assertFalse(isRead("7002"));

        ViewPager pager = messages.findViewById(R.id.community_message_viewPager);
        // The comment list is taken through the pager adapter's item at index 0, the comment tab's
        // fragment.
        RecyclerView comments = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(0).getView().findViewById(R.id.community_recycler);
        // Clicking one comment row marks only that message, 7002, as read and opens the post it
        // belongs to.
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.waitUntil("the comment read", () -> isRead("7002"));
        CommunityDetailActivity post = Screens.follow(messages, CommunityDetailActivity.class);
        Screens.waitUntil("the commented post", () -> Screens.visibleText(post).contains("周末约会的碎花连衣裙"));

        // The followers tab is selected last, and the tab count of 3 is checked after it has
        // loaded.
        tabs.getTabAt(2).select();
        Screens.waitUntil("the followers", () -> Screens.visibleText(messages).contains("小王"));
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void aMessageOfAnUnknownTypeDoesNotEndTheCommentPages() {
        // Adds mention to the types of the first message menu, so that tab's requests include
        // mention messages.
        server.array("messageMenus").get(0).getAsJsonObject().getAsJsonArray("types").add("mention");
        JsonObject comment = null;
        // The loop does not stop early, so the last message with id 7002 is kept as the template.
        for (int i = 0; i < server.array("communityMessages").size(); i++) {
            JsonObject message = server.array("communityMessages").get(i).getAsJsonObject();
            if (message.get("id").getAsString().equals("7002")) {
                comment = message;
            }
        }
        // With 7002 the comment tab holds 21 messages: a full first page, one of them a mention.
        for (int i = 0; i < 20; i++) {
            // The copies get ids 7100 to 7119. Only the first, with i equal to 0, is a mention;
            // the other 19 are comments.
            JsonObject message = comment.deepCopy();
            message.addProperty("id", String.valueOf(7100 + i));
            message.addProperty("type", i == 0 ? "mention" : "comment");
            server.array("communityMessages").add(message);
        }
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.action_bag).performClick();
        CommunityMessageActivity messages = Screens.follow(main, CommunityMessageActivity.class);
        Screens.waitUntil("the comment messages", () -> Screens.visibleText(messages).contains("很适合春天"));
        ViewPager pager = messages.findViewById(R.id.community_message_viewPager);
        RecyclerView comments = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(0).getView().findViewById(R.id.community_recycler);

        // Scrolling to the last item has to ask for page two. The condition passes once any
        // recorded message list request carries pageNumber=2 anywhere in its query.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        Screens.waitUntil("the second page", () -> server.requests.stream()
                .anyMatch(r -> r.startsWith("GET /community/message/list?") && r.contains("pageNumber=2")));
    }
}
