/*
 * Drives the member account screens against a ShopServer whose base URL is put in HttpUtils.url
 * before each test, with the slider check served through MemberScreens.serveSlider. Tests reach
 * LoginActivity from the account tab or through MemberScreens.loginScreen and fill fields with
 * MemberScreens.type. After each send-code tap they pass the slider with MemberScreens.slide, then
 * read the code the server issued with smsCode. Results are checked on the server (tokens,
 * accounts, third-party bindings) and in MyApplication's user and loginStatus statics. A child
 * screen's result reaches the login screen through shadowOf(login).receiveResult.
 */
package com.pedro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AccountEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;

/** Logging in, registering, recovering a password and the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new instance is assigned in setUp for each test and stopped in tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        // Any test here may meet the slider before an SMS code, so it is served up front; setting
        // up a member is left to each test.
        MemberScreens.serveSlider(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInByUsernameFromTheAccountTab() {
        // With a null member id, the account tab opens signed out and offers the login entry.
        MemberScreens.start(server, null);
        ActivityController<MainActivity> tab = MemberScreens.accountTab();
        MainActivity main = tab.get();
        // The login entry is found by its string resource, so the match follows whatever text that
        // resource holds.
        MemberScreens.click(main, main.getString(R.string.account_login));
        LoginActivity login = Screens.follow(main, LoginActivity.class);
        MemberScreens.type(login, R.id.login_name, "chen");
        MemberScreens.type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_confirm).performClick();

        // A finished login screen with RESULT_OK is how success is reported to the caller.
        Screens.waitUntil("the login to return", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The stored token must equal the one the server issued for member 1002, tying the
        // username typed above to that id; the typed password is kept as well.
        assertEquals(server.tokens.get("1002"), MyApplication.getUser_2().getToken());
        assertEquals("123456", MyApplication.getUser_2().getPassword());
        // The tab is paused and resumed so the account screen goes through onResume again; after
        // that the login entry must no longer show.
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
        // An empty form triggers the username message first. Each later tap fills one more field
        // and expects the next message.
        login.findViewById(R.id.login_confirm).performClick();
        assertEquals(login.getString(R.string.point_username), MemberScreens.toast());
        MemberScreens.type(login, R.id.login_name, "13800000001");
        login.findViewById(R.id.login_confirm).performClick();
        assertEquals(login.getString(R.string.point_password), MemberScreens.toast());
        MemberScreens.type(login, R.id.login_password, "654321");
        // Only this wrong password reaches the server, and its refusal arrives as a toast, so the
        // test waits for that toast instead of asserting at once.
        login.findViewById(R.id.login_confirm).performClick();
        Screens.waitUntil("the refusal", () -> MemberScreens.toast().equals("账号或密码错误"));
        // A refused login must leave loginStatus false and no token issued on the server.
        assertTrue(!MyApplication.loginStatus && server.tokens.isEmpty());
    }

    @Test
    public void registerWithAnSmsCodeAfterTheSlider() throws Exception {
        LoginActivity login = MemberScreens.loginScreen(server);
        login.findViewById(R.id.login_create_user).performClick();
        RegisterActivity register = Screens.follow(login, RegisterActivity.class);
        ViewGroup rows = register.findViewById(R.id.register_layout);
        // The form adds its attribute rows after loading and two are expected: the first is typed
        // in, the second chosen through a wheel popup.
        Screens.waitUntil("the attribute rows", () -> rows.getChildCount() == 2);
        MemberScreens.type(register, R.id.register_phone, "13900000009");
        register.findViewById(R.id.register_send).performClick();
        // The slider is passed after tapping send, and only then can the code be read from the
        // server.
        MemberScreens.slide("13900000009");
        MemberScreens.type(register, R.id.register_code, MemberScreens.smsCode(server, "13900000009"));
        assertEquals(register.getString(R.string.point_code), MemberScreens.toast());
        MemberScreens.type(register, R.id.register_new, "abc123");
        MemberScreens.type(register, R.id.register_check, "abc123");
        ((TextView) rows.getChildAt(0).findViewById(R.id.layout_register_edit)).setText("Tom");
        rows.getChildAt(1).findViewById(R.id.layout_register_edit).performClick();
        // Confirming the wheel without turning it keeps its default choice, which becomes
        // attribute 3 in the expected JSON.
        MemberScreens.popup().getContentView().findViewById(R.id.popup_wheel_next).performClick();
        ((CheckBox) register.findViewById(R.id.register_agreement_check)).setChecked(true);
        register.findViewById(R.id.register_confirm).performClick();

        Screens.waitUntil("the registration to return", register::isFinishing);
        JsonObject member = AccountEndpoints.byMobile(server, "13900000009");
        // Key 1 holds the mobile, 2 the typed name and 3 the wheel choice. The JSON is compared as
        // text, so key order matters too.
        assertEquals("{\"1\":\"13900000009\",\"2\":\"Tom\",\"3\":\"male\"}", member.get("attributes").toString());
        assertEquals(server.tokens.get(member.get("userId").getAsString()), MyApplication.getUser_2().getToken());
        // receiveResult matches on the intent the login screen started, so the register screen's
        // own intent is passed, and the login screen must then finish as well.
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksMobilePasswordsAgreementAndCode() throws Exception {
        LoginActivity login = MemberScreens.loginScreen(server);
        login.findViewById(R.id.login_create_user).performClick();
        RegisterActivity register = Screens.follow(login, RegisterActivity.class);
        // This ten-digit number is refused by the phone check before any request is sent.
        MemberScreens.type(register, R.id.register_phone, "1390000000");
        register.findViewById(R.id.register_send).performClick();
        assertEquals(register.getString(R.string.point_phone), MemberScreens.toast());
        MemberScreens.type(register, R.id.register_phone, "13800000001");
        MemberScreens.aSecondLater();
        register.findViewById(R.id.register_send).performClick();
        MemberScreens.slide("13800000001");
        // The server refuses an already registered mobile after the slider, so that message is
        // waited for.
        Screens.waitUntil("the refusal", () -> MemberScreens.toast().equals("该手机号已注册"));

        // The confirm checks run in a fixed order, and each message appears only once the earlier
        // fields pass: matching passwords, then a length from 6 to 12, then the agreement, then
        // the required name row. For example, abc12 has 5 characters, one under the minimum.
        MemberScreens.type(register, R.id.register_code, "000000");
        MemberScreens.type(register, R.id.register_new, "abc123");
        MemberScreens.type(register, R.id.register_check, "abc124");
        register.findViewById(R.id.register_confirm).performClick();
        assertEquals(register.getString(R.string.point_check), MemberScreens.toast());
        MemberScreens.type(register, R.id.register_new, "abc12");
        MemberScreens.type(register, R.id.register_check, "abc12");
        register.findViewById(R.id.register_confirm).performClick();
        // point_pwd_limit is a format string filled with the bounds 6 and 12.
        assertEquals(String.format(register.getString(R.string.point_pwd_limit), 6, 12), MemberScreens.toast());
        MemberScreens.type(register, R.id.register_new, "abc123");
        MemberScreens.type(register, R.id.register_check, "abc123");
        register.findViewById(R.id.register_confirm).performClick();
        assertEquals(register.getString(R.string.point_agreement), MemberScreens.toast());
        ((CheckBox) register.findViewById(R.id.register_agreement_check)).setChecked(true);
        register.findViewById(R.id.register_confirm).performClick();
        // The required_param message names the missing attribute, here the name row left empty.
        assertEquals(String.format(register.getString(R.string.required_param), "姓名"), MemberScreens.toast());
    }

    @Test
    public void aRevokedTokenSendsTheMemberToLogInAgain() {
        MemberScreens.start(server, "1001");
        // Removing the server's token while the app still holds it means any call made with that
        // token is refused.
        server.tokens.remove("1001");
        MainActivity main = MemberScreens.accountTab().get();

        // The redirect must target LoginActivity, and the app must clear loginStatus and blank the
        // stored token.
        Intent next = MemberScreens.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请重新登录", MemberScreens.toast());
        assertFalse(MyApplication.loginStatus);
        assertEquals("", MyApplication.getUser_2().getToken());
        // Each call the revoked token makes sends the member to log in; the first one is opened.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login screen built from that intent comes with the member's mobile already in the
        // name field.
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void resetAForgottenPasswordBySms() throws Exception {
        LoginActivity login = MemberScreens.loginScreen(server);
        login.findViewById(R.id.login_lose_password).performClick();
        RetrieveActivity retrieve = Screens.follow(login, RetrieveActivity.class);
        MemberScreens.type(retrieve, R.id.retrieve_phone, "13800000003");
        retrieve.findViewById(R.id.retrieve_send).performClick();
        MemberScreens.slide("13800000003");
        // The real code from the server is typed, so the first confirm can only fail on the
        // mismatched check password.
        MemberScreens.type(retrieve, R.id.retrieve_code, MemberScreens.smsCode(server, "13800000003"));
        MemberScreens.type(retrieve, R.id.retrieve_new, "fresh123");
        MemberScreens.type(retrieve, R.id.retrieve_check, "fresh124");
        retrieve.findViewById(R.id.retrieve_confirm).performClick();
        assertEquals(retrieve.getString(R.string.point_check), MemberScreens.toast());
        MemberScreens.type(retrieve, R.id.retrieve_check, "fresh123");
        retrieve.findViewById(R.id.retrieve_confirm).performClick();

        Screens.waitUntil("the reset to return", retrieve::isFinishing);
        // The server stores the digest from HttpUtils.stringToMD5, so the comparison is against
        // that digest, not the plain text.
        assertEquals(HttpUtils.stringToMD5("fresh123"), AccountEndpoints.byMobile(server, "13800000003").get("password").getAsString());
        shadowOf(login).receiveResult(retrieve.getIntent(), Activity.RESULT_OK, null);
        // Once the result arrives, the login screen's password field holds the new password.
        assertEquals("fresh123", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void setAPasswordForAMobileOnlyMemberThenLogIn() throws Exception {
        LoginActivity login = MemberScreens.loginScreen(server);
        login.findViewById(R.id.login_set_password).performClick();
        SetPasswordActivity set = Screens.follow(login, SetPasswordActivity.class);
        MemberScreens.type(set, R.id.set_password_phone, "13800000005");
        set.findViewById(R.id.set_password_send).performClick();
        MemberScreens.slide("13800000005");
        // The real code is read now, but a wrong one is typed first, so the server's refusal is
        // seen before the correct code goes in.
        String code = MemberScreens.smsCode(server, "13800000005");
        MemberScreens.type(set, R.id.set_password_code, "000000");
        MemberScreens.type(set, R.id.set_password_new, "first123");
        MemberScreens.type(set, R.id.set_password_check, "first123");
        ((CheckBox) set.findViewById(R.id.set_password_agreement_check)).setChecked(true);
        set.findViewById(R.id.set_password_confirm).performClick();
        Screens.waitUntil("the wrong code", () -> MemberScreens.toast().equals("验证码错误"));
        MemberScreens.type(set, R.id.set_password_code, code);
        set.findViewById(R.id.set_password_confirm).performClick();

        Screens.waitUntil("the password to be set", set::isFinishing);
        assertEquals(HttpUtils.stringToMD5("first123"), AccountEndpoints.byMobile(server, "13800000005").get("password").getAsString());
        shadowOf(login).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
        login.findViewById(R.id.login_confirm).performClick();
        // Tapping login with the fields the result filled must make the server issue a token for
        // member 1005.
        Screens.waitUntil("the login", () -> server.tokens.containsKey("1005"));
    }

    @Test
    public void weChatLoginStopsWithoutTheAppThenTheOpenIdBindsAMember() throws Exception {
        LoginActivity login = MemberScreens.loginScreen(server);
        // Without the third-party app on the device, this tap only shows er_login_wx and starts
        // nothing.
        login.findViewById(R.id.login_weixin).performClick();
        Screens.settle();
        assertEquals(login.getString(R.string.er_login_wx), MemberScreens.toast());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        // What LoginActivity hands on when thirdLogin answers "bindOrRegister" for a signed-in openid.
        login.startActivityForResult(new Intent(login, ThirdBindOrRegisterActivity.class)
                .putExtra("openId", "wx-wang").putExtra("pluginId", "weixinLoginPlugin"), CkRequest.REGISTER);
        ThirdBindOrRegisterActivity bind = Screens.follow(login, ThirdBindOrRegisterActivity.class);
        MemberScreens.type(bind, R.id.third_bind_or_register_phone, "13800000003");
        bind.findViewById(R.id.third_bind_or_register_send).performClick();
        MemberScreens.slide("13800000003");
        MemberScreens.type(bind, R.id.third_bind_or_register_code, MemberScreens.smsCode(server, "13800000003"));
        // Gender is chosen through the same wheel popup used in registration, keeping its default
        // choice.
        bind.findViewById(R.id.gender).performClick();
        MemberScreens.popup().getContentView().findViewById(R.id.popup_wheel_next).performClick();
        assertEquals("男", MemberScreens.text(bind, R.id.gender));
        bind.findViewById(R.id.third_bind_or_register_submit).performClick();

        Screens.waitUntil("the binding to return", bind::isFinishing);
        // The binding must tie member 1003, who owns the mobile entered, to the plugin id and
        // openid passed in the intent.
        assertTrue(server.array("thirdAccounts").toString().contains(
                "{\"userId\":\"1003\",\"pluginId\":\"weixinLoginPlugin\",\"openId\":\"wx-wang\"}"));
        // The bind also signs the member in, with the token the server issued for 1003.
        assertTrue(MyApplication.loginStatus);
        assertEquals(server.tokens.get("1003"), MyApplication.getUser_2().getToken());
        shadowOf(login).receiveResult(bind.getIntent(), Activity.RESULT_OK, null);
        // As with registration, the login screen must finish once the bind result is delivered.
        assertTrue(login.isFinishing());
    }
}
