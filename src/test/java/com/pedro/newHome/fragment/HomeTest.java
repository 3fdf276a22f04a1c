package com.pedro.newHome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpUtils;
import com.pedro.product.ProductListActivity;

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

/** The home and category tabs of MainActivity: gender switches, categories. */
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

    @Test
    public void categoriesSwitchGenderWithoutChangingTheHomeChoiceAndOpenTheirGoods() {
        MainActivity main = open();
        main.findViewById(R.id.main_tab_category).performClick();
        Screens.waitUntil("the women's categories", () -> Screens.visibleText(main).contains("配饰"));
        main.findViewById(R.id.home_category_select_women1).performClick();
        main.findViewById(R.id.home_category_select_men).performClick();
        Screens.waitUntil("the men's categories", () -> Screens.visibleText(main).contains("鞋履"));
        assertFalse(Screens.visibleText(main).contains("配饰"));
        assertEquals(0, MyApplication.shared.getInt(Constant.SELECTTYPE, -1));

        text(main.findViewById(R.id.home_category_recycler_view), "热卖").performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), goods.getComponent().getClassName());
        assertNotNull(goods.getSerializableExtra(Constant.OBJECT));
    }

    /** The shown TextView under root whose text is the given one. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
