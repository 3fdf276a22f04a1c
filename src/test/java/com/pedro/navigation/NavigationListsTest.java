/*
 * Robolectric tests that start the navigation list screen and the ad list screen, each with a
 * Gson-built object in the intent, against a local stub shop server. They then check the rows, the
 * visible text, the toasts and the requests the server recorded. setUp starts a fresh server for
 * every test and points HttpUtils.url at it before the application is initialised, so the screens'
 * requests reach the stub. tearDown stops it. The open helper is the single way each test hands a
 * screen its input.
 */
package com.pedro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.entity.MarketingObject;
import com.pedro.http.HttpUtils;
import com.pedro.newHome.entity.HomeNavigationObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import stubserver.Screens;
import stubserver.ShopServer;

/** An image/atlas navigation list and an ad list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationListsTest {

    /**
     * A new stub server per test, so data changed or requests recorded in one test never reach the
     * next.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Has to run before any activity is built, because the screens read HttpUtils.url when
        // they make their requests.
        HttpUtils.url = server.baseUrl();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAtlasListShowsTextRowsAndPictureRows() {
        NavigationListActivity list = open(NavigationListActivity.class,
                new Gson().fromJson("{type:'img',name:'新品型录',url:'navigation/list/203'}", HomeNavigationObject.class));
        RecyclerView rows = list.findViewById(R.id.nav_list_recycler);
        // Loading is asynchronous, so the test polls until the adapter is attached before counting
        // rows.
        Screens.waitUntil("the list", () -> rows.getAdapter() != null);
        // Atlas 203 in the stub data yields exactly two adapter items: the text row and the
        // picture row the test name refers to.
        assertEquals(2, rows.getAdapter().getItemCount());
        String shown = Screens.visibleText(list);
        assertTrue(shown, shown.contains("新品型录") && shown.contains("型录说明"));
    }

    @Test
    public void aListThatIsGoneSaysSo() {
        open(NavigationListActivity.class, new Gson().fromJson("{type:'img',name:'旧图集',url:'navigation/list/9'}", HomeNavigationObject.class));
        // The message is read from the custom view's title field rather than from the toast text,
        // because the app shows its own toast layout.
        Screens.waitUntil("the message", () -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title);
        assertEquals("图集不存在", toast.getText().toString());
    }

    @Test
    public void anAdPositionFromAMarketingButtonListsItsAdsToTheEnd() {
        MarketingObject.Button button = new Gson().fromJson("{name:'春季广告',type:'adPosition',value:'ad/position/1'}", MarketingObject.Button.class);
        AdListActivity list = open(AdListActivity.class, button);
        RecyclerView rows = list.findViewById(R.id.ad_list_recycler);
        Screens.waitUntil("the ads", () -> rows.getAdapter() != null);
        // settle lets the remaining asynchronous work finish, so the count below covers the full
        // first page and not a partial one.
        Screens.settle();
        // Five ads plus one further adapter item; the sum is kept written out so the two parts
        // stay visible.
        assertEquals(5 + 1, rows.getAdapter().getItemCount());
        assertTrue(Screens.visibleText(list).contains("春季广告"));
        // The button value "ad/position/1" becomes the request path, and the first page is asked
        // for with pageNumber=1 and pageSize=20.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /ad/position/1?") && r.contains("pageNumber=1&pageSize=20")));
    }

    private <T extends Activity> T open(Class<T> screen, Serializable object) {
        // setup() takes the activity through create, start and resume, so the returned screen has
        // already issued its first request.
        return Robolectric.buildActivity(screen, new Intent().putExtra(Constant.OBJECT, object)).setup().get();
    }
}
