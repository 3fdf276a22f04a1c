/*
 * Covers ways in from outside a screen: a tapped push notification, the WeChat callback activity,
 * a product link left on the clipboard, a custom-scheme URI, and the privacy consent that guards
 * the customer chat. Setup marks the app as already started with the women's section and runs the
 * post-consent init, so each test begins as a returning user. Pushes are fed straight to
 * JPushReceiver.onReceive, and the screen it opens is read from the application's shadow, where
 * starts from the application context are recorded.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.pedro.account.MessageItemActivity;
import com.pedro.app.wxapi.WXEntryActivity;
import com.pedro.constant.Constant;
import com.pedro.entity.AcMsgObject;
import com.pedro.entity.RecommendObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.product.ProductActivity;
import com.pedro.utils.JPushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.service.JPushMessageReceiver;
import stubserver.Screens;
import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** Push notification, WeChat callback, copied product link, the URI page, consent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SystemTest {

    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        // FIRST_START false and a stored SELECTTYPE make a returning user;
        // initAfterUserAgree(true) then runs the init that follows consent.
        MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false).putInt(Constant.SELECTTYPE, 0).commit();
        ((MyApplication) app).initAfterUserAgree(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTappedPushOpensTheMembersNewestMessage() {
        // The push opens a message only for a logged-in member, so the user is built from the
        // server's login reply for member 1001.
        MyApplication.setUser(app, new Gson().fromJson(TabEndpoints.logIn(server, "1001"), UserObject.class));
        tapPush("会员升级");
        Screens.waitUntil("the message", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageItemActivity.class.getName(), opened.getComponent().getClassName());
        // The flags are compared exactly; a screen started from a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP is expected with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertEquals("欢迎加入", ((AcMsgObject.Message) opened.getSerializableExtra(Constant.OBJECT)).getTitle());
    }

    @Test
    public void aPushOpensMainForAGuestAndNothingWithoutATitle() {
        // An empty title starts nothing, while a titled push for a guest opens main rather than a
        // message.
        tapPush("");
        Screens.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        tapPush("新品上架");
        Screens.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWeChatCallbackScreenClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aCopiedProductLinkOpensTheProductWhenTheAppComesBack() {
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class,
                new Intent().putExtra(Constant.STRING, HttpPath.articleContent(Constant.PRIVACY_ID))).setup();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "快来看 https://shop.example.com/goods/content/12.html"));
        // The clipboard is read when the screen comes back, so a pause and resume stands in for
        // leaving the app and returning; the numeric 12 in the link becomes the product id.
        controller.pause().resume();
        Intent product = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(12, ((RecommendObject.goodsItem) product.getSerializableExtra(Constant.OBJECT)).getId());
        // The clipboard is emptied once the link is used, so the next resume starts no second
        // product screen.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aCopiedGoodsPageLinkWithoutAnIdOpensNothing() {
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class,
                new Intent().putExtra(Constant.STRING, HttpPath.articleContent(Constant.PRIVACY_ID))).setup();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A goods page link whose name is not a number leads to no product.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://shop.example.com/goods/content/new-arrivals.html"));
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theCustomerServiceUriOpensItsPageWithTheTitle() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.pedro.app/conversation/private?title=在线客服"));
        // Resolving through the package manager checks that the manifest's filter matches this
        // scheme and path; the class is then set so Robolectric builds that screen with the URI
        // and its title parameter.
        assertEquals(CustomerServiceActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setClassName(app, CustomerServiceActivity.class.getName());
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class, view).setup().get();
        assertTrue(Screens.visibleText(page).contains("在线客服"));
    }

    @Test
    public void theChatWaitsForConsentToThePrivacyPolicy() {
        // Consent is withdrawn so the chat button has to ask for it first.
        MyApplication.shared.edit().putBoolean(Constant.IS_AGREE_POLICY, false).commit();
        ((MyApplication) app).DEVICE_ID = "a1b2c3d4e5f60718"; // a device's ANDROID_ID, which Robolectric leaves empty
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        Screens.waitUntil("the home service button", () -> main.findViewById(R.id.home_service) != null);
        main.findViewById(R.id.home_service).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the dialog shows, no chat is started.
        assertNull(shadowOf(main).peekNextStartedActivity());

        // msg_check_text opens the privacy article and leaves the dialog in place for the next
        // tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_check_text).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(HttpPath.articleContent(Constant.PRIVACY_ID), policy.getStringExtra(Constant.STRING));

        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_top).performClick();
        assertTrue(MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false));
        for (int i = 0; i < 4; i++) {
            Screens.settle(); // the button takes one tap a second
        }
        main.findViewById(R.id.home_service).performClick();
        assertEquals(LIVChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once consent is stored, the tap goes straight to the chat and no dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void tapPush(String title) {
        // Only the title and content extras are set, and settling lets any work the receiver posts
        // run before the test looks for a started screen.
        new JPushReceiver().onReceive(app, new Intent().putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_CONTENT, "点击查看"));
        Screens.settle();
    }
}
