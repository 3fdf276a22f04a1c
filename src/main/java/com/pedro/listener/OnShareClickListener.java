package com.pedro.listener;

import android.view.View;

/**
 *  分享按钮点击事件回调
 */

public interface OnShareClickListener {

    //微信点击事件
    void onWXClick(View v);

    //朋友圈点击事件
    void onPYQClick(View v);

    //QQ点击事件
    void onQQClick(View v);
}
