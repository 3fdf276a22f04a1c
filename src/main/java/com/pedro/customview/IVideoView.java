/*
 * Extends the library VideoView so that every prepared video starts muted. When a video finishes,
 * the player is released, the screen may sleep again, and both the in-memory and saved positions
 * are reset to zero.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.player.VideoView;

public class IVideoView extends VideoView {

    public IVideoView(Context context) {
        super(context);
    }

    public IVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        release();
        setKeepScreenOn(false);
        // Zeroing the position and saving progress 0 for mUrl makes the next play of the same URL
        // start from the beginning instead of at its end.
        mCurrentPosition = 0L;
        if (mProgressManager != null) {
            mProgressManager.saveProgress(mUrl, 0L);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        setMute(true);
    }

    @Override
    public void addOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        // Only delegates to the parent.
        super.addOnStateChangeListener(listener);
    }
}
