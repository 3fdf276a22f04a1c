/*
 * Drives the customer-service chat end to end under Robolectric. Each test opens it the way the
 * app does (the home screen's service button or the contact screen), taps, types and holds its
 * buttons, then waits on the text the chat shows and on the requests that ChatServer records.
 * setUp starts a ShopServer and a ChatServer, binds LIVReceiverService through the shadow
 * application, reruns MyApplication.onCreate, and points HttpUtils.url and LIVManager at the two
 * servers. Several tests first edit server.data so the chat opens with an agent, or so a keyword
 * gets a scripted reply. tearDown clears the process-wide state the chat leaves behind before it
 * stops both servers.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.lornetec.live800lib.live800sdk.service.LIVReceiverService;
import com.lornetec.live800lib.util.CacheFileManager;
import com.lornetec.live800sdk.R;
import com.pedro.account.ContactServiceActivity;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;
import com.pedro.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ChatServer;
import stubserver.Screens;
import stubserver.ShopServer;

/** What a user does in the chat, each from the app's own start of the chat, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Shop backend that the app's HttpUtils requests reach once setUp assigns its base URL.
     */
    private ShopServer shop;
    /**
     * Chat backend; tests read its requests, media, data and lastChat() to check what the chat
     * sent.
     */
    private ChatServer server;
    /**
     * Kept so tearDown can destroy the same service instance that setUp created and bound.
     */
    private ServiceController<LIVReceiverService> service;

    /**
     * The two base URLs are assigned after app.onCreate, so they are the values in force whatever
     * onCreate set before them.
     */
    @Before
    public void setUp() {
        // Frames come as the looper's clock moves, as on a device. Drawn at once whenever one is
        // asked for, the chat list's smooth scroll could ask again without end within one wait.
        ShadowChoreographer.setPaused(true);
        // Both servers start before the app is recreated, so their base URLs exist by the time
        // they are assigned at the end.
        shop = ShopServer.start();
        server = ChatServer.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The system binds the chat's polling service when the app asks for it.
        service = Robolectric.buildService(LIVReceiverService.class).create();
        // Registering this intent makes the app's bindService for it connect to the binder of the
        // service created above, rather than finding no service.
        Intent bind = new Intent(app, LIVReceiverService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, LIVReceiverService.class), service.get().onBind(bind));
        // A later start on a device with an id: what MyApplication.onCreate then does.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        // The flags are written before the onCreate call below reads them: first start over,
        // policy already agreed, type 0.
        MyApplication.shared.edit().putBoolean(Constant.FIRST_START, false)
                .putBoolean(Constant.IS_AGREE_POLICY, true).putInt(Constant.SELECTTYPE, 0).commit();
        // onCreate runs again on the same application, now seeing the device id and flags set
        // above.
        app.onCreate();
        HttpUtils.url = shop.baseUrl();
        LIVManager.setServerUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The process ends: its polling service and the listeners of its chat screens go with it,
        // and so does the cache folder it found, as the next test's files lie elsewhere.
        service.destroy();
        // Listeners left registered by one test's chat screens would otherwise still be called in
        // the next test.
        LIVHelper.cleanReceiverListener();
        ReflectionHelpers.<SparseArray<?>>getField(CacheFileManager.getInstance(), "cachePathByKey").clear();
        // Servers stop last, after the service that polls the chat server is gone.
        shop.stop();
        server.stop();
    }

    /**
     * Starts MainActivity with isErr false and type 0, lets queued work run so the home screen is
     * ready, then taps its service entry. It returns the chat screen that Screens.follow gives for
     * the activity main started.
     */
    private LIVChatActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        Screens.settle();
        main.findViewById(com.pedro.app.R.id.home_service).performClick();
        return Screens.follow(main, LIVChatActivity.class);
    }

    /**
     * third_iv sends only because the input holds text; with an empty input the same button opens
     * the panel (see tapInThePanel). Nothing here waits for the reply.
     */
    private void send(LIVChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.input_et);
        input.setText(text);
        chat.findViewById(R.id.third_iv).performClick();
    }

    /**
     * Polls until the chat's visible text contains the given text; the quoted text goes into the
     * description that a failed wait reports.
     */
    private void waitToSee(LIVChatActivity chat, String text) {
        Screens.waitUntil("\"" + text + "\" in the chat", () -> Screens.visibleText(chat).contains(text));
    }

    /** The first grid in a panel (of emoji, of the album and camera buttons). */
    private static GridView firstGrid(View view) {
        // Depth-first search that returns the view itself when it is a grid. Otherwise it returns
        // the first grid found among its children, in child order, or null when there is none.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a grid ends
        // the loop at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    /**
     * Joins every recorded request that starts with "POST /sdk/" plus path, one per line, so a
     * check can search all such bodies at once. It is empty when none matched, and any longer path
     * with the same start also matches.
     */
    private String sent(String path) {
        StringBuilder all = new StringBuilder();
        for (String request : server.requests) {
            if (request.startsWith("POST /sdk/" + path)) {
                all.append(request).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void chatWithTheRobotThenAnAgentWhoseReplyArrivesByPolling() {
        LIVChatActivity chat = openFromHome();
        // With no connect data changed, the chat opens with the robot's greeting.
        waitToSee(chat, "游客您好，我是智能客服小安");

        send(chat, "怎么退货");
        waitToSee(chat, "签收后7天内可在“我的订单”中申请退货");
        // The robot's answer comes with a suggested question, checked from the same visible text.
        assertTrue(Screens.visibleText(chat).contains("运费怎么算"));
        send(chat, "包邮吗");
        // The robot's reply, whatever it says, then what it says.
        Screens.waitUntil("the robot's reply", () -> Screens.visibleText(chat).matches(".*包邮吗 \\|.*相关推荐.*"));
        String shown = Screens.visibleText(chat);
        assertTrue(shown, shown.contains("包邮吗 | 订单满299元包邮，不满收取10元运费。 | 相关推荐 | 如何退货 | 多久发货 | 尺码怎么选"));
        // Asking for a person hands the chat to an agent, whose greeting follows.
        send(chat, "转人工");
        waitToSee(chat, "您好，客服安娜为您服务。");
        // The handover announces itself with a begin event, and its question field carries the
        // first thing asked, not the latest.
        assertTrue(sent("operator/sendMsg").contains("\"eventType\":\"begin\""));
        assertTrue(sent("operator/sendMsg").contains("\"question\":\"怎么退货\""));

        // first_iv opens the emoji panel; the first emoji goes into the input as the token
        // [smile], which appears before the appended text in both the echo and the request.
        chat.findViewById(R.id.first_iv).performClick();
        Screens.settle();
        GridView emoji = firstGrid(chat.findViewById(R.id.emoticon_view));
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        EditText input = chat.findViewById(R.id.input_et);
        input.append("订单还没到");
        chat.findViewById(R.id.third_iv).performClick();
        waitToSee(chat, "您说的是“[smile]订单还没到”，我这就为您查询。");
        assertTrue(sent("operator/sendMsg").contains("\"msgType\":\"text\",\"content\":\"[smile]订单还没到\""));
        // The first question went to the robot endpoint, unlike the later message that went to the
        // operator endpoint.
        assertTrue(sent("robot/sendMsg").contains("\"content\":\"怎么退货\""));
    }

    @Test
    public void endTheChatAndRateTheService() throws Exception {
        // Setting both connect fields to "2" makes the chat open with the agent's greeting, so no
        // robot stage comes first.
        server.data.getAsJsonObject("connect").addProperty("currentServiceStatus", "2");
        server.data.getAsJsonObject("connect").addProperty("serviceStatus", "2");
        // Here the chat opens from the contact screen instead of the home screen.
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        contact.findViewById(com.pedro.app.R.id.contact_service_online).performClick();
        LIVChatActivity chat = Screens.follow(contact, LIVChatActivity.class);
        waitToSee(chat, "您好，客服安娜为您服务。");
        send(chat, "发票怎么开");
        waitToSee(chat, "您说的是“发票怎么开”");

        // Back does not leave at once: it shows a dialog whose close control ends the chat.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.liv_close_rl).performClick();
        // The end event is sent asynchronously, so the test waits for it before reading the chat's
        // status on the server.
        Screens.waitUntil("the end message", () -> sent("operator/sendMsg").contains("\"eventType\":\"end\""));
        assertEquals("0", server.lastChat().status);
        // Ending leads to the rating page, whose URL carries the chat's token and a message id
        // beginning with M.
        EvaluateWebActivity evaluate = Screens.follow(chat, EvaluateWebActivity.class);
        WebView page = evaluate.findViewById(R.id.web);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/evaluate?token=T1&imsgid=M"));

        // What the page does when the user picks five stars and submits.
        String submit = url.replace("/evaluate?", "/evaluate/submit?") + "&value=5&content=" + URLEncoder.encode("很满意", "UTF-8");
        assertEquals("<html><body>ok</body></html>", new String(new URL(submit).openStream().readAllBytes(), StandardCharsets.UTF_8));
        // The WebView exposes this object to page script. It is called by reflection, as its class
        // is not named here; evaluateStatus(200, "") reports a successful submit.
        Object connector = shadowOf(page).getJavascriptInterface("Live800PageConnector");
        connector.getClass().getMethod("evaluateStatus", int.class, String.class).invoke(connector, 200, "");
        Screens.settle();
        assertEquals(evaluate.getString(R.string.evaluation_success), ShadowToast.getTextOfLatestToast());
        // The server holds one rating, stored as the value and the comment separated by a space.
        assertEquals(List.of("5 很满意"), server.lastChat().ratings);
        assertTrue(chat.isFinishing() && evaluate.isFinishing());
    }

    /** The view of the given id in the latest message of the chat list that has one. */
    private View inLatestRow(LIVChatActivity chat, int id) {
        ListView list = chat.findViewById(R.id.liv_chat_lv);
        // Walks from the last attached row back to the first. A ListView keeps views only for rows
        // on screen, so this finds the latest visible message with that id, or null when none has
        // one.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void viewAPictureAVideoAndALinkTheAgentSends() throws Exception {
        // Only currentServiceStatus is set here, which is enough for the agent's greeting to show
        // first.
        server.data.getAsJsonObject("connect").addProperty("currentServiceStatus", "2");
        LIVChatActivity chat = openFromHome();
        waitToSee(chat, "您好，客服安娜为您服务。");

        send(chat, "有实拍图片吗");
        // The agent's reply to this question is a picture, and the test waits for the chat to
        // download it by token and media id.
        Screens.waitUntil("the picture", () -> server.requests.toString().contains("GET /file/media/download?token=T1&mediaId=photo_540x720"));
        Screens.settle();
        // Tapping the picture opens the viewer, whose imageUrl extra is a local file path.
        inLatestRow(chat, R.id.content_iv).performClick();
        ImageViewActivity picture = Screens.follow(chat, ImageViewActivity.class);
        String path = picture.getIntent().getStringExtra("imageUrl");
        // Fetches the same media directly, without the token, so the file the chat saved can be
        // compared byte for byte with what the server serves.
        URL sent = new URL(server.baseUrl().replace("/sdk", "/file/media/download?mediaId=photo_540x720"));
        assertTrue(Arrays.equals(sent.openStream().readAllBytes(), Files.readAllBytes(new File(path).toPath())));
        assertTrue(Screens.visibleText(picture).contains(picture.getString(R.string.picture_details)));

        send(chat, "能发个视频吗");
        Screens.waitUntil("the video", () -> server.requests.toString().contains("mediaId=tryon.mp4"));
        Screens.settle();
        inLatestRow(chat, R.id.content_rl).performClick();
        ShowVideoActivity video = Screens.follow(chat, ShowVideoActivity.class);
        // The video's path extra points to a downloaded file whose text is the server's bytes for
        // tryon.mp4.
        assertEquals("video tryon.mp4", new String(Files.readAllBytes(new File(video.getIntent().getStringExtra("path")).toPath()), StandardCharsets.UTF_8));

        send(chat, "尺码表的链接");
        waitToSee(chat, "详情请看尺码指南");
        TextView text = (TextView) inLatestRow(chat, R.id.content_tv);
        // The link in the reply becomes a ClickableSpan, and links[0] is the first one in the
        // text.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        WebActivity web = Screens.follow(chat, WebActivity.class);
        // The link opens inside the app's WebActivity at the server's size-guide page.
        assertEquals(server.baseUrl().replace("/sdk", "/page/size-guide"), shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void tapAMenuLinkTheAgentSends() {
        server.data.getAsJsonObject("connect").addProperty("currentServiceStatus", "2");
        server.data.getAsJsonArray("agentMedia").add(JsonParser.parseString(
                "{\"keywords\": [\"活动\"], \"msgType\": \"text\", \"content\": \"<a href=\\\"sdk://menu?msgmenucontent=满100%%减20\\\">满减活动</a>\"}"));
        LIVChatActivity chat = openFromHome();
        waitToSee(chat, "您好，客服安娜为您服务。");

        send(chat, "有什么活动");
        waitToSee(chat, "满减活动");
        TextView text = (TextView) inLatestRow(chat, R.id.content_tv);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        waitToSee(chat, "您说的是“满100%减20”");
    }

    /** The device's media store: the pictures in its camera folder. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Camera folder under Robolectric's public external storage; the photo test writes its
         * picture here.
         */
        static final File FOLDER = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns are whatever projection the caller asks for. Each row fills them in order
            // with a 1-based id, the file's path and its name. A missing folder makes listFiles
            // return null, which yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = FOLDER.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                cursor.addRow(new Object[]{i + 1, files[i].getPath(), files[i].getName()});
            }
            return cursor;
        }

        /**
         * Type lookups, inserts, deletes and updates change nothing and return null or 0; only
         * query gives data.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the chat with an agent and taps the given button of its panel (album, camera). */
    private LIVChatActivity tapInThePanel(int button) {
        LIVChatActivity chat = openFromHome();
        waitToSee(chat, "您好，客服安娜为您服务。");
        // The input is empty here, so third_iv opens the multi-function panel instead of sending.
        chat.findViewById(R.id.third_iv).performClick();
        Screens.settle();
        GridView panel = firstGrid(chat.findViewById(R.id.multi_panel_view));
        // The button index is used as both child index and position: 0 is the album, 1 the camera.
        panel.performItemClick(panel.getChildAt(button), button, 0);
        return chat;
    }

    @Test
    public void sendAPhotoFromTheAlbum() throws Exception {
        server.data.getAsJsonObject("connect").addProperty("currentServiceStatus", "2");
        // One 640 x 480 JPEG is written into the camera folder so the album has a picture to list.
        DevicePictures.FOLDER.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(DevicePictures.FOLDER, "IMG_0001.jpg"))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered under the media store's authority, so media queries reach DevicePictures.
        Robolectric.buildContentProvider(DevicePictures.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LIVChatActivity chat = tapInThePanel(0);
        // peek leaves the started intent queued for Screens.follow below, while keeping it to
        // deliver the album's result.
        Intent open = shadowOf(chat).peekNextStartedActivityForResult().intent;
        AlbumActivity album = Screens.follow(chat, AlbumActivity.class);
        GridView photos = album.findViewById(R.id.liv_gv);
        // The album's grid fills only after queued work runs, so the first child exists only after
        // this settle.
        Screens.settle();
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // The counter shows one of at most five pictures picked.
        assertTrue(Screens.visibleText(album).contains("(1/5)"));
        ArrayList<View> sendButton = new ArrayList<>();
        album.getWindow().getDecorView().findViewsWithText(sendButton, "发送", View.FIND_VIEWS_WITH_TEXT);
        sendButton.get(0).performClick();
        // Robolectric does not pass a finished activity's result back on its own, so the album's
        // result code and intent go to the chat by hand.
        shadowOf(chat).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        waitToSee(chat, "图片已收到，我们马上核对。");
        // The upload is sent as an image message whose media id begins with image-.
        assertTrue(sent("operator/sendMsg").contains("\"msgType\":\"image\",\"mediaId\":\"image-"));
        assertTrue(server.media.values().iterator().next().length > 0);
    }

    @Test
    public void takeAPhotoWithTheCamera() throws Exception {
        server.data.getAsJsonObject("connect").addProperty("currentServiceStatus", "2");
        // The device's camera app, which answers the chat's capture request.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        // Registering an activity for ACTION_IMAGE_CAPTURE with the default category makes the
        // chat's capture intent resolve to something.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LIVChatActivity chat = tapInThePanel(1);
        // get consumes the started intent, as no activity is followed for the camera.
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, open.getAction());
        // The camera writes its photo where the chat asked, then returns.
        Uri output = open.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, null);

        Screens.waitUntil("the photo sent", () -> sent("operator/sendMsg").contains("\"msgType\":\"image\",\"mediaId\":\"image-"));
        // The photo fills the chat's box for a portrait picture (the error placeholder is 48 x 48).
        ImageView shown = (ImageView) inLatestRow(chat, R.id.content_iv);
        // Waits until the loaded photo, not the placeholder, fills the box: its intrinsic height
        // and width equal the layout's, and the layout is taller than it is wide.
        Screens.waitUntil("the photo shown", () -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicHeight() == shown.getLayoutParams().height);
        assertEquals(shown.getLayoutParams().width, shown.getDrawable().getIntrinsicWidth());
        assertTrue(shown.getLayoutParams().width < shown.getLayoutParams().height);
        // The user keeps the newest message in view until the agent answers.
        ListView messages = chat.findViewById(R.id.liv_chat_lv);
        // setSelection runs on each poll so the last row stays attached, since only attached rows
        // contribute to visibleText.
        Screens.waitUntil("the answer", () -> {
            messages.setSelection(messages.getCount() - 1);
            return Screens.visibleText(chat).contains("图片已收到，我们马上核对。");
        });
        // The server stored non-empty bytes for the uploaded photo.
        assertTrue(server.media.values().iterator().next().length > 0);
    }

    /**
     * Waits out the button's one second between presses, then holds it for over a second, sliding
     * up to cancel if asked, and lets go.
     */
    private static void holdToTalk(View button, boolean slideUp) {
        // Settles between presses so the button's gap between presses has passed before this touch
        // starts.
        for (int i = 0; i < 5; i++) {
            Screens.settle();
        }
        // The touch starts at y 300. Sliding to y 50, 250 pixels higher, is the upward move that
        // cancels, and the release happens where the finger last was.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        if (slideUp) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 50, 0));
        }
        // The button is held across these settles, so the hold passes one second.
        for (int i = 0; i < 8; i++) {
            Screens.settle();
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, slideUp ? 50 : 300, 0));
    }

    @Test
    public void aVoiceMessageRecordedAfterACancelledOneIsSent() {
        server.data.getAsJsonObject("connect").addProperty("currentServiceStatus", "2");
        // Recording needs RECORD_AUDIO; second_iv switches the input to the hold-to-talk button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LIVChatActivity chat = openFromHome();
        waitToSee(chat, "您好，客服安娜为您服务。");
        chat.findViewById(R.id.second_iv).performClick();
        View button = chat.findViewById(R.id.input_button);

        holdToTalk(button, true);
        Screens.settle();
        // After the cancelled hold, no message row has the time_tv_1 view, so nothing was sent.
        assertNull(inLatestRow(chat, R.id.time_tv_1));
        holdToTalk(button, false);
        // The second, uncancelled hold adds a row with that view.
        Screens.waitUntil("the voice message", () -> inLatestRow(chat, R.id.time_tv_1) != null);
    }
}
