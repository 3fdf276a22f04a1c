/*
 * Drives the account tab and the account settings screens against a local ShopServer.
 * MemberScreens.start signs in a member by id, or no one when given null, then each test clicks
 * through screens and checks both what is shown and the member record the server keeps, read
 * through TabEndpoints.member. setUp gives every test a fresh server at HttpUtils.url, and
 * tearDown stops it. Changing the password or the mobile ends in a logout: the server drops the
 * member's token, MyApplication.loginStatus turns false and the login screen starts next.
 */
package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pedro.community.CommunityUserInfoEditActivity;
import com.pedro.constant.Constant;
import com.suke.widget.SwitchButton;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.pedro.user.LoginActivity;
import com.pedro.user.MemberScreens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /**
     * Shop backend for one test, holding the members, tokens and arrays that assertions read.
     */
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
        // visibleText joins pieces with " | ", so this waits for the message count and the coupon
        // count beside their rows.
        Screens.waitUntil("the badges", () -> Screens.visibleText(main).contains("我的消息 | 2 | 会员卡 | 我的优惠券 | 2"));
        assertTrue(main.findViewById(R.id.main_tab_account).findViewById(R.id.main_table_status).isShown());

        RecyclerView rows = main.findViewById(R.id.account_recycler);
        // The quit row is last, so the list scrolls to it first; MemberScreens.click can only find
        // a row that is laid out.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        MemberScreens.click(main, main.getString(R.string.account_quit));
        // The confirm button of the logout dialog clears the login state and empties the stored
        // token.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        assertFalse(MyApplication.loginStatus);
        assertEquals("", MyApplication.getUser_2().getToken());
        // Back at the top, the header offers login again.
        rows.scrollToPosition(0);
        Screens.settle();
        assertTrue(Screens.visibleText(main).contains(main.getString(R.string.account_login)));
    }

    @Test
    public void settingsShowAndToggleTheSubscription() {
        MemberScreens.start(server, "1002");
        AccountSetActivity settings = MemberScreens.settings();
        SwitchButton subscribe = settings.findViewById(R.id.switch_button);
        // Member 1002 is subscribed, and the switch reflects that once the settings have loaded.
        Screens.waitUntil("the subscription", subscribe::isChecked);
        Screens.settle();
        assertEquals(settings.getString(R.string.yes_open), ((TextView) settings.findViewById(R.id.switch_text)).getText().toString());

        subscribe.toggle();
        // Toggling sends the change, and the wait holds until the server's member record shows
        // isSubscribe false.
        Screens.waitUntil("the change", () -> !TabEndpoints.member(server, "1002").get("isSubscribe").getAsBoolean());
        Screens.settle();
        // The lookup defaults to true, so this passes only if the app wrote false, not if the key
        // is missing.
        assertFalse(MyApplication.shared.getBoolean(Constant.IS_AGREE_SUB, true));
        assertEquals(settings.getString(R.string.not_open), ((TextView) settings.findViewById(R.id.switch_text)).getText().toString());
    }

    @Test
    public void changePasswordThenLogInAgain() {
        MemberScreens.start(server, "1002");
        AccountSetActivity settings = MemberScreens.settings();
        settings.findViewById(R.id.account_change_password).performClick();
        ModifyPasswordActivity modify = Screens.follow(settings, ModifyPasswordActivity.class);
        MemberScreens.type(modify, R.id.modify_pw_old, "123456");
        MemberScreens.type(modify, R.id.modify_pw_new, "newpass1");
        MemberScreens.type(modify, R.id.modify_pw_check, "newpass1");
        modify.findViewById(R.id.action_save).performClick();

        Intent next = MemberScreens.nextStarted(modify);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The server stores the new password's MD5 from HttpUtils.stringToMD5, while the local
        // user object keeps the plain text.
        assertEquals(HttpUtils.stringToMD5("newpass1"), TabEndpoints.member(server, "1002").get("password").getAsString());
        // Both the server token and the local login flag must be gone; either one left fails the
        // check.
        assertFalse(server.tokens.containsKey("1002") || MyApplication.loginStatus);
        assertEquals("newpass1", MyApplication.getUser_2().getPassword());
    }

    @Test
    public void changePasswordChecksRepeatSameLengthAndTheOldOne() {
        MemberScreens.start(server, "1002");
        AccountSetActivity settings = MemberScreens.settings();
        settings.findViewById(R.id.account_change_password).performClick();
        ModifyPasswordActivity modify = Screens.follow(settings, ModifyPasswordActivity.class);
        View save = modify.findViewById(R.id.action_save);
        MemberScreens.type(modify, R.id.modify_pw_old, "123456");
        MemberScreens.type(modify, R.id.modify_pw_new, "newpass1");
        // Save stays disabled until the confirmation field has text.
        assertFalse(save.isEnabled());
        MemberScreens.type(modify, R.id.modify_pw_check, "newpass2");
        // The checks run on this screen in this order: confirmation must match, the new password
        // must differ from the old, and the length must be from 6 to 20. Each answers at once with
        // a toast.
        save.performClick();
        assertEquals(modify.getString(R.string.point_modify_check), MemberScreens.toast());
        MemberScreens.type(modify, R.id.modify_pw_new, "123456");
        MemberScreens.type(modify, R.id.modify_pw_check, "123456");
        save.performClick();
        assertEquals(modify.getString(R.string.point_modify), MemberScreens.toast());
        MemberScreens.type(modify, R.id.modify_pw_new, "12345");
        MemberScreens.type(modify, R.id.modify_pw_check, "12345");
        save.performClick();
        assertEquals(String.format(modify.getString(R.string.point_pwd_limit), 6, 20), MemberScreens.toast());
        // A wrong old password passes the screen's checks, so only the server refuses it; the
        // toast comes after a round trip, hence the wait, and the token survives.
        MemberScreens.type(modify, R.id.modify_pw_old, "654321");
        MemberScreens.type(modify, R.id.modify_pw_new, "newpass1");
        MemberScreens.type(modify, R.id.modify_pw_check, "newpass1");
        save.performClick();
        Screens.waitUntil("the refusal", () -> MemberScreens.toast().equals("原密码错误"));
        assertTrue(server.tokens.containsKey("1002"));
    }

    @Test
    public void changeTheMobileWithAnSmsCode() throws Exception {
        // The slider check is served before sign-in, because sending the SMS code requires passing
        // it.
        MemberScreens.serveSlider(server);
        MemberScreens.start(server, "1002");
        AccountSetActivity settings = MemberScreens.settings();
        settings.findViewById(R.id.account_change_phone).performClick();
        ModifyPhoneActivity modify = Screens.follow(settings, ModifyPhoneActivity.class);
        MemberScreens.type(modify, R.id.modify_ph_phone, "13900000002");
        modify.findViewById(R.id.modify_ph_send).performClick();
        MemberScreens.slide("13900000002");
        // The code typed is the one the server recorded as sent to the new number.
        MemberScreens.type(modify, R.id.modify_ph_code, MemberScreens.smsCode(server, "13900000002"));
        modify.findViewById(R.id.action_save).performClick();

        Intent next = MemberScreens.nextStarted(modify);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", TabEndpoints.member(server, "1002").get("mobile").getAsString());
        assertEquals("13900000002", MyApplication.getUser_2().getMobile());
        assertFalse(server.tokens.containsKey("1002") || MyApplication.loginStatus);
    }

    @Test
    public void editTheProfileFromTheSettings() throws Exception {
        MemberScreens.start(server, "1003");
        AccountSetActivity settings = MemberScreens.settings();
        settings.findViewById(R.id.account_data).performClick();
        CommunityUserInfoEditActivity edit = Screens.follow(settings, CommunityUserInfoEditActivity.class);
        RecyclerView rows = edit.findViewById(R.id.community_user_edit_recycler);
        Screens.waitUntil("the profile", () -> Screens.visibleText(edit).contains("13800000003"));
        Screens.settle();
        // Row 1 holds the name and row 5 the mail address, so this relies on the row order and on
        // both rows being laid out.
        TextView name = rows.getChildAt(1).findViewById(R.id.holder_user_profile_value);
        TextView mail = rows.getChildAt(5).findViewById(R.id.holder_user_profile_value);
        assertEquals("小王", name.getText().toString());
        name.setText("王小明");
        // An address without a domain is refused on the screen with a mail warning, and nothing is
        // saved.
        mail.setText("wang@");
        edit.findViewById(R.id.action_save).performClick();
        assertEquals(edit.getString(R.string.point_mail), MemberScreens.toast());
        mail.setText("wang@example.com");
        // A second passes between the two save taps.
        MemberScreens.aSecondLater();
        edit.findViewById(R.id.action_save).performClick();

        Screens.waitUntil("the save", edit::isFinishing);
        JsonObject member = TabEndpoints.member(server, "1003");
        // The three values go into one string, so a failure shows the name, the mail attribute
        // (key "6") and isValid together.
        assertEquals("王小明 wang@example.com true", member.get("name").getAsString() + " "
                + member.getAsJsonObject("attributes").get("6").getAsString() + " " + member.get("isValid"));
        assertTrue(MyApplication.getUser_2().isValid());
    }

    @Test
    public void versionCheckOffersAndDownloadsTheUpdate() throws Exception {
        // No one is signed in; the version check does not need a member.
        MemberScreens.start(server, null);
        MainActivity main = MemberScreens.accountTab().get();
        MemberScreens.clickLowerRow(main, main.getString(R.string.account_version));
        VersionActivity version = Screens.follow(main, VersionActivity.class);
        Screens.waitUntil("the update row", () -> version.findViewById(R.id.version_update).isShown());
        // The installed version shows as 1.0.0 while the server offers a newer one.
        assertEquals("1.0.0", MemberScreens.text(version, R.id.version_code));
        version.findViewById(R.id.version_update).performClick();

        Intent install = MemberScreens.nextStarted(version);
        // The update is saved as Pedro/update.apk in external storage and handed to an installer
        // intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "Pedro/update.apk");
        assertEquals("pedro 1.1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void thirdAccountsShowUnbindAndFailToBindWithoutTheApps() {
        MemberScreens.start(server, "1001");
        MainActivity main = MemberScreens.accountTab().get();
        MemberScreens.clickLowerRow(main, main.getString(R.string.account_third));
        ThirdAccountActivity third = Screens.follow(main, ThirdAccountActivity.class);
        // Member 1001 has the WeChat account bound and the other one not.
        Screens.waitUntil("the bound state", () -> MemberScreens.text(third, R.id.third_account_wx_state).equals(third.getString(R.string.bound)));
        assertEquals(third.getString(R.string.not_bound), MemberScreens.text(third, R.id.third_account_qq_state));

        // The sign-in stand-in finds no QQ app: the app says so and binds nothing.
        third.findViewById(R.id.third_account_qq).performClick();
        Screens.settle();
        assertEquals(third.getString(R.string.er_login_qq), MemberScreens.toast());
        assertEquals(third.getString(R.string.not_bound), MemberScreens.text(third, R.id.third_account_qq_state));

        third.findViewById(R.id.third_account_wx).performClick();
        assertEquals(third.getString(R.string.point_unbind), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        Screens.waitUntil("the unbinding", () -> MemberScreens.text(third, R.id.third_account_wx_state).equals(third.getString(R.string.not_bound)));
        // Unbinding removed 1001's entry, leaving the third-account entries of 1002 and 1004 in
        // that order.
        assertEquals("[\"1002\",\"1004\"]", userIds(server.array("thirdAccounts")));
    }

    @Test
    public void contactServiceOpensTheChatTheReturnPolicyAndTheDialler() {
        MemberScreens.start(server, "1001");
        MainActivity main = MemberScreens.accountTab().get();
        MemberScreens.clickLowerRow(main, main.getString(R.string.account_service));
        ContactServiceActivity contact = Screens.follow(main, ContactServiceActivity.class);
        ((MyApplication) contact.getApplication()).DEVICE_ID = "a1b2c3d4e5f60718"; // a device's ANDROID_ID, which Robolectric leaves empty
        contact.findViewById(R.id.contact_service_online).performClick();
        Intent chat = MemberScreens.nextStarted(contact);
        assertEquals(LIVChatActivity.class.getName(), chat.getComponent().getClassName());
        String member = chat.getStringExtra("userInfo");
        // The chat is started with the member's details as a userInfo JSON extra carrying id and
        // grade.
        assertTrue(member, member.contains("\"userId\":\"1001\"") && member.contains("\"grade\":\"金卡会员\""));

        contact.findViewById(R.id.contact_service_return).performClick();
        // The return policy opens the article page built from Constant.RETURN_ID.
        assertEquals(HttpPath.articleContent(Constant.RETURN_ID), MemberScreens.nextStarted(contact).getStringExtra(Constant.STRING));

        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.contact_service_phone).performClick();
        assertEquals("400-0000-000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_right).performClick();
        Intent dial = MemberScreens.nextStarted(contact);
        // Action and number are joined so one check covers both the dial action and the tel: URI.
        assertEquals(Intent.ACTION_DIAL + " tel:400-0000-000", dial.getAction() + " " + dial.getData());
    }

    /**
     * Collects each item's userId, in order, into a JSON array and returns its text, for example
     * ["1002","1004"].
     */
    private static String userIds(JsonArray items) {
        JsonArray ids = new JsonArray();
        items.forEach(item -> ids.add(item.getAsJsonObject().get("userId")));
        return ids.toString();
    }
}
