/*
 * Runs the post-writing flow of the community tab on the stub server: the start screen, cropping,
 * image editing, text editing, then the success and detail screens. Before each test setUp places
 * an album photo through MemberScreens.photos, and some tests add more photos or a video file
 * first. cropFromAlbum and crop carry a run from a picker activity through CropImagesActivity to
 * CommunityImageEditActivity. The picked images are then read from MyApplication.com_Images, which
 * holds the post's pictures across these screens. Results are checked in the server's posts and
 * uploads arrays, in the Constant.ISDRAFT flag of MyApplication.shared and in the detail screen's
 * views.
 */
package com.pedro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.google.gson.JsonObject;
import com.pedro.community.entity.CommunityObject;
import com.pedro.community.view.TagView;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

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
        // Set before communityTab builds any activity, so uploads and posts go to this server.
        HttpUtils.url = server.baseUrl();
        // Every test starts with outfit.png in the album, so the album path always has at least
        // one image.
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
        // The camera path must end at once with the cancel string as its toast, leaving the start
        // screen open for the album path.
        start.findViewById(R.id.community_post_select_camera).performClick();
        Screens.settle();
        assertEquals(start.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());

        CommunityImageEditActivity images = cropFromAlbum(start, R.id.crop_images_scale_square);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The square ratio gives one ImageItem whose crop file exists and whose width equals its
        // height. The title 1/1 reads the current picture over the count.
        assertTrue(new File(app.com_Images.get(0).getCropPath()).isFile());
        assertEquals(app.com_Images.get(0).getWidth(), app.com_Images.get(0).getHeight());
        assertTrue(Screens.visibleText(images).contains("1/1"));
        images.findViewById(R.id.action_save).performClick();
        CommunityTextEditActivity text = Screens.follow(images, CommunityTextEditActivity.class);

        ((EditText) text.findViewById(R.id.com_edit_text)).setText("蓝色衬衫配白裤");
        // A saved draft shows the toast and sets Constant.ISDRAFT in MyApplication.shared.
        text.findViewById(R.id.action_draft).performClick();
        assertEquals("保存草稿成功", CommunityDetailTest.toast());
        assertTrue(MyApplication.shared.getBoolean(Constant.ISDRAFT, false));

        // Clearing com_context and com_Images drops the in-memory post. Whatever the second start
        // brings back, the text and the one image, must therefore come from the saved draft, and
        // the start screen goes straight on to the text screen.
        app.com_context = null;
        app.com_Images.clear();
        main.findViewById(R.id.community_add).performClick();
        CommunityPostInitActivity again = Screens.follow(main, CommunityPostInitActivity.class);
        CommunityTextEditActivity resumed = Screens.follow(again, CommunityTextEditActivity.class);
        assertEquals("蓝色衬衫配白裤", ((EditText) resumed.findViewById(R.id.com_edit_text)).getText().toString());
        assertEquals(1, app.com_Images.size());

        // Publishing the resumed draft stores one upload and a post with the text, and sets the
        // draft flag back to false.
        resumed.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the success screen", () -> shadowOf(resumed).peekNextStartedActivity() != null);
        CommunitySuccessActivity success = Screens.follow(resumed, CommunitySuccessActivity.class);
        assertTrue(server.array("posts").toString().contains("\"content\":\"蓝色衬衫配白裤\""));
        assertTrue(server.array("uploads").size() == 1);
        assertFalse(MyApplication.shared.getBoolean(Constant.ISDRAFT, false));
        // go_look opens the new post's detail, whose text has to show once it loads.
        success.findViewById(R.id.go_look).performClick();
        CommunityDetailActivity post = Screens.follow(success, CommunityDetailActivity.class);
        Screens.waitUntil("the new post", () -> Screens.visibleText(post).contains("蓝色衬衫配白裤"));
    }

    @Test
    public void aProductOfAnOrderIsTaggedOnTheImageWhereItsPositionSaysAndPublished() throws IOException {
        // Both photos are 600 by 800 and are added before the main activity starts, so the album
        // lists them.
        MemberScreens.photo("front.png", 600, 800);
        MemberScreens.photo("back.png", 600, 800);
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.community_add).performClick();
        CommunityImageEditActivity first = cropFromAlbum(Screens.follow(main, CommunityPostInitActivity.class),
                R.id.crop_images_scale_square);
        // Two more photos, added from the text screen's grid, make three.
        first.findViewById(R.id.action_save).performClick();
        CommunityTextEditActivity adding = Screens.follow(first, CommunityTextEditActivity.class);
        ((GridView) adding.findViewById(R.id.com_edit_grid)).getChildAt(1).findViewById(R.id.item_image_edit_add).performClick();
        CommunityImageEditActivity images = crop(adding, R.id.crop_images_scale_square);
        assertTitle("1/3", images);
        // The tag goes on the second picture, so the banner is swiped from 1/3 to 2/3 first.
        swipeToNext(images.findViewById(R.id.community_image_edit_banner));
        assertTitle("2/3", images);
        images.findViewById(R.id.community_image_edit_add_tag).performClick();
        CommunityProductsActivity products = Screens.follow(images, CommunityProductsActivity.class);
        // The ordered goods are in the first fragment's community_recycler, and more than one
        // child means rows have arrived.
        RecyclerView ordered = products.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.community_recycler);
        Screens.waitUntil("the ordered goods", () -> ordered.getChildCount() > 1);
        // Only texts ending in T恤 or 衬衫 are compared, which leaves prices and other row texts out.
        // The names have to appear in list order.
        assertEquals(List.of("纯棉圆领T恤", "男士基础T恤", "真丝印花衬衫"), Screens.visibleTexts(ordered).stream()
                .filter(t -> t.endsWith("T恤") || t.endsWith("衬衫")).collect(Collectors.toList()));
        ordered.getChildAt(0).performClick();
        // returnResult hands the products screen's result to the image screen. Only the second
        // picture then has a label list, of size 1, so the label went to the picture on show.
        CommunityDetailTest.returnResult(images, products);
        List<CommunityObject.ImageItem> picked = ((MyApplication) RuntimeEnvironment.getApplication()).com_Images;
        assertEquals(Arrays.asList(null, 1, null), picked.stream().map(i -> i.getLabelList() == null ? null : i.getLabelList().size())
                .collect(Collectors.toList()));
        // Left alone past the banner's 3 s play delay, the pictures stay where the user put them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTitle("2/3", images);

        // Searched across the whole window, because the TagView sits inside the picture's layout.
        Screens.waitUntil("the tag on the image", () -> tagIn(images.getWindow().getDecorView()) != null);
        TagView tag = tagIn(images.getWindow().getDecorView());
        View image = (View) tag.getParent();
        CommunityObject.Label label = (CommunityObject.Label) tag.getTag();
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) tag.getLayoutParams();
        // The tag's point is 7 in from its left edge, or 7 in from its right edge when direction
        // is right (width minus 14, plus 7). Vertically it is half the tag's height below its top
        // margin. Both values must equal the label's percentages of the picture's size to within
        // 1. For example, xDirection 50 on a 600-wide picture puts the point at 300.
        int pointX = at.leftMargin + 7 + ("right".equals(tag.direction) ? tag.getWidth() - 14 : 0);
        assertEquals(image.getWidth() * label.getxDirection() / 100, pointX, 1);
        assertEquals(image.getHeight() * label.getyDirection() / 100, at.topMargin + tag.getHeight() / 2f, 1);

        images.findViewById(R.id.action_save).performClick();
        CommunityTextEditActivity text = Screens.follow(images, CommunityTextEditActivity.class);
        ((EditText) text.findViewById(R.id.com_edit_text)).setText("新T恤");
        text.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the success screen", () -> shadowOf(text).peekNextStartedActivity() != null);
        JsonObject posted = server.array("posts").get(server.array("posts").size() - 1).getAsJsonObject();
        // The unlabelled first image is sent with no labelList key. The second sends goodsId 1 and
        // the label's x and y to within 0.01.
        assertFalse(posted.getAsJsonArray("images").get(0).getAsJsonObject().has("labelList"));
        JsonObject sent = posted.getAsJsonArray("images").get(1).getAsJsonObject().getAsJsonArray("labelList").get(0).getAsJsonObject();
        assertEquals("1", sent.get("goodsId").getAsString());
        assertEquals(label.getxDirection(), sent.get("xDirection").getAsFloat(), 0.01);
        assertEquals(label.getyDirection(), sent.get("yDirection").getAsFloat(), 0.01);

        // The post's goods show the shop's price beside its struck-through market price.
        CommunitySuccessActivity success = Screens.follow(text, CommunitySuccessActivity.class);
        success.findViewById(R.id.go_look).performClick();
        CommunityDetailActivity post = Screens.follow(success, CommunityDetailActivity.class);
        Screens.waitUntil("the post's goods", () -> post.findViewById(R.id.holder_post_goods_item_name) != null);
        // The texts are read from the parent of the goods name: the name, then the two prices.
        assertEquals(List.of("纯棉圆领T恤", "¥129.00", "¥199.00"),
                Screens.visibleTexts((View) post.findViewById(R.id.holder_post_goods_item_name).getParent()));
    }

    private static void assertTitle(String title, CommunityImageEditActivity images) {
        // contains on the list of texts needs one item equal to the title. The whole screen's text
        // is the failure message.
        assertTrue(Screens.visibleText(images), Screens.visibleTexts(images.findViewById(R.id.community_image_edit_action_bar)).contains(title));
    }

    /** Swipes the banner one picture on with a finger, right to left. */
    private static void swipeToNext(View banner) {
        // Every event shares the down time. Ten moves come 16 ms apart, each 6% of the width, and
        // the up comes at 176 ms, so the finger goes from 80% to 20% of the banner's width.
        long down = SystemClock.uptimeMillis();
        float y = banner.getHeight() / 2f;
        float x = banner.getWidth() * 0.8f;
        banner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= banner.getWidth() * 0.06f;
            banner.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        banner.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }

    @Test
    public void theThreeToFourCropOfASquarePhotoIsThreeWideForFourHigh() throws IOException {
        // An 800 by 800 photo cropped with crop_images_scale_rect must give width times 4 equal to
        // height times 3 within 8. For example, 600 by 800 gives 2400 on both sides. The
        // ImageItem's recorded size must match the decoded crop file.
        MemberScreens.photo("outfit.png", 800, 800);
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.community_add).performClick();
        cropFromAlbum(Screens.follow(main, CommunityPostInitActivity.class), R.id.crop_images_scale_rect);
        CommunityObject.ImageItem image = ((MyApplication) RuntimeEnvironment.getApplication()).com_Images.get(0);
        Bitmap cropped = BitmapFactory.decodeFile(image.getCropPath());
        assertEquals(cropped.getWidth() * 4, cropped.getHeight() * 3, 8);
        assertEquals(cropped.getWidth() + "x" + cropped.getHeight(), image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void aVideoFromTheAlbumIsUploadedAndPostedAndShowsInTheFeed() throws IOException {
        // The clip is a small text file saved as walk.mp4 in the public Movies folder. Its
        // last-modified time is set a minute after now, so it is the newest file whenever the
        // album orders by time.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File clip = new File(movies, "walk.mp4");
        byte[] video = "a short clip of a walk".getBytes(StandardCharsets.UTF_8);
        Files.write(clip.toPath(), video);
        clip.setLastModified(System.currentTimeMillis() + 60_000);
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Robolectric's MediaMetadataRetriever shadow returns this 720 by 1280 frame for the
        // clip's path at time 1.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame);
        MainActivity main = CommunityFeedTest.communityTab(server, "1001");
        main.findViewById(R.id.community_add).performClick();
        CommunityPostInitActivity start = Screens.follow(main, CommunityPostInitActivity.class);
        // For the video, the album click leads straight to the text screen, with no crop step.
        start.findViewById(R.id.community_post_select_album).performClick();
        Screens.waitUntil("the text screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        CommunityTextEditActivity text = Screens.follow(start, CommunityTextEditActivity.class);
        ((EditText) text.findViewById(R.id.com_edit_text)).setText("周末散步");
        text.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the success screen", () -> shadowOf(text).peekNextStartedActivity() != null);

        JsonObject posted = server.array("posts").get(server.array("posts").size() - 1).getAsJsonObject();
        JsonObject image = posted.getAsJsonArray("images").get(0).getAsJsonObject();
        // The server's upload record has kind mp4 and the clip's bytes as Base64, and the post's
        // videoUrl ends with the upload's name plus .png. The post's image records the frame's 720
        // by 1280 size.
        String uploaded = image.get("videoUrl").getAsString();
        JsonObject file = server.array("uploads").get(0).getAsJsonObject();
        assertEquals("mp4", file.get("kind").getAsString());
        assertTrue(uploaded.endsWith(file.get("name").getAsString() + ".png"));
        assertEquals("a short clip of a walk", new String(Base64.getDecoder().decode(file.get("data").getAsString()), StandardCharsets.UTF_8));
        assertEquals(720 + "x" + 1280, image.get("width") + "x" + image.get("height"));

        // The stored post is marked approved on the server directly, so the second feed tab lists
        // it and its row shows the video view.
        posted.addProperty("postStatus", "approved");
        ((TabLayout) main.findViewById(R.id.community_table)).getTabAt(1).select();
        Screens.waitUntil("the video post in the feed", () -> Screens.visibleText(main).contains("周末散步"));
        View row = rowShowing(main.findViewById(R.id.community_viewpager), "周末散步");
        assertTrue(row.findViewById(R.id.holder_community_video).isShown());
    }

    /** Opens the album from the start screen and saves the crop of the picked image in a ratio. */
    private static CommunityImageEditActivity cropFromAlbum(CommunityPostInitActivity start, int ratio) {
        start.findViewById(R.id.community_post_select_album).performClick();
        return crop(start, ratio);
    }

    /** Saves the crops in a ratio of the images that the given screen has just picked. */
    private static CommunityImageEditActivity crop(Activity picker, int ratio) {
        // Each step waits for the next started activity before Screens.follow takes it. The ratio
        // is clicked after the crop screen settles and before save.
        Screens.waitUntil("the crop screen", () -> shadowOf(picker).peekNextStartedActivity() != null);
        CropImagesActivity crop = Screens.follow(picker, CropImagesActivity.class);
        Screens.settle();
        crop.findViewById(ratio).performClick();
        Screens.settle();
        crop.findViewById(R.id.action_save).performClick();
        Screens.waitUntil("the crops", () -> shadowOf(crop).peekNextStartedActivity() != null);
        return Screens.follow(crop, CommunityImageEditActivity.class);
    }

    private static TagView tagIn(View view) {
        // Depth first: children are searched before the view itself, and the first TagView in
        // child order is returned, or null if there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TagView tag = tagIn(((ViewGroup) view).getChildAt(i));
            if (tag != null) {
                return tag;
            }
        }
        return view instanceof TagView ? (TagView) view : null;
    }

    /** The row of a list within the view whose texts hold the given one, or null. */
    private static View rowShowing(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // The direct children of a RecyclerView are taken as rows, and other groups are
            // searched further down. The first row with an item equal to the text is returned.
            View row = view instanceof RecyclerView ? child : rowShowing(child, text);
            if (row != null && Screens.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }
}
