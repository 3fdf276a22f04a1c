/* Stand-in for DKPlayer's CompleteView (not served): shown when playback has ended, with a replay
 * button (id iv_replay from the app's R) that starts the video again. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.pedro.app.R;

/**
 * Hidden until the controller passes STATE_PLAYBACK_COMPLETED, then raised above sibling
 * components and shown; any other state hides it. The 48 dp replay button does nothing until
 * attach supplies a wrapper.
 */
public class CompleteView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public CompleteView(Context context) {
        this(context, null);
    }

    public CompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setBackgroundColor(0x99000000);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        ImageView replay = new ImageView(context);
        replay.setId(R.id.iv_replay);
        replay.setImageResource(android.R.drawable.ic_media_play);
        replay.setBackgroundColor(Color.DKGRAY);
        replay.setOnClickListener(v -> {
            if (mControlWrapper != null) mControlWrapper.start();
        });
        addView(replay, new LayoutParams(size, size, Gravity.CENTER));
        setClickable(true);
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
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
