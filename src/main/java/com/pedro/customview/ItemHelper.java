package com.pedro.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-reveal row menu. A row whose Callback range is above 0 can be dragged left by up to
 * that range, which shows the menu laid out past its right edge. On release it opens fully when
 * dragged past half the range and closes otherwise. While a menu is open, a touch on another row
 * closes it and goes no further.
 */
public class ItemHelper implements RecyclerView.OnItemTouchListener {

    public interface Callback {
        /**
         * Width of the row's menu; 0 for a row without one.
         */
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }

    private final Callback callback;
    private final int touchSlop;

    private View touchView;
    private View openView;
    private int range;
    private float downX, downY, lastX;
    private boolean dragging = false;

    public ItemHelper(Context context, Callback callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                dragging = false;
                View target = callback.findTargetView(x, y);
                // Taking the gesture here sends the rest of it to onTouchEvent, where it does
                // nothing.
                if (openView != null && target != openView) {
                    hideMenu();
                    return true;
                }
                touchView = target;
                range = target == null ? 0 : callback.getHorizontalRange(callback.getChildViewHolder(target));
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                if (touchView != null && range > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    dragging = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = x;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging) return;
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (touchView.getScrollX() + lastX - x);
                touchView.scrollTo(Math.max(0, Math.min(range, scroll)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int to = touchView.getScrollX() > range / 2 ? range : 0;
                ObjectAnimator.ofInt(touchView, "scrollX", to).setDuration(200).start();
                openView = to > 0 ? touchView : null;
                dragging = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Closes the open menu at once, as rows are rebound or the list leaves menu mode.
     */
    public void hideMenu() {
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
    }
}
