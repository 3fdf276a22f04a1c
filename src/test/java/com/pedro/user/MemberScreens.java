package com.pedro.user;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pedro.account.AccountSetActivity;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.app.SplashActivity;
import com.pedro.constant.Constant;
import com.pedro.entity.UserObject;
import com.google.gson.Gson;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pedro.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** What the account and login tests share: a returning start, a logged-in member, clicks by text. */
public final class MemberScreens {

    private MemberScreens() {
    }

    /** A returning start (policy agreed, women chosen), logged in as the given member or a guest (null). */
    public static void start(ShopServer server, String userId) {
        MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false)
                .putBoolean(Constant.IS_AGREE_POLICY, true).putInt(Constant.SELECTTYPE, 0).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
        if (userId != null) {
            UserObject user = new Gson().fromJson(TabEndpoints.logIn(server, userId), UserObject.class);
            user.setPassword("123456");
            MyApplication.setUser(RuntimeEnvironment.getApplication(), user);
        }
    }

    /** Lets the app read and write pictures, and puts photos with the given file names in the device's Pictures folder. */
    public static void photos(String... names) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (String name : names) {
            photo(name, 600, 800);
        }
    }

    /** Puts a photo of the given size under the given file name in the device's Pictures folder. */
    public static void photo(String name, int width, int height) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The app started from the launcher, on MainActivity's account tab (pause and resume it to come back). */
    public static ActivityController<MainActivity> accountTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        main.get().findViewById(R.id.main_tab_account).performClick();
        Screens.settle();
        return main;
    }

    /** The settings hub, opened by the account tab's setting icon. */
    public static AccountSetActivity settings() {
        MainActivity main = accountTab().get();
        main.findViewById(R.id.action_setting).performClick();
        return Screens.follow(main, AccountSetActivity.class);
    }

    /** The login screen, opened as a guest from the account tab. */
    public static LoginActivity loginScreen(ShopServer server) {
        start(server, null);
        MainActivity main = accountTab().get();
        click(main, main.getString(R.string.account_login));
        return Screens.follow(main, LoginActivity.class);
    }

    /** Clicks a row of the account tab that lies below the first screenful. */
    public static void clickLowerRow(MainActivity main, String text) {
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.account_recycler);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        click(main, text);
    }

    /** Clicks the shown view whose text is the given one, or its nearest clickable parent. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + Screens.visibleText(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Slides the captcha page that the app's SliderPopup shows: loads it from the stand-in, as the
     * WebView would, and hands its ticket to the page's window.native.sendCode.
     */
    public static void slide(String mobile) throws Exception {
        Screens.waitUntil("the slider", () -> popup() != null && popup().getContentView().findViewById(R.id.alert_slider_web) != null);
        WebView web = popup().getContentView().findViewById(R.id.alert_slider_web);
        String url = shadowOf(web).getLastLoadedUrl();
        if (!url.equals(HttpUtils.slideUrl + mobile)) {
            throw new AssertionError(url);
        }
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher ticket = Pattern.compile("sendCode\\('(\\d+)'\\)").matcher(page);
        ticket.find();
        Object bridge = shadowOf(web).getJavascriptInterface("native");
        Method sendCode = bridge.getClass().getMethod("sendCode", String.class);
        sendCode.setAccessible(true);
        sendCode.invoke(bridge, ticket.group(1));
    }

    /** Lets a second passes, so that a button that drops quick repeat clicks takes the next one. */
    public static void aSecondLater() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Points HttpUtils.slideUrl at the stand-in's slider page. */
    public static void serveSlider(ShopServer server) {
        HttpUtils.slideUrl = server.rootUrl() + AccountEndpoints.SLIDER_PAGE + "?platform=android&mobile=";
    }

    /** The SMS code the stand-in sent to a mobile, once the app has said that it was sent. */
    public static String smsCode(ShopServer server, String mobile) {
        Screens.waitUntil("the SMS code", () -> server.data.getAsJsonObject("smsCodes").has(mobile)
                && toast().equals(RuntimeEnvironment.getApplication().getString(R.string.point_code)));
        return server.data.getAsJsonObject("smsCodes").get(mobile).getAsString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest MyToast, or "". */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title)).getText().toString();
    }

    /** Waits for the given activity to start another one, and takes that start. */
    public static Intent nextStarted(Activity activity) {
        Screens.waitUntil("a screen to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
