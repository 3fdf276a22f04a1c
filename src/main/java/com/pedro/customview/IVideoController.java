/*
 * Builds a gesture-driven video controller from library components plus the customized completion
 * and prepare overlays. It keeps the prepare view so that auto-play and the thumbnail can be
 * reached through this controller. When the play state becomes 3, it passes the VideoView given
 * through setVideoView to BaseVideoUtil.addTag. Until setVideoView has been called, that state
 * does nothing extra.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.pedro.utils.BaseVideoUtil;

public class IVideoController extends GestureVideoController {


    /**
     * Null until initView runs; setAutoPlay checks for this, and getThumb returns null before
     * then.
     */
    private IPrepareView prepareView;
    private ImageView thumb;


    private String postTitle;
    private String video_name;
    private String video_id;

    private VideoView videoView;

    public IVideoController(@NonNull Context context) {
        super(context);
    }

    public IVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Supplies no layout resource id; the visible parts are the components added in initView.
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        ICompleteView con = new ICompleteView(getContext());
        ErrorView erro = new ErrorView(getContext());
        // The anonymous subclass only delegates to super, and the control bar starts hidden.
        VodControlView view = new VodControlView(getContext()) {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
            }
        };
        view.setVisibility(GONE);
        //准备播放界面
        prepareView = new IPrepareView(getContext());
        // The thumbnail is cached from the prepare view here so callers can load a cover image
        // through getThumb.
        thumb = prepareView.getThumb();

        addControlComponent(con, erro, prepareView, view);
    }


    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);

        // The check comes after super has recorded the new state; if no VideoView has been set,
        // the tag step is skipped.
        if (playState == 3) {
            if (videoView == null) {
                return;
            }
            BaseVideoUtil.addTag(videoView);
        }
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public ImageView getThumb() {
        return thumb;
    }

    /**
     * Silently ignored if called before initView has created the prepare view.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        if (prepareView != null) {
            prepareView.setAutoPlay(isAutoPlay);
        }
    }

}
