/*
 * Base class for the Robolectric product and store tests. Before each test it starts a ShopServer,
 * points HttpUtils.url at it and calls MemberScreens.start with no member id, and after each test
 * it stops that server. Subclasses log a member in through logIn, build MainActivity through main
 * and reach a product page through openProduct. The view lookups walk the view tree depth-first
 * and skip anything not shown, and the waiting variants wrap that search in Screens.waitUntil.
 * lastRequest scans server.requests while holding that list's lock.
 */
package com.pedro.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpUtils;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Screens;
import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** What the product and store tests share: the stand-in server, a returning user, finding views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ShopScreens {

    /**
     * A new instance is assigned in setUp and stopped in tearDown; subclasses read its data, its
     * arrays and its request log.
     */
    protected ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // This is set before any activity is created, so screens built during the test send their
        // requests to this server's address.
        HttpUtils.url = server.baseUrl();
        // The member id is null here; tests that need a member call logIn after this.
        MemberScreens.start(server, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected void logIn(String userId) {
        // Gson parses the JSON from TabEndpoints.logIn into a UserObject, and
        // MyApplication.setUser stores it. Later screens then see this member without going
        // through the login screen.
        UserObject user = new Gson().fromJson(TabEndpoints.logIn(server, userId), UserObject.class);
        MyApplication.setUser(RuntimeEnvironment.getApplication(), user);
    }

    protected MainActivity main() {
        // The launch intent carries isErr false and type 0 as extras. setup() drives the activity
        // through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
    }

    /** Category tab, a women's list ("新品", "热卖"), the first row of the named goods, scrolled to. */
    protected ProductActivity openProduct(String listName, String name) {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_category).performClick();
        // Waiting for this one list name first means the category lists are on screen before
        // listName is looked up and tapped.
        text(main.getWindow().getDecorView(), "热卖");
        text(main.getWindow().getDecorView(), listName).performClick();
        ProductListActivity list = Screens.follow(main, ProductListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.p_list_recycler);
        // A one-element array is used because the lambda may only capture effectively final locals
        // but must hand the found row back.
        View[] row = new View[1];
        Screens.waitUntil("the goods", () -> {
            // The adapter check sits in the loop condition, so no row is read before the list has
            // an adapter.
            for (int i = 0; recycler.getAdapter() != null && i < recycler.getChildCount(); i++) {
                // The row[0] == null test keeps the first match when the name shows on more than
                // one laid-out row.
                if (row[0] == null && Screens.visibleTexts(recycler.getChildAt(i)).contains(name)) {
                    row[0] = recycler.getChildAt(i);
                }
            }
            // While the name is on no laid-out row, each check scrolls down half the list's
            // height; once the row is found, scrollBy(0, 0) leaves the list where it is. For
            // example, a list 1000 pixels high moves 500 pixels per round.
            recycler.scrollBy(0, row[0] == null ? recycler.getHeight() / 2 : 0);
            return row[0] != null;
        });
        row[0].performClick();
        ProductActivity page = Screens.follow(list, ProductActivity.class);
        Screens.waitUntil("the product", () -> Screens.visibleText(page).contains(name));
        Screens.settle();
        return page;
    }

    /** The shown view whose text is the given one, waiting for it to appear. */
    protected static TextView text(View root, String text) {
        TextView[] found = new TextView[1];
        // The assignment inside the condition keeps the latest search result, so the view found on
        // the passing check is the one returned.
        Screens.waitUntil("\"" + text + "\" to show", () -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    private static TextView find(View view, String text) {
        // Returning on a hidden view prunes its whole subtree; isShown is also false when any
        // ancestor is hidden.
        if (!view.isShown()) {
            return null;
        }
        // Text is compared exactly after trim, so a label that merely contains the word inside
        // longer text does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        // Children are searched in index order and the first hit wins, so among duplicate labels
        // the earliest one in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with the given id, waiting for it to appear. */
    protected static View shown(View root, int id) {
        View[] found = new View[1];
        // The description can only print the id as a number, since the int is all that is at hand.
        Screens.waitUntil("view " + id + " to show", () -> (found[0] = findShown(root, id)) != null);
        return found[0];
    }

    private static View findShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        // Matching is by id alone, so the first shown view in tree order that has that id is
        // returned.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under the given one that reacts to a tap. */
    protected static View clickable(View view) {
        // Unlike find and findShown, this method still walks a hidden view's children. None of
        // them can be returned, though, because isShown is false under a hidden ancestor.
        if (view.isShown() && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last MyToast shown. */
    protected static String toast() {
        // This reads the title view inside the latest toast's custom view, so it throws if no
        // toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title)).getText().toString();
    }

    protected static View popup() {
        // This is the latest PopupWindow Robolectric recorded for the application, and callers
        // look for popup buttons inside its content view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected String lastRequest(String path) {
        // The list's own monitor is held during the scan, the same object any other code locking
        // on it must wait for.
        synchronized (server.requests) {
            // The scan runs from the newest entry backwards, so the most recent matching request
            // wins. The path must follow a space in the recorded line; an entry such as "GET
            // /search/search?pageNumber=1" matches "/search/search".
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).contains(" " + path)) {
                    return server.requests.get(i);
                }
            }
        }
        // An empty string means no match, which lets callers test length() > 0 or contains without
        // a null check.
        return "";
    }
}
