/*
 * Scroll listener that stops fling motion at either end of a vertical list and calls
 * onLoadNextPage when the bottom is reached. It also pauses the global ImageLoader while the user
 * drags and resumes it otherwise.
 */
package com.pedro.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Recycler滚动监听器
 */

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!recyclerView.canScrollVertically(-1)) {
            recyclerView.stopScroll();
        }

        // This check runs on every scroll callback while the list sits at its end, so
        // onLoadNextPage can fire several times in a row; overriders need their own guard against
        // duplicate loads.
        if (!recyclerView.canScrollVertically(1)) {// RecyclerView滑到底部自动加载
            recyclerView.stopScroll();
            onLoadNextPage(recyclerView);
        }

    }

    /**
     * 滑到最底部的回调
     */
    public void onLoadNextPage(View view) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Settling is treated like idle, so image loading stays paused only during an active drag.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // 当屏幕停止滚动，加载图片
                ImageLoader.getInstance().resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // 当屏幕滚动且用户使用的触碰或手指还在屏幕上，停止加载图片
                ImageLoader.getInstance().pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                // 由于用户的操作，屏幕产生惯性滑动，恢复加载图片
                ImageLoader.getInstance().resume();
                break;
        }

    }
}
