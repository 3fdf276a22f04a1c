/*
 * Displays one timestamp line by inflating a layout with a single TextView. setTime writes the
 * given string as is, so any formatting is the caller's job.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornetec.live800sdk.R;

public class MessageTimeView extends LinearLayout {

    private TextView timeTv;

    public MessageTimeView(Context context) {
        super(context);
        initView(context);
    }

    public MessageTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.liv_item_message_time, this);
        timeTv = rootView.findViewById(R.id.time_tv);
    }

    /**
     * Relies on initView, run by every constructor, having found time_tv.
     */
    public void setTime(String time) {
        timeTv.setText(time);
    }
}
