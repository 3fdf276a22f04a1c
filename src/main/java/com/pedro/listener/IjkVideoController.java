/*
 * Customizes a standard video controller. After the base view setup it gives the thumbnail a white
 * background and swaps in this app's play and replay images. It also changes the full-screen
 * toggle so that entering full screen locks the controls.
 */
package com.pedro.listener;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.pedro.app.R;

public class IjkVideoController extends StandardVideoController {
    public IjkVideoController(@NonNull Context context) {
        super(context);
    }

    public IjkVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView mStartPlayButton;

    private ImageView rePlayButton;

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView() because the controller view and thumbnail must already
        // exist. The replay image's bitmap is cleared so only the background resource shows.
        getThumb().setBackgroundColor(getContext().getResources().getColor(R.color.white));
        rePlayButton = mControllerView.findViewById(R.id.iv_replay);
        mStartPlayButton = mControllerView.findViewById(R.id.start_play);

        mStartPlayButton.setBackgroundResource(R.mipmap.play_normal);

        rePlayButton.setBackgroundResource(R.mipmap.restart_normal);
        rePlayButton.setImageBitmap(null);

    }

    /**
     * Leaving full screen does not unlock the controls here; only the entering branch touches the
     * lock.
     */
    @Override
    protected void doStartStopFullScreen() {
        if (mMediaPlayer.isFullScreen()) {
            mMediaPlayer.stopFullScreen();
        } else {
            mMediaPlayer.startFullScreen();
            mMediaPlayer.setLock(true);
        }
    }

}
