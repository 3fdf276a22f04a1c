/*
 * Dismisses a MyAlert.Builder when clicked. The builder is supplied after construction through
 * setBuilder, and until then clicks do nothing.
 */
package com.pedro.listener;

import android.view.View;

import com.pedro.widget.MyAlert;

/**
 * 弹出对话框监听器
 * <p/>
 */
public class AlertClickListener implements View.OnClickListener {

    private MyAlert.Builder builder;

    public AlertClickListener() {
    }

    public void setBuilder(MyAlert.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder != null){

            builder.dismiss();
        }
    }
}
