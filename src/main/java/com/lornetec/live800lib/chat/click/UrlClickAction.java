package com.lornetec.live800lib.chat.click;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lornetec.live800lib.live800sdk.ui.activity.WebActivity;

/**
 * URL 链接处理类
 */
public class UrlClickAction implements ClickAction {
    @Override
    public void handle(View view, String data) {
        if(view == null) return;
        if(TextUtils.isEmpty(data)) return;
        Context context = view.getContext();
        if (!(data.startsWith("http://") || data.startsWith("https://")))
        {
            data ="http://" + data;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", data);
        context.startActivity(intent);
    }
}
