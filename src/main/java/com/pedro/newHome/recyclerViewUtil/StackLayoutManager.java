package com.pedro.newHome.recyclerViewUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the cards of a list on top of each other, the first card in front. Scrolling up by one
 * card's height moves the front card out over the top while the card behind it comes forward to
 * take its place; scrolling down brings it back. A fling moves on by one card, and a drag that
 * stops between two cards settles on the nearer one. The cards behind the front one are shifted
 * down by Config.space and scaled by Config.secondaryScale and Config.scaleRatio.
 */
public class StackLayoutManager extends RecyclerView.LayoutManager {

    private Config config;
    /**
     * The position of the front card, with the part of it already scrolled out as the fraction:
     * 1.25 means card 1 is a quarter out and card 2 is behind it.
     */
    private float position;
    /** The height of the front card: the scroll distance from one card to the next. */
    private int cardSize;
    private boolean positioned = false;
    private RecyclerView recyclerView;

    private RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (cardSize == 0 || getItemCount() == 0) {
                return false;
            }
            // One card per fling: the next one up, or back to the previous one.
            float target = velocityY > 0 ? (float) Math.floor(position) + 1 : (float) Math.ceil(position) - 1;
            target = clamp(target, getItemCount());
            recyclerView.smoothScrollBy(0, Math.round((target - position) * cardSize));
            return true;
        }
    };

    public StackLayoutManager(Config config) {
        this.config = config;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A list with a wrapped height takes the height of its stack.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.setOnFlingListener(flingListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (view.getOnFlingListener() == flingListener) {
            view.setOnFlingListener(null);
        }
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            position = 0;
            return;
        }
        if (!positioned) {
            position = config.initialStackCount;
            positioned = true;
        }
        position = clamp(position, count);
        fill(recycler, count);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = getItemCount();
        if (getChildCount() == 0 || cardSize == 0 || count == 0) {
            return 0;
        }
        float target = position + (float) dy / cardSize;
        float clamped = clamp(target, count);
        // Past the first or the last card only the part up to it is taken.
        int consumed = clamped == target ? dy : Math.round((clamped - position) * cardSize);
        position = clamped;
        fill(recycler, count);
        List<RecyclerView.ViewHolder> unused = new ArrayList<>(recycler.getScrapList());
        for (int i = 0; i < unused.size(); i++) {
            recycler.recycleView(unused.get(i).itemView);
        }
        return consumed;
    }

    /**
     * A drag that ends between two cards settles on the nearer one.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && cardSize > 0) {
            int dy = Math.round((Math.round(position) - position) * cardSize);
            if (dy != 0) {
                recyclerView.smoothScrollBy(0, dy);
            }
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : Math.round(position * cardSize);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : cardSize;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : state.getItemCount() * cardSize;
    }

    /**
     * Lays out the front card and up to Config.maxStackCount cards behind it. The farthest card
     * is added first, so the front card is drawn over the others.
     */
    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int front = (int) Math.floor(position);
        int last = Math.min(count - 1, front + Math.max(config.maxStackCount, 0));
        for (int i = last; i >= front; i--) {
            View card = recycler.getViewForPosition(i);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int width = getDecoratedMeasuredWidth(card);
            int height = getDecoratedMeasuredHeight(card);
            // depth is 0 for a card fully in front, below 0 while it leaves, and 1, 2, ... for
            // the cards behind.
            float depth = i - position;
            float top;
            float scale;
            if (depth <= 0) {
                cardSize = height;
                top = depth * height * config.parallex;
                scale = 1;
            } else {
                top = depth * config.space;
                if (depth <= 1) {
                    scale = 1 - depth * (1 - config.secondaryScale);
                } else {
                    scale = config.secondaryScale * (float) Math.pow(1 - config.scaleRatio, depth - 1);
                }
            }
            int left = getPaddingLeft();
            int cardTop = getPaddingTop() + Math.round(top);
            layoutDecoratedWithMargins(card, left, cardTop, left + width, cardTop + height);
            card.setPivotX(width / 2f);
            card.setPivotY(height);
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    private float clamp(float value, int count) {
        return Math.max(0, Math.min(value, count - 1));
    }
}
