/*
 * Opens community profiles from the feed, from the main activity's action_home item and from the
 * followers screen, and checks them against the stub server's follows and posts arrays. tapMedia
 * clicks the shown child of a media view. pause calls Screens.settle over and over for 1.1 s of
 * wall time. posts finds the list on a profile's current tab. The tests follow and unfollow from a
 * profile, click follow on a profile whose load failed, delete an own post under review, and use
 * the followers and followed lists.
 */
package com.pedro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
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

/** Community users: a profile with its posts, its followers and followed, and one's own posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityUserTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Set before communityTab builds any activity, so every request of the test reaches this
        // server.
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the child of a MediaView that is shown, as a tap on it does. */
    static void tapMedia(View media) {
        ViewGroup group = (ViewGroup) media;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).isShown()) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no child is shown, instead of clicking nothing.
        throw new AssertionError("nothing shown");
    }

    /** Waits out MyOnClickListener's guard against a double tap. */
    static void pause() {
        // Measured on the wall clock, not the looper's clock, so the loop lasts 1100 ms of real
        // time.
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            Screens.settle();
        }
    }

    /** The post list of a profile's current tab. */
    static RecyclerView posts(CommunityUserActivity user) {
        ViewPager pager = user.findViewById(R.id.community_user_view_pager);
        // Returns null while the current page's fragment has no view, so callers can poll it.
        View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.community_recycler);
    }

    @Test
    public void aUsersProfileShowsTheirPostsAndIsUnfollowedAndFollowedAgain() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1002");
        RecyclerView feed = CommunityFeedTest.feed(main);
        // Tapping the media of row 1 in member 1002's feed opens member 1001's profile.
        tapMedia(feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_community_img));
        CommunityUserActivity lina = Screens.follow(main, CommunityUserActivity.class);
        Screens.waitUntil("Lina's posts", () -> Screens.visibleText(lina).contains("周末约会的碎花连衣裙"));
        String shown = Screens.visibleText(lina);
        // The post still under review must not show on another member's profile.
        assertTrue(shown, shown.contains("Lina") && !shown.contains("刚发的新帖，审核中"));
        TextView fans = lina.findViewById(R.id.community_user_fans_number);
        TextView follow = lina.findViewById(R.id.community_user_follow);
        // Member 1002 already follows 1001, so the button reads msg_concern_also and the count is
        // 2. One click unfollows, the count drops to 1 and the pair is removed from the server.
        assertEquals("2", fans.getText().toString());
        assertEquals(lina.getString(R.string.msg_concern_also), follow.getText().toString());

        follow.performClick();
        Screens.waitUntil("the unfollow", () -> "1".equals(fans.getText().toString()));
        assertEquals(lina.getString(R.string.msg_concern_add), follow.getText().toString());
        assertFalse(server.array("follows").toString().contains("{\"userId\":\"1002\",\"memberId\":\"1001\"}"));
        // Without pause the second click would fall inside the double-tap guard and be dropped.
        pause();
        follow.performClick();
        Screens.waitUntil("the follow", () -> "2".equals(fans.getText().toString()));
        assertTrue(server.array("follows").toString().contains("{\"userId\":\"1002\",\"memberId\":\"1001\"}"));

        ((TabLayout) lina.findViewById(R.id.community_user_table)).getTabAt(1).select();
        // The second profile tab has to load its posts without the activity finishing.
        Screens.waitUntil("the picked posts", () -> posts(lina) != null && posts(lina).getAdapter().getItemCount() > 1);
        assertFalse(lina.isFinishing());
    }

    @Test
    public void theFollowButtonOfAProfileThatFailedToLoadDoesNothing() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1002");
        RecyclerView feed = CommunityFeedTest.feed(main);
        // Registered after the feed loaded, so only the profile request fails, with the given
        // message as its toast.
        server.on("/community/user/info", request -> {
            throw new ShopServer.Fail("系统繁忙");
        });
        tapMedia(feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_community_img));
        CommunityUserActivity lina = Screens.follow(main, CommunityUserActivity.class);
        Screens.waitUntil("the refused profile", () -> ShadowToast.getLatestToast() != null && "系统繁忙".equals(CommunityDetailTest.toast()));
        TextView follow = lina.findViewById(R.id.community_user_follow);
        assertTrue(follow.isShown());

        // With no profile loaded, the click leaves the activity open and the existing follow
        // 1002→1001 stays on the server.
        follow.performClick();
        Screens.settle();
        assertFalse(lina.isFinishing());
        assertTrue(server.array("follows").toString().contains("{\"userId\":\"1002\",\"memberId\":\"1001\"}"));
    }

    @Test
    public void ownPostUnderReviewIsDeletedFromTheOwnProfile() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        // action_home opens member 1001's own profile, which lists the post under review with its
        // like label.
        main.findViewById(R.id.action_home).performClick();
        CommunityUserActivity own = Screens.follow(main, CommunityUserActivity.class);
        Screens.waitUntil("own posts", () -> Screens.visibleText(own).contains("刚发的新帖，审核中"));
        assertTrue(Screens.visibleText(own).contains("点赞"));

        posts(own).findViewHolderForAdapterPosition(0).itemView.performClick();
        CommunityDetailActivity detail = Screens.follow(own, CommunityDetailActivity.class);
        View delete = detail.findViewById(R.id.action_save);
        Screens.waitUntil("the delete button", delete::isShown);
        delete.performClick();
        // The dialog's right button confirms. The detail screen then finishes and post 506 is gone
        // from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        Screens.waitUntil("the post deleted", detail::isFinishing);
        assertFalse(server.array("posts").toString().contains("\"id\":\"506\""));
        // Hands the detail screen's result back to the profile.
        CommunityDetailTest.returnResult(own, detail);
    }

    @Test
    public void followersAndFollowedListTheUsersAndOneIsFollowedBack() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.action_home).performClick();
        CommunityUserActivity own = Screens.follow(main, CommunityUserActivity.class);
        Screens.waitUntil("own counts", () -> "2".equals(((TextView) own.findViewById(R.id.community_user_fans_number)).getText().toString()));
        own.findViewById(R.id.community_user_fans).performClick();
        CommunityFollowersActivity fans = Screens.follow(own, CommunityFollowersActivity.class);
        RecyclerView list = fans.findViewById(R.id.community_concern_recycler);
        Screens.waitUntil("the fans", () -> Screens.visibleText(fans).contains("陈晨") && Screens.visibleText(fans).contains("小王"));

        View chen = list.findViewHolderForAdapterPosition(0).itemView;
        // The add button of row 0 reads msg_concern_add before the click. After it, the button
        // must read msg_concern_also and the pair 1001→1002 must be stored.
        TextView add = chen.findViewById(R.id.holder_con_add);
        assertEquals(fans.getString(R.string.msg_concern_add), add.getText().toString());
        add.performClick();
        Screens.waitUntil("the follow back", () -> fans.getString(R.string.msg_concern_also).equals(((TextView)
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_con_add)).getText().toString()));
        assertTrue(server.array("follows").toString().contains("{\"userId\":\"1001\",\"memberId\":\"1002\"}"));

        // The head of row 1 is a media view like the feed's, so tapMedia clicks its shown child to
        // open that member's profile.
        tapMedia(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_con_head));
        CommunityUserActivity wang = Screens.follow(fans, CommunityUserActivity.class);
        Screens.waitUntil("小王's posts", () -> Screens.visibleText(wang).contains("白T加阔腿裤，简单舒服"));

        // pause lets the double-tap guard lapse before the followed button is clicked. The
        // followed list then lacks one of the two fans but still shows the other.
        pause();
        fans.findViewById(R.id.community_concern_followed).performClick();
        Screens.waitUntil("the followed", () -> !Screens.visibleText(fans).contains("小王"));
        assertTrue(Screens.visibleText(fans).contains("陈晨"));
    }
}
