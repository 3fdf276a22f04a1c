/*
 * Blocks both touch paths of the pager while scrollable is false, so no drag ever starts and taps
 * still reach the pages.
 */
package com.pedro.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's ViewPager; swiping can be turned off, as for a banner with one image.
 */
public class BannerHorizontalViewPager extends ViewPager {
    private boolean scrollable = true;

    public BannerHorizontalViewPager(Context context) {
        super(context);
    }

    public BannerHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the pager's own handling never runs while swiping is off,
        // so it tracks no drag, and returning false hands the event back to the parent.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
