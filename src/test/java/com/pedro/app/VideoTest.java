/*
 * Opens the video screen from the main screen through its link handler, then checks whether
 * playback starts depending on the active network type. Setup registers the clip with
 * Robolectric's media player, and network() sets the connectivity manager's active network before
 * the screen opens. On Wi-Fi the player must reach the playing state and show the link's name; on
 * a mobile network it must stay idle.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.pedro.constant.Constant;
import com.pedro.http.HttpUtils;
import com.pedro.newHome.entity.HomeNavigationObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.Screens;
import stubserver.ShopServer;

/** A video link opens the video screen, which plays on Wi-Fi and waits for the user elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {

    private ShopServer server;
    private String url;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
        ((MyApplication) RuntimeEnvironment.getApplication()).initAfterUserAgree(true);
        // The clip sits under the server's root URL, not the API base, and the same string is
        // registered with the media player, so the two must match exactly; MediaInfo(8000, 0)
        // gives a duration of 8000 ms and no preparation delay.
        url = server.rootUrl() + "/video/spring.mp4";
        // The host has no decoder: Robolectric's media player is told the clip's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aVideoLinkPlaysOnWifi() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoActivity video = open();
        VideoView player = video.findViewById(R.id.video_view);
        Screens.waitUntil("playback", () -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertTrue(Screens.visibleText(video).contains("春季短片"));
    }

    @Test
    public void onAMobileNetworkTheVideoWaitsForTheUser() {
        network(ConnectivityManager.TYPE_MOBILE);
        VideoView player = open().findViewById(R.id.video_view);
        Screens.settle();
        // Even after settling the player is idle, so nothing starts it without the user on a
        // mobile network.
        assertEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
    }

    private VideoActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isErr", false).putExtra("type", 0)).setup().get();
        // Gson reads the single-quoted JSON leniently; linkType 'video' routes the link to the
        // video screen, and the cover URL comes from the clip URL with its path swapped.
        HomeNavigationObject link = new Gson().fromJson("{type:'bannerBg',name:'春季短片',linkType:'video',videoUrl:'" + url
                + "',imageUrl:'" + url.replace("/video/spring.mp4", "/img/cover_750x420.png") + "'}", HomeNavigationObject.class);
        main.app.linkClick(main, link);
        VideoActivity video = Screens.follow(main, VideoActivity.class);
        assertEquals(url, ((HomeNavigationObject) video.getIntent().getSerializableExtra(Constant.OBJECT)).getVideoUrl());
        return video;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected, available network of the given type with subtype 0 and makes it the
        // active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
