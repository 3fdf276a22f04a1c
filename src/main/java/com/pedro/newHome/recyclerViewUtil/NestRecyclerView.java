package com.pedro.newHome.recyclerViewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.app.R;

/**
 * A vertical list inside a row of another vertical list, such as the slider cards of a home page.
 * While the outer list holds this row at its top (the outer list's tag is true), vertical drags
 * move this list. At its first card a downward drag, and at its last card an upward drag, go back
 * to the outer list, which is told by its R.id.scroll_to_top or R.id.scroll_to_bottom tag.
 */
public class NestRecyclerView extends RecyclerView {

    /** True when this list's row is the last row of the outer list, so its last card keeps the drag. */
    public boolean isLast;

    private float lastX, lastY;
    private boolean decided, sideways;

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RecyclerView outer = getOuter();
        if (outer != null && Boolean.TRUE.equals(outer.getTag()) && isAtTop(outer)) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    decided = false;
                    sideways = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - lastX;
                    float dy = ev.getRawY() - lastY;
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    if (!decided && (dx != 0 || dy != 0)) {
                        decided = true;
                        // A sideways drag is left to the views around, such as a pager.
                        sideways = Math.abs(dx) > Math.abs(dy);
                        if (sideways) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    if (sideways) {
                        break;
                    }
                    if (dy > 0 && !canScrollVertically(-1)) {
                        outer.setTag(R.id.scroll_to_top, true);
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (dy < 0 && !canScrollVertically(1) && !isLast) {
                        outer.setTag(R.id.scroll_to_bottom, true);
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private RecyclerView getOuter() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        return (RecyclerView) parent;
    }

    /**
     * Whether the outer list's row holding this list is held at the outer list's top.
     */
    private boolean isAtTop(RecyclerView outer) {
        View row = outer.findContainingItemView(this);
        return row != null && row.getTop() == outer.getPaddingTop();
    }
}
