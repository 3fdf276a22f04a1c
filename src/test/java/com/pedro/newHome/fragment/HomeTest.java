package com.pedro.newHome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpUtils;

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

/** The home and category tabs of MainActivity: gender switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false)
                .putBoolean(Constant.IS_AGREE_POLICY, true).putInt(Constant.SELECTTYPE, 0).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchingHomeToMenShowsTheMensTabsAndKeepsTheChoice() {
        MainActivity main = open();
        assertTrue(Screens.visibleText(main).contains("连衣裙"));
        main.findViewById(R.id.home_select_women1).performClick();
        View men = main.findViewById(R.id.home_select_man);
        assertTrue(men.isShown());
        men.performClick();
        Screens.waitUntil("the men's tabs", () -> Screens.visibleText(main).contains("外套"));
        assertEquals(1, MyApplication.shared.getInt(Constant.SELECTTYPE, -1));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /navigation/list/menu?") && r.endsWith("&gender=1")));
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        Screens.waitUntil("the home feed", () -> {
            RecyclerView feed = main.findViewById(R.id.home_item_recycler);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
        return main;
    }
}
