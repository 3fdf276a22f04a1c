/* Stand-in for DKPlayer's VodControlView (not served): a seek bar along the bottom that follows the
 * play position while playing and seeks when dragged. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class VodControlView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {
    private static final int MAX = 1000;
    private ControlWrapper mControlWrapper;
    private final SeekBar mSeekBar;
    private boolean mPlaying;
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            long duration = mControlWrapper.getDuration();
            if (duration > 0) mSeekBar.setProgress((int) (mControlWrapper.getCurrentPosition() * MAX / duration));
            if (mPlaying) postDelayed(this, 1000);
        }
    };

    public VodControlView(Context context) {
        super(context);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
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
        removeCallbacks(mUpdate);
        mPlaying = playState == VideoView.STATE_PLAYING && mControlWrapper != null;
        if (mPlaying) post(mUpdate);
        else if (playState == VideoView.STATE_IDLE) mSeekBar.setProgress(0);
        else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) mSeekBar.setProgress(MAX);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This stub seeks on every drag step. DKPlayer's VodControlView only updates its time text
        // while dragging and seeks once the touch ends.
        if (fromUser && mControlWrapper != null) mControlWrapper.seekTo(mControlWrapper.getDuration() * progress / MAX);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
