package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pedro.constant.Constant;
import com.suke.widget.SwitchButton;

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
import stubserver.TabEndpoints;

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

    @Test
    public void settingsShowAndToggleTheSubscription() {
        MemberScreens.start(server, "1002");
        AccountSetActivity settings = MemberScreens.settings();
        SwitchButton subscribe = settings.findViewById(R.id.switch_button);
        Screens.waitUntil("the subscription", subscribe::isChecked);
        Screens.settle();
        assertEquals(settings.getString(R.string.yes_open), ((TextView) settings.findViewById(R.id.switch_text)).getText().toString());

        subscribe.toggle();
        Screens.waitUntil("the change", () -> !TabEndpoints.member(server, "1002").get("isSubscribe").getAsBoolean());
        Screens.settle();
        assertFalse(MyApplication.shared.getBoolean(Constant.IS_AGREE_SUB, true));
        assertEquals(settings.getString(R.string.not_open), ((TextView) settings.findViewById(R.id.switch_text)).getText().toString());
    }
}
