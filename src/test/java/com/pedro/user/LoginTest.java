package com.pedro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Screens;
import stubserver.ShopServer;

/** Logging in, registering, recovering a password and the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void logInByUsernameFromTheAccountTab() {
        MemberScreens.start(server, null);
        ActivityController<MainActivity> tab = MemberScreens.accountTab();
        MainActivity main = tab.get();
        MemberScreens.click(main, main.getString(R.string.account_login));
        LoginActivity login = Screens.follow(main, LoginActivity.class);
        MemberScreens.type(login, R.id.login_name, "chen");
        MemberScreens.type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_confirm).performClick();

        Screens.waitUntil("the login to return", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.tokens.get("1002"), MyApplication.getUser_2().getToken());
        assertEquals("123456", MyApplication.getUser_2().getPassword());
        tab.pause().resume();
        Screens.settle();
        assertFalse(Screens.visibleText(main).contains(main.getString(R.string.account_login)));
    }

    @Test
    public void loginChecksTheFormAndThePassword() {
        MemberScreens.start(server, null);
        MainActivity main = MemberScreens.accountTab().get();
        MemberScreens.click(main, main.getString(R.string.account_login));
        LoginActivity login = Screens.follow(main, LoginActivity.class);
        login.findViewById(R.id.login_confirm).performClick();
        assertEquals(login.getString(R.string.point_username), MemberScreens.toast());
        MemberScreens.type(login, R.id.login_name, "13800000001");
        login.findViewById(R.id.login_confirm).performClick();
        assertEquals(login.getString(R.string.point_password), MemberScreens.toast());
        MemberScreens.type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_confirm).performClick();
        Screens.waitUntil("the refusal", () -> MemberScreens.toast().equals("账号或密码错误"));
        assertTrue(!MyApplication.loginStatus && server.tokens.isEmpty());
    }
}
