/*
 * Shows one banner entry as either a still image or a video inside the inflated view_image_mode
 * layout. showValue chooses the mode. An entry with no video URL sends its large image to the
 * media view. An entry with a video URL hides the media view, sends a proxied URL to the video
 * view and builds a new controller with a play-state listener that forwards every state to
 * videoStateChangeListener. stopVideo, startVideo and getVideo then act on that same video view.
 * The listener and the controller exist only after showValue has handled a video entry, so the
 * setters that reach them should be called in that order.
 */
package com.pedro.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.pedro.app.R;
import com.pedro.banner.listener.VideoStateChangeListener;
import com.pedro.customview.IVideoController;
import com.pedro.customview.IVideoView;
import com.pedro.customview.MediaView;
import com.pedro.entity.ProductObject;
import com.pedro.glideUtil.GlideApp;
import com.pedro.utils.BaseVideoUtil;
import com.pedro.utils.TextUtil;

import java.io.Serializable;

public class ImageModeView extends RelativeLayout {

    private Context context;
    private MediaView media;
    private IVideoView video;
    private IVideoController controller;
    /**
     * Kept so the previous listener can be taken off the video view before a new one is added,
     * which leaves one listener per video view across repeated showValue calls.
     */
    private VideoView.OnStateChangeListener stateChangeListener;
    /**
     * Set by showValue: true for a productImage with a video URL, false for one without. It is
     * left unchanged for any other value.
     */
    public boolean isVideo = false;
    public VideoStateChangeListener videoStateChangeListener;

    public ImageModeView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_image_mode, this, true);
        media = findViewById(R.id.view_image_mode_media);
        video = findViewById(R.id.view_image_mode_media_video);
    }

    public ImageModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_image_mode, this, true);
        media = findViewById(R.id.view_image_mode_media);
        video = findViewById(R.id.view_image_mode_media_video);
    }

    public void showValue(Serializable serializable) {

        // Image mode is the default before the type check, so a value that is not a productImage
        // ends with the media view visible, the video hidden and no image loaded.
        media.setTag(serializable);
        media.setVisibility(VISIBLE);
        video.setVisibility(GONE);

        if (serializable instanceof ProductObject.productImage) {

            //依据是否有视频来决定显示什么样的组件
            ProductObject.productImage iamge = (ProductObject.productImage) serializable;
            String videoUrl = iamge.getVideoUrl();
            if (TextUtil.isString(videoUrl)) {
                video.setVisibility(VISIBLE);
                media.setVisibility(GONE);
                isVideo = true;
            } else {
                isVideo = false;
                String resultUrl = TextUtil.getImageUrl(iamge.getLarge(), TextUtil.IMG.large);
                media.showImg(resultUrl, false);
                return;
            }

            String url = iamge.getVideoUrl();
            if (TextUtil.isString(url)) {

                // The player gets the URL returned by BaseVideoUtil.getProxyUrl, not the raw video
                // URL.
                url = BaseVideoUtil.getProxyUrl(context, url);
                // A new controller is made on each call and stored in the field so
                // setOnVideoTouchListener can reach it. The final local is the one the listener
                // below captures.
                final IVideoController controller = new IVideoController(context);
                this.controller = controller;
                controller.setVideoView(video);
                video.setUrl(url);
                video.setVideoController(controller);
                if (stateChangeListener != null) {
                    video.removeOnStateChangeListener(stateChangeListener);
                }
                stateChangeListener = new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        videoStateChangeListener.onVideoStateChange(playState);
                        // Play state 3 hides the controller overlay, and every other play state
                        // shows it again.
                        if (playState == 3) {
                            controller.setVisibility(View.GONE);
                        } else {
                            controller.setVisibility(View.VISIBLE);
                        }
                    }
                };
                video.addOnStateChangeListener(stateChangeListener);

                // The entry's large image is loaded into the controller's thumb view.
                GlideApp.with(context).load(iamge.getLarge()).into(controller.getThumb());
            }
        }
    }

    public void setClickListener(OnClickListener listener) {
        media.setOnClick(listener);
    }

    public void stopVideo() {

        if (video != null) {
            video.pause();
        }
    }

    public void startVideo() {
        if (video != null) {
            // Play state 4 calls resume. Any other state calls start.
            if (video.getCurrentPlayState() == 4) {
                video.resume();
            } else {
                video.start();
            }
        }
    }

    public VideoView getVideo() {
        return video;
    }

    public void setVideoStateChangeListener(VideoStateChangeListener videoStateChangeListener) {
        this.videoStateChangeListener = videoStateChangeListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnVideoTouchListener(OnTouchListener l) {
        controller.setOnTouchListener(l);
    }
}
