package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Screens;
import stubserver.ShopServer;

/** The account tab and the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
    public void accountTabShowsTheBadgesAndLogsOut() {
        MemberScreens.start(server, "1001");
        MainActivity main = MemberScreens.accountTab().get();
        Screens.waitUntil("the badges", () -> Screens.visibleText(main).contains("我的消息 | 2 | 会员卡 | 我的优惠券 | 2"));
        assertTrue(main.findViewById(R.id.main_tab_account).findViewById(R.id.main_table_status).isShown());

        RecyclerView rows = main.findViewById(R.id.account_recycler);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        MemberScreens.click(main, main.getString(R.string.account_quit));
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        assertFalse(MyApplication.loginStatus);
        assertEquals("", MyApplication.getUser_2().getToken());
        rows.scrollToPosition(0);
        Screens.settle();
        assertTrue(Screens.visibleText(main).contains(main.getString(R.string.account_login)));
    }
}
