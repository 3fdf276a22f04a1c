/*
 * Launches the app through the splash screen against a stub server and follows each start path to
 * the main screen. The first-start test taps through consent and the storage permission, picks the
 * women's section and checks the stored prefs and home feed. The later-start tests seed prefs with
 * returningUser so the splash skips the choice, and one points HttpUtils.url at a closed port so
 * system init fails. A last test builds main directly to switch tabs and scroll the feed, and
 * shownFeed picks the feed on screen among those the pager keeps attached.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.constant.Constant;
import com.pedro.customview.MainTabLayout;
import com.pedro.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.Screens;
import stubserver.ShopServer;

/** Launching the app: first start, a later start, a start whose system init fails, the tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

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
    public void firstStartAgreesPicksWomenAndShowsTheHomeFeed() {
        SplashActivity splash = launch();
        // my_alert_top accepts the consent dialog; IS_AGREE_POLICY is checked as true further
        // down.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_top).performClick();
        // Pops one queued start from the splash, so the start followed later is the one made by
        // the gender choice.
        shadowOf(splash).getNextStartedActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric shows no permission prompt, so the grant is recorded and its result handed
        // to the splash directly with request code 100.
        splash.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        View women = splash.findViewById(R.id.splash_women_btn);
        Screens.waitUntil("the men/women choice", women::isShown);

        women.performClick();
        // The women's choice is stored as 0; the later-start tests seed 1 and expect main's type
        // extra to be 1.
        assertEquals(0, MyApplication.shared.getInt(Constant.SELECTTYPE, -1));
        assertTrue(MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false));
        MainActivity main = Screens.follow(splash, MainActivity.class);
        // The default of true makes this fail when the extra is missing, so it proves the extra
        // was set to false.
        assertFalse(main.getIntent().getBooleanExtra("isErr", true));
        RecyclerView feed = waitForFeed(main);
        String home = Screens.visibleText(main);
        assertTrue(home, home.contains("精选") && home.contains("连衣裙") && home.contains("春季上新"));
        assertTrue(feed.getAdapter().getItemCount() > 3);
    }

    @Test
    public void laterStartGoesStraightOnWithTheStoredChoice() {
        returningUser(1);
        SplashActivity splash = launch();
        Screens.waitUntil("main to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertFalse(splash.findViewById(R.id.splash_men_btn).isShown());
        MainActivity main = Screens.follow(splash, MainActivity.class);
        assertEquals(1, main.getIntent().getIntExtra("type", -1));
        waitForFeed(main);
        String home = Screens.visibleText(main);
        assertTrue(home, home.contains("外套") && home.contains("男装上新"));
    }

    @Test
    public void laterStartWhoseSplashAdIsRefusedStillOpensMain() {
        returningUser(1);
        // The ad endpoint answers with a failure, yet main must still start with the stored type.
        server.on("/ad/splashImage", request -> {
            throw new ShopServer.Fail("广告暂不可用");
        });
        SplashActivity splash = launch();
        Screens.waitUntil("main to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Screens.follow(splash, MainActivity.class);
        assertEquals(1, main.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void aFailedSystemInitStillOpensMainAndSaysSo() throws Exception {
        returningUser(0);
        // Port 0 yields a free port, and closing the socket when the try ends leaves it unbound,
        // so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUtils.url = "http://127.0.0.1:" + closed.getLocalPort() + "/api/shop/v2";
        }
        SplashActivity splash = launch();
        Screens.waitUntil("main to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The working server is restored once the splash has moved on, so main's own requests
        // succeed.
        HttpUtils.url = server.baseUrl();
        MainActivity main = Screens.follow(splash, MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("isErr", false));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title);
        // The toast uses a custom layout, so its text is read from my_toast_title.
        assertEquals(main.getString(R.string.er_overtime), toast.getText().toString());
    }

    @Test
    public void tabsSwitchAndTheHomeTabReturnsTheFeedToTop() {
        returningUser(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        RecyclerView feed = waitForFeed(main);

        main.findViewById(R.id.main_tab_category).performClick();
        Screens.settle();
        assertTrue(Screens.visibleText(main).contains("连衣裙"));
        main.findViewById(R.id.main_tab_community).performClick();
        Screens.waitUntil("the community feed", () -> Screens.visibleText(main).contains("为你推荐以下内容"));
        main.findViewById(R.id.main_tab_account).performClick();
        Screens.settle();
        assertTrue(Screens.visibleText(main).contains("登录/注册"));

        MainTabLayout home = main.findViewById(R.id.main_tab_home);
        home.performClick();
        Screens.settle();
        // Scrolling to the last row takes the feed far enough down for the home tab's state string
        // to change from "0" to "101".
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        Screens.settle();
        Screens.waitUntil("the home tab to offer a return to the top", () -> "101".equals(home.getString()));
        // Tapping home while it shows "101" scrolls the feed back to row 0, after which the string
        // returns to "0".
        home.performClick();
        Screens.waitUntil("the feed back at the top",
                () -> ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        Screens.settle();
        assertEquals("0", home.getString());
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Prefs as a first start leaves them; then what MyApplication.onCreate does on a later start. */
    private void returningUser(int gender) {
        // commit writes synchronously, so the prefs are stored before initAfterUserAgree and the
        // splash run.
        MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false)
                .putBoolean(Constant.IS_AGREE_POLICY, true).putInt(Constant.SELECTTYPE, gender).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
    }

    private RecyclerView waitForFeed(MainActivity main) {
        // The home page fills its feed from the server after setup, so the wait lasts until a
        // shown feed has an adapter with at least one row.
        Screens.waitUntil("the home feed", () -> {
            RecyclerView feed = shownFeed(main.getWindow().getDecorView());
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
        Screens.settle();
        return shownFeed(main.getWindow().getDecorView());
    }

    /** The feed of the page on screen (the pager keeps its neighbours' feeds off screen). */
    private RecyclerView shownFeed(View view) {
        // getGlobalVisibleRect returns false for a view wholly off screen, which is how feeds on
        // neighbouring pages are skipped.
        if (view.getId() == R.id.home_item_recycler && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order: the first shown feed wins, and null comes back when
                // none is on screen.
                RecyclerView feed = shownFeed(group.getChildAt(i));
                if (feed != null) {
                    return feed;
                }
            }
        }
        return null;
    }
}
