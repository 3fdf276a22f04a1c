/*
 * Watches an activity's content view for layout changes and calls a listener when the visible
 * window height suggests the soft keyboard has opened. Each global layout pass recomputes the
 * visible height, and only a change from the last seen value is tested. Call release when the
 * activity goes away, to detach the layout listener and drop references.
 */
package com.lornetec.live800lib.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardDetector {
    private Activity activity;
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int lastVisibleHeight;
    private KeyboardPopupListener popupListener;
    private View contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public interface KeyboardPopupListener {
        void onKeyboardPopup();
    }

    public KeyboardDetector(Activity activity, KeyboardPopupListener listener) {
        this.activity = activity;
        this.popupListener = listener;
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void checkKeyboardState() {
        int currentVisibleHeight = computeVisibleHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            // The keyboard counts as open when more than a quarter of the screen height is hidden:
            // on a 2000-pixel screen, a visible height of 1200 leaves 800 hidden, which is above
            // 500, so the listener fires.
            boolean isKeyPopup = (size.y - currentVisibleHeight) > (size.y / 4);
            lastVisibleHeight = currentVisibleHeight;
            if (isKeyPopup && popupListener != null) {
                popupListener.onKeyboardPopup();
            }
        }
    }

    private int computeVisibleHeight() {
        Rect windowRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
        int topDecorHeight = windowRect.top;

        Rect appRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(appRect);
        int statusBarHeight = 0;
        // From API 19 the window's top offset is added back, so the status bar area counts as
        // visible.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = topDecorHeight;
        }
        return (appRect.bottom - appRect.top) + statusBarHeight;
    }

    public void release() {
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        contentView = null;
        activity = null;
        popupListener = null;
    }
}
