/* Stand-in for DKPlayer's GestureVideoController (not served): the overlay a video view hosts; it
 * holds the control components and hands each play state on to them. No gestures. */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class GestureVideoController extends FrameLayout {
    private final List<IControlComponent> mComponents = new ArrayList<>();
    private ControlWrapper mControlWrapper;

    public GestureVideoController(Context context) {
        this(context, null);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** Layout inflated into the controller, or 0 for none. */
    protected abstract int getLayoutId();

    /** Builds the controller's views; runs from the constructor. */
    protected void initView() {
        if (getLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mComponents.add(component);
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mControlWrapper != null) component.attach(mControlWrapper);
        }
    }

    /** Called by the video view that this controller is set on. */
    public void setMediaPlayer(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
        for (IControlComponent component : mComponents) component.attach(controlWrapper);
    }

    /** Called by the video view on every play state change. */
    public void setPlayState(int playState) {
        for (IControlComponent component : new ArrayList<>(mComponents)) component.onPlayStateChanged(playState);
    }
}
