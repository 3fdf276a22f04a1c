/*
 * Changes how nested flings move an AppBarLayout. onNestedPreScroll records the direction of the
 * latest drag in isPositive. onNestedFling then makes the fling velocity follow that direction.
 * For downward flings from a RecyclerView, directly or inside a SwipeRefreshLayout, it reports the
 * fling as consumed only when the first attached row is far enough from the top.
 */
package com.pedro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean isPositive;
    /**
     * The first attached child must be at adapter position 4 or later for a downward fling to
     * count as consumed.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Makes the velocity's sign match the last drag. For example, a last dy of 20 (positive)
        // and a velocityY of -1500 gives 1500.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        View scrollView = target;
        // The SwipeRefreshLayout is unwrapped to its first child only for negative velocity, so
        // the RecyclerView check below can see the list.
        if (target instanceof SwipeRefreshLayout && velocityY < 0) {
            scrollView = ((SwipeRefreshLayout) target).getChildAt(0);
        }
        if (scrollView instanceof RecyclerView && velocityY < 0) {
            RecyclerView recyclerView = (RecyclerView) scrollView;
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, scrollView, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after super runs; a dy of 0 counts as not positive.
        isPositive = dy > 0;
    }
}
