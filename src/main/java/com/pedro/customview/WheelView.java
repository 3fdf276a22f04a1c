/*
 * Keeps one number, offsetY, as the wheel's state: drags change it directly, a Scroller animates
 * it after a fling or tap through computeScroll, onDraw places every row from it, and the
 * selection getters round it to an item index. Every writer clamps it to 0..getMaxOffset, so the
 * first and last items are the limits of travel. A gesture runs DOWN (stop any animation), MOVE
 * (drag once past the touch slop), then UP, which either flings and snaps or, for a tap, scrolls
 * the tapped row into the middle.
 */
package com.pedro.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker over any list; each item shows its toString(). Five rows are visible and the middle
 * one, between the two lines, is the selection. A drag or fling always comes to rest on an item,
 * and a tap on another row turns the wheel to it.
 */
public class WheelView extends View {
    private static final int VISIBLE = 5;

    private List<?> items = new ArrayList<>();
    /**
     * How far the wheel is turned, in pixels; item i is selected at i * itemHeight.
     */
    private int offsetY = 0;
    private final int itemHeight;
    private final int touchSlop;
    private final Scroller scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker velocityTracker;
    private float downY, lastY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        setSeletion(0);
    }

    public void setSeletion(int position) {
        // A running fling is stopped first, or computeScroll would overwrite the new offset on the
        // next frame. Out-of-range positions clamp: with 10 items and itemHeight 120, position 15
        // gives 1800, cut to 1080.
        scroller.forceFinished(true);
        offsetY = Math.max(0, Math.min(getMaxOffset(), position * itemHeight));
        invalidate();
    }

    /**
     * While the wheel still turns, the item it comes to rest on.
     */
    public int getSeletedIndex() {
        if (items.isEmpty()) return -1;
        // Rounds to the nearest row: offset 190 with itemHeight 120 gives 1.58, so index 2.
        int index = Math.round((float) (scroller.isFinished() ? offsetY : scroller.getFinalY()) / itemHeight);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    /**
     * null when there are no items.
     */
    public Object getSeletedItem() {
        int index = getSeletedIndex();
        return index < 0 ? null : items.get(index);
    }

    private int getMaxOffset() {
        // An empty list gives max(0, -1) = 0, so the wheel cannot move.
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to five rows but yields to an exact size or an AT_MOST limit from the
        // parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int selected = Math.round((float) offsetY / itemHeight);
        for (int i = 0; i < items.size(); i++) {
            float itemCenter = centerY + i * itemHeight - offsetY;
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) continue;
            // Rows fade with their distance from the middle.
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (itemHeight * (VISIBLE / 2 + 1)));
            // setColor also resets alpha, so setAlpha must follow it. The fade spans three rows
            // (VISIBLE / 2 + 1 in integer division): a row 1.5 rows from the middle gets distance
            // 0.5 and alpha 165, and from three rows on alpha stays at 76.
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            paint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, itemCenter - (metrics.ascent + metrics.descent) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        paint.setAlpha(255);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = y;
                lastY = y;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - downY) > touchSlop) moved = true;
                if (moved) {
                    // A finger moving up lowers y and raises offsetY, bringing later items into
                    // the middle.
                    offsetY = Math.max(0, Math.min(getMaxOffset(), (int) (offsetY + lastY - y)));
                    invalidate();
                }
                // lastY follows the finger even before the slop is passed, so the drag starts
                // without a jump by the slop distance.
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second and negated because offsetY grows as the
                    // finger moves up; setFinalY then moves the fling's end to the nearest item so
                    // it rests on a row.
                    scroller.fling(0, offsetY, 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, getMaxOffset());
                    scroller.setFinalY(snap(scroller.getFinalY()));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts whole rows from the middle: height 600, itemHeight 120 and y
                    // 450 give round(1.25) = 1, turning to the next item.
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight);
                    scroller.startScroll(0, offsetY, 0, snap(offsetY + rows * itemHeight) - offsetY);
                }
                invalidate();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * The item position nearest to this offset, within the list.
     */
    private int snap(int offset) {
        int index = Math.round((float) offset / itemHeight);
        return Math.max(0, Math.min(getMaxOffset(), index * itemHeight));
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each invalidate schedules another frame until the
        // Scroller is done.
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            invalidate();
        }
    }
}
