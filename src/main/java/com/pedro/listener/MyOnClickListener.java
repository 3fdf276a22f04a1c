/*
 * Click listener that passes a click on to ndClick only if more than 1000 ms of wall-clock time
 * have passed since the last click it passed on.
 */
package com.pedro.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 处理按钮多次点击的情况
 */

public abstract class MyOnClickListener implements View.OnClickListener {

    /**
     * Starts at 0, so the first click always gets through; each listener instance keeps its own
     * time.
     */
    private long lastTime = 0;

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        if (now - lastTime > 1000){
            lastTime = now;
            ndClick(v);
        }
    }


    public abstract void ndClick(View view);
}
