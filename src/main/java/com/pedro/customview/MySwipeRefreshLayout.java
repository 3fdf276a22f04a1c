/*
 * Keeps the refresh layout from taking sideways gestures. Once a move drifts more than the touch
 * slop horizontally from where the finger went down, it declines to intercept so that a child
 * keeps the events; otherwise the parent decides.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 自定义SwipeRefreshLayout
 */

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start X of the gesture. It is never updated on moves, so xDiff is the total
                // horizontal drift since the down.
                mPrevX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();

                float xDiff = Math.abs(x - mPrevX);

                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
