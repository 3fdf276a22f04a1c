package com.pedro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.http.HttpUtils;
import com.pedro.user.MemberScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import stubserver.Screens;
import stubserver.ShopServer;

/** Writing a post: start from the album, crop, save a draft and resume it, publish. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityPostTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        MemberScreens.photos("outfit.png");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPostIsStartedFromTheAlbumCroppedDraftedResumedAndPublished() {
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.community_add).performClick();
        CommunityPostInitActivity start = Screens.follow(main, CommunityPostInitActivity.class);
        start.findViewById(R.id.community_post_select_camera).performClick();
        Screens.settle();
        assertEquals(start.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());

        start.findViewById(R.id.community_post_select_album).performClick();
        Screens.waitUntil("the crop screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        CropImagesActivity crop = Screens.follow(start, CropImagesActivity.class);
        Screens.settle();
        crop.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the crops", () -> shadowOf(crop).peekNextStartedActivity() != null);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(new File(app.com_Images.get(0).getCropPath()).isFile());
        assertEquals(app.com_Images.get(0).getWidth(), app.com_Images.get(0).getHeight());
        CommunityImageEditActivity images = Screens.follow(crop, CommunityImageEditActivity.class);
        assertTrue(Screens.visibleText(images).contains("1/1"));
        images.findViewById(R.id.action_save).performClick();
        CommunityTextEditActivity text = Screens.follow(images, CommunityTextEditActivity.class);

        ((EditText) text.findViewById(R.id.com_edit_text)).setText("蓝色衬衫配白裤");
        text.findViewById(R.id.action_draft).performClick();
        assertEquals("保存草稿成功", CommunityDetailTest.toast());
        assertTrue(MyApplication.shared.getBoolean(Constant.ISDRAFT, false));

        app.com_context = null;
        app.com_Images.clear();
        main.findViewById(R.id.community_add).performClick();
        CommunityPostInitActivity again = Screens.follow(main, CommunityPostInitActivity.class);
        CommunityTextEditActivity resumed = Screens.follow(again, CommunityTextEditActivity.class);
        assertEquals("蓝色衬衫配白裤", ((EditText) resumed.findViewById(R.id.com_edit_text)).getText().toString());
        assertEquals(1, app.com_Images.size());

        resumed.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the success screen", () -> shadowOf(resumed).peekNextStartedActivity() != null);
        CommunitySuccessActivity success = Screens.follow(resumed, CommunitySuccessActivity.class);
        assertTrue(server.array("posts").toString().contains("\"content\":\"蓝色衬衫配白裤\""));
        assertTrue(server.array("uploads").size() == 1);
        assertFalse(MyApplication.shared.getBoolean(Constant.ISDRAFT, false));
        success.findViewById(R.id.go_look).performClick();
        CommunityDetailActivity post = Screens.follow(success, CommunityDetailActivity.class);
        Screens.waitUntil("the new post", () -> Screens.visibleText(post).contains("蓝色衬衫配白裤"));
    }
}
