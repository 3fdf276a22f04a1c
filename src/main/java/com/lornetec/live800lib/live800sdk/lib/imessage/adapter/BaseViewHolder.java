/*
 * Wraps one inflated row view and caches the child views found in it, so binding a reused row does
 * not repeat findViewById. The adapter stores this holder as the row's tag and sets the position
 * before each bind. Binders then chain the setters, and each setter goes through getView.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * 聊天适配器适配器布局管理
 */
public class BaseViewHolder {

    /**
     * Child views keyed by view id, filled on first request by getView.
     */
    private final SparseArray<View> views;
    private int position;
    public View convertView;

    public BaseViewHolder(View itemView) {
        views = new SparseArray<>();
        convertView = itemView;
    }

    public int getPosition() {
        return position;
    }

    //按id查找子View并缓存
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId,view);
        }
        // The cast is unchecked, so a mismatched target type throws ClassCastException at the
        // caller's assignment, not here. An id that is not found stores null, and the next call
        // searches again.
        return (T) view;
    }

    //设置是否显示
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden child takes no space in the row layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    //设置文本
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    //设置图片
    public BaseViewHolder setImageResource(int viewId, @DrawableRes int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    //设置背景
    public BaseViewHolder setBackgroundRes(int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    //设置点击监听器
    @Deprecated
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //设置进度
    public BaseViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }
}
