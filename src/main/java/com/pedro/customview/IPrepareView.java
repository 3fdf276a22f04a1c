/*
 * Customizes the overlay shown before and around playback. Each constructor finds the thumbnail,
 * start button, loading spinner and network warning panel, restyles the start button, paints the
 * overlay white and calls the inherited setClickStart. attach keeps the ControlWrapper so that
 * onPlayStateChanged can pause or start playback itself. onPlayStateChanged lets the parent react
 * first and then overrides visibility for particular numeric play states.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.pedro.app.R;

public class IPrepareView extends PrepareView {

    /**
     * Defaults to true, so in states 1 and 2 the spinner and start button are hidden unless
     * setAutoPlay(false) is called.
     */
    private boolean isAutoPlay = true;
    private ProgressBar mLoading;
    private FrameLayout mNetWarning;
    private ImageView mStartPlay;
    private ImageView mThumb;
    /**
     * Stays null until attach runs; states 6 and 7 dereference it, so attach must come before
     * either state is delivered.
     */
    private ControlWrapper mControlWrapper;

    public IPrepareView(@NonNull Context context) {
        super(context);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mStartPlay.setBackgroundColor(0x00000000);
        mStartPlay.setImageResource(R.mipmap.iv_play_normal);
        mStartPlay.setPadding(0, 0, 0, 0);
        mLoading = findViewById(R.id.loading);
        mNetWarning = findViewById(R.id.net_warning_layout);
        setBackgroundResource(R.color.white);
        setClickStart();
    }

    public IPrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mStartPlay.setBackgroundColor(0x00000000);
        mStartPlay.setImageResource(R.mipmap.iv_play_normal);
        mStartPlay.setPadding(0, 0, 0, 0);
        mLoading = findViewById(R.id.loading);
        mNetWarning = findViewById(R.id.net_warning_layout);
        setBackgroundResource(R.color.white);
        setClickStart();
    }

    public IPrepareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mStartPlay.setBackgroundColor(0x00000000);
        mStartPlay.setImageResource(R.mipmap.iv_play_normal);
        mStartPlay.setPadding(0, 0, 0, 0);
        mLoading = findViewById(R.id.loading);
        mNetWarning = findViewById(R.id.net_warning_layout);
        setBackgroundResource(R.color.white);
        setClickStart();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        super.attach(controlWrapper);
        this.mControlWrapper = controlWrapper;
    }

    public ImageView getThumb() {
        return mThumb;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }


    private void clearClickStart() {
        // A null listener drops the click handling that setClickStart installed, so taps on the
        // overlay do nothing until setClickStart is called again.
        setOnClickListener(null);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The parent runs first so that the branches below override whatever visibility it chose.
        super.onPlayStateChanged(playState);

        switch (playState) {
            case 1:
            case 2:
                // With auto-play on, states 1 and 2 hide both the spinner and the start button;
                // with it off, both are shown.
                if (isAutoPlay) {
                    mLoading.setVisibility(GONE);
                    mStartPlay.setVisibility(GONE);
                } else {
                    mLoading.setVisibility(VISIBLE);
                    mStartPlay.setVisibility(VISIBLE);
                }
                break;
            case 4:
                setVisibility(GONE);
                break;
            case 5:
                mStartPlay.setVisibility(VISIBLE);
                break;
            case 6:
                // State 6 pauses playback and raises the overlay above its siblings as a blank
                // white cover. Every child is hidden and clicks are cleared, so the cover cannot
                // start playback.
                mControlWrapper.pause();
                bringToFront();
                setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                mStartPlay.setVisibility(GONE);
                mThumb.setVisibility(GONE);
                clearClickStart();
                break;
            case 7:
                // State 7 resumes playback, hides the overlay and restores the click handling that
                // state 6 removed.
                mControlWrapper.start();
                mLoading.setVisibility(GONE);
                setVisibility(GONE);
                setClickStart();
                break;
            // Other states keep whatever the parent set.
            default:
                break;
        }
    }
}
