/*
 * Tests the member profile screens for member "1003" against a fresh `ShopServer` stub, with
 * `face.png` prepared in `setUp` as the album photo. The first test opens the profile editor from
 * settings, picks an avatar that goes through the crop screen, picks an area on the wheel, saves,
 * and checks the stub's member record and uploads. It then opens the editor again to see the area
 * shown. The second test drives the older personal data page from the account tab, from a refused
 * empty name to a saved name and area.
 */
package com.pedro.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.community.CommunityUserInfoEditActivity;
import com.pedro.community.CropImageActivity;
import com.pedro.http.HttpUtils;
import com.pedro.order.Shop;
import com.pedro.user.MemberScreens;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Screens;
import stubserver.ShopServer;
import stubserver.TabEndpoints;

/** The member's profile: a new avatar through the album and the crop screen, and an area; the older personal data page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        // Runs before any screen starts, so the album pick later in the test has this photo to
        // return.
        MemberScreens.photos("face.png");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewAvatarAndAnAreaArePickedSavedAndShownAgain() throws InterruptedException {
        MemberScreens.start(server, "1003");
        AccountSetActivity settings = MemberScreens.settings();
        settings.findViewById(R.id.account_data).performClick();
        CommunityUserInfoEditActivity edit = Screens.follow(settings, CommunityUserInfoEditActivity.class);
        RecyclerView rows = edit.findViewById(R.id.community_user_edit_recycler);
        // Seven rows means the profile has loaded: row 6 holds the avatar image and row 4 the area
        // value.
        Screens.waitUntil("the profile", () -> rows.getAdapter().getItemCount() == 7);
        // `findViewHolderForAdapterPosition` gives null for rows that are not laid out, so each
        // row is scrolled to and settled first.
        rows.scrollToPosition(6);
        Screens.settle();
        rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.share_list_image).performClick();
        // The album pick is asynchronous, so the test waits until the editor has started the crop
        // screen.
        Screens.waitUntil("the crop screen", () -> shadowOf(edit).peekNextStartedActivity() != null);
        CropImageActivity crop = Screens.follow(edit, CropImageActivity.class);
        // Saving before the photo is decoded into the crop view would have no image to crop.
        Screens.waitUntil("the photo", () -> ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable() != null);
        crop.findViewById(R.id.action_save).performClick();
        // Delivers the crop result to the editor, which holds the new avatar until its own save.
        Shop.giveBack(edit, crop);
        rows.scrollToPosition(4);
        Screens.settle();
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.holder_user_profile_value).performClick();
        // A single tap of next leaves the area attribute stored as "1" under key "5".
        MemberScreens.popup().getContentView().findViewById(R.id.popup_wheel_next).performClick();
        edit.findViewById(R.id.action_save).performClick();

        Screens.waitUntil("the save", edit::isFinishing);
        JsonObject member = TabEndpoints.member(server, "1003");
        // "upload_1" is the id the stub gave the one upload, and the upload count confirms there
        // was only one.
        assertEquals("upload_1", member.get("head").getAsString());
        assertEquals(1, server.array("uploads").size());
        assertEquals("1", member.getAsJsonObject("attributes").get("5").getAsString());
        MemberScreens.aSecondLater();
        settings.findViewById(R.id.account_data).performClick();
        CommunityUserInfoEditActivity again = Screens.follow(settings, CommunityUserInfoEditActivity.class);
        // The reopened editor reads the saved attribute back and shows its area text.
        Screens.waitUntil("the area again", () -> Screens.visibleText(again).contains("广东省"));
    }

    @Test
    public void personalDataIsEditedAndSaved() {
        MemberScreens.start(server, "1003");
        MainActivity main = MemberScreens.accountTab().get();
        MemberScreens.click(main, main.getString(R.string.account_data));
        AccountDataActivity data = Screens.follow(main, AccountDataActivity.class);
        RecyclerView rows = data.findViewById(R.id.account_data_recycler);
        Screens.waitUntil("the data", () -> Screens.visibleText(data).contains("13800000003"));
        data.findViewById(R.id.action_save).performClick();
        Screens.settle();
        // Row 1 is the name field; once emptied, save is refused with the name toast.
        TextView name = rows.getChildAt(1).findViewById(R.id.account_data_edit);
        name.setText("");
        data.findViewById(R.id.action_save).performClick();
        assertEquals("请填写姓名", MemberScreens.toast());

        name.setText("王小明");
        // Row 4 is the area field; three taps of next pick area 111, which is shown as the
        // three-part text waited for at the end.
        rows.getChildAt(4).findViewById(R.id.account_data_edit).performClick();
        View next = MemberScreens.popup().getContentView().findViewById(R.id.popup_wheel_next);
        next.performClick();
        next.performClick();
        next.performClick();
        data.findViewById(R.id.action_save).performClick();

        JsonObject member = TabEndpoints.member(server, "1003");
        // The save is asynchronous, so the test waits until attribute 5 exists before it asserts.
        Screens.waitUntil("the saved data", () -> member.getAsJsonObject("attributes").has("5"));
        // The attribute is appended as a `JsonElement`, not via `getAsString`, so "111" without
        // quotes shows it was stored as a number.
        assertEquals("王小明 111", member.get("name").getAsString() + " " + member.getAsJsonObject("attributes").get("5"));
        Screens.waitUntil("the data again", () -> Screens.visibleText(data).contains("广东省广州市天河区"));
    }
}
