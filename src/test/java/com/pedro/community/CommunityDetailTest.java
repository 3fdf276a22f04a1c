/*
 * Tests a community post's detail screen against the stub server: adding and deleting one's own
 * comment, replying to a comment and answering in its reply thread, and joining a topic post. Each
 * test logs a member in through CommunityFeedTest.communityTab, opens a feed row with openPost,
 * and checks both the screen text and the records the server stored. Screens that finish with a
 * result are handed back through returnResult, because Robolectric does not deliver activity
 * results on its own.
 */
package com.pedro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Screens;
import stubserver.ShopServer;

/** A post with its comments: commenting, deleting, replying and joining a topic. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityDetailTest {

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

    /** Opens the post of the given feed row of the community tab's first page. */
    static CommunityDetailActivity openPost(MainActivity main, int position, String content) {
        RecyclerView feed = CommunityFeedTest.feed(main);
        // The row is scrolled into view and laid out first, since findViewHolderForAdapterPosition
        // returns null for a row with no bound holder.
        feed.scrollToPosition(position);
        Screens.settle();
        View row = feed.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(Screens.visibleTexts(row).contains(content));
        row.findViewById(R.id.holder_community_content).performClick();
        CommunityDetailActivity detail = Screens.follow(main, CommunityDetailActivity.class);
        // The wait needs both the post text and more than two list items, so loaded comments are
        // on screen before the test reads rows.
        Screens.waitUntil("the post's comments", () -> Screens.visibleText(detail).contains(content)
                && ((RecyclerView) detail.findViewById(R.id.comment_recycler)).getAdapter().getItemCount() > 2);
        Screens.settle();
        return detail;
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    static void returnResult(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        // receiveResult delivers the finished screen's result code and data to the starting
        // screen's onActivityResult, matched by the intent it was started with.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Screens.settle();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title)).getText().toString();
    }

    @Test
    public void aCommentIsAddedUnderThePostAndTheOwnOneDeleted() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1002");
        CommunityDetailActivity detail = openPost(main, 1, "周末约会的碎花连衣裙");
        assertTrue(Screens.visibleText(detail).contains("很适合春天"));

        EditText edit = detail.findViewById(R.id.comment_edit);
        // An empty comment is refused with point_comment and nothing reaches the server.
        detail.findViewById(R.id.comment_edit_release).performClick();
        assertEquals(detail.getString(R.string.point_comment), toast());
        edit.requestFocus();
        edit.setText("这条裙子在哪买的");
        detail.findViewById(R.id.comment_edit_release).performClick();
        Screens.waitUntil("the new comment", () -> Screens.visibleText(detail).contains("这条裙子在哪买的"));
        assertEquals(detail.getString(R.string.point_comment_create), toast());
        // The stored record is matched as JSON text, so the field order postId, userId, content is
        // part of the check.
        assertTrue(server.array("comments").toString().contains("\"postId\":\"502\",\"userId\":\"1002\",\"content\":\"这条裙子在哪买的\""));

        RecyclerView comments = detail.findViewById(R.id.comment_recycler);
        // Row 1 holds the new comment; tapping it brings up a dialog whose my_alert_right button
        // deletes it on the server and from the list.
        comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_com_item_content_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        Screens.waitUntil("the comment gone", () -> !Screens.visibleText(detail).contains("这条裙子在哪买的"));
        assertFalse(server.array("comments").toString().contains("这条裙子在哪买的"));
    }

    @Test
    public void aCommentIsRepliedToAndItsReplyThreadAnswered() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        CommunityDetailActivity detail = openPost(main, 2, "早春通勤穿搭：一件风衣三种搭法");
        RecyclerView comments = detail.findViewById(R.id.comment_recycler);
        View asked = comments.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(Screens.visibleTexts(asked).contains("求同款链接"));

        asked.findViewById(R.id.holder_com_item_content_layout).performClick();
        CommentReplyActivity reply = Screens.follow(detail, CommentReplyActivity.class);
        ((EditText) reply.findViewById(R.id.comment_reply_edit)).setText("我也想要");
        reply.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the reply sent", reply::isFinishing);
        returnResult(detail, reply);
        assertEquals("回复成功", toast());
        // Replying to comment 9003 addresses its author, 1003, as toUserId.
        assertTrue(server.array("replies").toString().contains("\"commentId\":\"9003\",\"userId\":\"1001\",\"toUserId\":\"1003\",\"content\":\"我也想要\""));
        // The reply appears in the comment's row, prefixed with the replier's name, without the
        // post being reloaded.
        assertTrue(Screens.visibleTexts(asked).toString(), Screens.visibleTexts(asked).contains("Lina:我也想要"));

        asked.findViewById(R.id.holder_com_item_reply_layout).performClick();
        CommunityReplyListActivity thread = Screens.follow(detail, CommunityReplyListActivity.class);
        Screens.waitUntil("the reply thread", () -> Screens.visibleText(thread).contains("找到了，谢谢"));
        assertTrue(Screens.visibleText(thread).contains("链接在商品标签里"));
        ((EditText) thread.findViewById(R.id.reply_edit)).setText("已下单");
        thread.findViewById(R.id.reply_edit_release).performClick();
        Screens.waitUntil("the inline reply", () -> Screens.visibleText(thread).contains("已下单"));
        assertTrue(server.array("replies").toString().contains("\"content\":\"已下单\""));
        // Backing out finishes the thread with a result, which returnResult passes on so the row
        // shows the newest reply.
        thread.onBackPressed();
        returnResult(detail, thread);
        assertTrue(Screens.visibleTexts(asked).contains("Lina:已下单"));
    }

    @Test
    public void aTopicIsJoinedWithTextButNotWithNothing() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1002");
        CommunityDetailActivity topic = openPost(main, 0, "#我的夏日穿搭# 晒出你的夏日造型");
        // A topic post hides the comment bar; joining goes through a separate text editor instead.
        assertFalse(topic.findViewById(R.id.comment_edit_layout).isShown());
        topic.findViewById(R.id.comment_topic_add).performClick();
        CommunityTextEditActivity join = Screens.follow(topic, CommunityTextEditActivity.class);

        join.findViewById(R.id.action_save).performClick();
        assertEquals(join.getString(R.string.point_comment), toast());
        // With no text the editor shows point_comment and stays open.
        assertFalse(join.isFinishing());
        ((EditText) join.findViewById(R.id.com_edit_text)).setText("草帽加长裙");
        CommunityUserTest.pause();
        join.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the topic comment", join::isFinishing);
        returnResult(topic, join);
        assertEquals("参与话题成功", toast());
        assertTrue(Screens.visibleText(topic).contains("草帽加长裙"));
        assertTrue(server.array("comments").toString().contains("\"postId\":\"504\",\"userId\":\"1002\",\"content\":\"草帽加长裙\""));
    }
}
