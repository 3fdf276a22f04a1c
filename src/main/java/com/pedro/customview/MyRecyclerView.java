/*
 * Extends RecyclerView so that it claims a touch gesture only after the finger has moved past the
 * touch slop along a direction the layout manager can scroll. onInterceptTouchEvent records the
 * tracked pointer and its start point on down and pointer changes, and each ACTION_MOVE compares
 * the current position with that start point. setScrollingTouchSlop keeps the local slop in step
 * with the parent's.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    /**
     * Sentinel for mScrollPointerId when no pointer is tracked.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Id of the pointer whose movement decides interception, replaced on every down and pointer
     * change.
     */
    private int mScrollPointerId = INVALID_POINTER;
    /**
     * Rounded start coordinates of the tracked pointer. Each move delta is measured from here, not
     * from the previous event.
     */
    private int mInitialTouchX, mInitialTouchY;
    private int mTouchSlop;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Local copy of the slop used by the move test, starting at the standard scaled touch
        // slop.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setScrollingTouchSlop(int slopConstant) {
        // The parent is updated first so both slop values agree. Any constant other than the two
        // handled below leaves mTouchSlop as it was.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING: //分页
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mScrollPointerId = MotionEventCompat.getPointerId(ev, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, for example 12.6 becomes 13.
                mInitialTouchX = (int) (ev.getX() + 0.5f);
                mInitialTouchY = (int) (ev.getY() + 0.5f);

                // The parent still receives the down so its own gesture tracking starts with this
                // event.
                return super.onInterceptTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(ev, mScrollPointerId);
                // The tracked pointer is absent from this event, so the move is not intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
                // Once the list is already dragging, the parent alone decides.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // A horizontal start needs movement past the slop and either a dominant
                    // horizontal direction or a manager that also scrolls vertically. For example,
                    // with a horizontal-only manager, slop 8, dx 10 and dy 20, the test fails
                    // because |dx| < |dy|.
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // The parent is consulted only when a start condition holds; otherwise the
                    // move is left to the child.
                    return startScroll && super.onInterceptTouchEvent(ev);
                }
                return super.onInterceptTouchEvent(ev);

            }

            case MotionEventCompat.ACTION_POINTER_DOWN: { //点击了屏幕
                // The new finger becomes the tracked pointer, and its position becomes the new
                // start point.
                mScrollPointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(ev);
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                if (MotionEventCompat.getPointerId(ev, actionIndex) == mScrollPointerId) {
                    // When the tracked finger lifts, tracking moves to index 1 if it was at index
                    // 0 and to index 0 otherwise. The start point resets to that finger's
                    // position.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(ev, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(ev, newIndex) + 0.5f);
                    mInitialTouchY = (int) (MotionEventCompat.getY(ev, newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(ev);
            }
            default:
                return super.onInterceptTouchEvent(ev) ;
        }
    }
}
