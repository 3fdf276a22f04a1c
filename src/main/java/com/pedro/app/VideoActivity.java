/*
 * Plays one video inside an IVideoView driven by an IVideoController. initData accepts any of four
 * Serializable menu or banner objects from the intent and takes the video url, thumbnail and title
 * from whichever one arrived. It starts playback at once only when TextUtil.isWifi reports true.
 * Lifecycle callbacks pause and resume the view, and back presses go to the view first.
 */
package com.pedro.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.constant.Constant;
import com.pedro.customview.IVideoController;
import com.pedro.customview.IVideoView;
import com.pedro.entity.BannerObject;
import com.pedro.listener.MyOnClickListener;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.io.Serializable;

public class VideoActivity extends BaseActivity {

    /**
     * Video address read in initData; stays null if the extra matches none of the four handled
     * types.
     */
    private String url;
    private IVideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bar = findViewById(R.id.video_action_bar);
        video = findViewById(R.id.video_view);
    }

    @Override
    protected void initData() {
        super.initData();

        IVideoController controller = new IVideoController(this);

        Intent intent = getIntent();
        Serializable serial = intent.getSerializableExtra(Constant.OBJECT);
        // The empty default sends a missing thumbnail to the Glide frame path below; with an
        // unhandled extra type the url stays null and the bar title is unchanged.
        String image = "";

        if (serial instanceof HomeNavigationObject.child){
            HomeNavigationObject.child child = (HomeNavigationObject.child) serial;
            url = child.getVideoUrl();
            image = child.getImageUrl();
            bar.setTitle(child.getName());
        }
        else if (serial instanceof BannerObject.BannerItem){
            BannerObject.BannerItem item = (BannerObject.BannerItem) serial;
            url = item.getVideoUrl();
            image = item.getPath();
            bar.setTitle(item.getTitle());
        }
        else if (serial instanceof HomeNavigationObject){
            HomeNavigationObject home = (HomeNavigationObject) serial;
            url = home.getVideoUrl();
            image = home.getImageUrl();
            bar.setTitle(home.getName());
        }
        else if (serial instanceof HomeNavigationObject.Banner){
            HomeNavigationObject.Banner banner = (HomeNavigationObject.Banner) serial;
            url = banner.getVideoUrl();
            image = banner.getPath();
            bar.setTitle(banner.getName());
        }

        video.setUrl(url);
        video.setVideoController(controller);

        // A thumbnail url is loaded into the controller's thumb view. Without one, Glide pulls a
        // still from the video itself; frame(1) asks for the frame at 1 microsecond, the opening
        // frame.
        if (TextUtil.isString(image)){
            ImageLoader.getInstance().displayImage(image, controller.getThumb());
        }
        else{
            RequestOptions options = new RequestOptions().frame(1).centerCrop();

            Glide.with(this).setDefaultRequestOptions(options).load(url).into(controller.getThumb());
        }

        // Playback is started here only on the Wi-Fi check; otherwise this method leaves the video
        // unstarted.
        if (TextUtil.isWifi(this)){
            video.start();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Either volume key unmutes the player, and passing the event to super still lets the
        // system change the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            video.setMute(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        bar.setOnBackClick(new MyOnClickListener() {
            @Override
            public void ndClick(View view) {
                VideoActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        video.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The video view gets the back press first; only when it returns false does the activity
        // handle it and close.
        if (!video.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume tie playback to the screen being in the
        // foreground.
        video.pause();
    }
}
