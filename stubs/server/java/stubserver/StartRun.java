/*
 * The start run (README: "Start the app"). Not a test: it starts the stand-in shop server on
 * loopback, launches SplashActivity under Robolectric as the launcher would, follows a first
 * start (agree to the policy, grant storage, pick women) to MainActivity, opens each tab, prints
 * each screen's visible text and saves a PNG of it under target/start/. Then it starts the app a
 * second time, which goes straight on with the stored choice.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.app.SplashActivity;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    private ShopServer server;
    private final File out = new File("target/start");

    @Before
    public void startServers() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void stopServers() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show("1-splash-agreement", splash);

        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_top).performClick();
        // The system's permission screen: the user grants storage.
        shadowOf(splash).getNextStartedActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        splash.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        View women = splash.findViewById(R.id.splash_women_btn);
        Screens.waitUntil("the men/women choice", women::isShown);
        show("2-splash-gender", splash);

        women.performClick();
        MainActivity main = Screens.follow(splash, MainActivity.class);
        Screens.settle();
        show("3-main-home", main);

        int[] tabs = {R.id.main_tab_category, R.id.main_tab_community, R.id.main_tab_account};
        String[] names = {"4-main-category", "5-main-community", "6-main-account"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Screens.settle();
            show(names[i], main);
        }

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Screens.waitUntil("the second start to go on", () -> shadowOf(again).peekNextStartedActivity() != null);
        MainActivity second = Screens.follow(again, MainActivity.class);
        Screens.settle();
        show("7-second-start-home", second);
    }

    private void show(String name, android.app.Activity activity) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println(Screens.visibleText(activity));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + String.join(" | ", Screens.visibleTexts(dialog.getWindow().getDecorView())));
        }
        Screens.savePng(activity, new File(out, name + ".png"));
    }
}
