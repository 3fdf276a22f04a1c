/* Stand-in for DKPlayer's PrepareView (not served): the cover shown before playback, a thumbnail
 * with a start button, a loading spinner and an empty, hidden network-warning frame. Tapping it starts
 * playback. Its children carry the app's ids thumb, start_play, loading and net_warning_layout. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.pedro.app.R;

public class PrepareView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private final ImageView mThumb;
    private final ImageView mStartPlay;
    private final ProgressBar mLoading;
    private final FrameLayout mNetWarning;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mThumb = new ImageView(context);
        mThumb.setId(R.id.thumb);
        mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartPlay = new ImageView(context);
        mStartPlay.setId(R.id.start_play);
        mStartPlay.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartPlay, new LayoutParams(size, size, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setId(R.id.loading);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(size, size, Gravity.CENTER));
        mNetWarning = new FrameLayout(context);
        mNetWarning.setId(R.id.net_warning_layout);
        // This frame stays empty and is never shown here. DKPlayer's PrepareView shows it when
        // playback is held back on a mobile network, a state this VideoView stub does not have.
        mNetWarning.setVisibility(GONE);
        addView(mNetWarning, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes a tap on this cover start playback. */
    public void setClickStart() {
        setOnClickListener(v -> {
            if (mControlWrapper != null) mControlWrapper.start();
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                bringToFront();
                setVisibility(VISIBLE);
                mThumb.setVisibility(VISIBLE);
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                mNetWarning.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARED:
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
