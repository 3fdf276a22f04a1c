/*
 * Shows a full-screen popup offering three share targets over an anchor view. Each target closes
 * the popup and then either hands the tap to the OnShareClickListener, if one was set, or sets the
 * matching Umeng SHARE_MEDIA platform on ShareUtil and calls share. Tapping the popup's root
 * outside the icons also closes it. showPopup reads alpha and listener each time it runs, so
 * setAlpha and setOnShareClick affect only popups shown after them.
 */
package com.pedro.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.listener.OnShareClickListener;
import com.pedro.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAlert {

    private BaseActivity context;
    /**
     * Starts fully opaque; used as the popup view's alpha.
     */
    private float alpha = 1.0f;
    private PopupWindow window;
    private ShareUtil util;
    private OnShareClickListener listener;

    public ShareAlert(BaseActivity context, ShareUtil util) {
        this.context = context;
        this.util = util;
    }

    public void setOnShareClick(OnShareClickListener listener){
        this.listener = listener;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void showPopup(View view) {
        RelativeLayout popuView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.popu_share,
                null);
        ImageView wx = popuView.findViewById(R.id.share_wx);
        ImageView pyq = popuView.findViewById(R.id.share_pyq);
        ImageView qq = popuView.findViewById(R.id.share_qq);
        // Alpha applies to the popup view, so the full-screen backdrop and icons fade together.
        popuView.setAlpha(alpha);
        popuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // window is assigned later in showPopup, but clicks can only arrive once the popup
                // is shown, by which time it is set.
                window.dismiss();
            }
        });

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // With no listener set, ShareUtil handles the share with the WeChat platform; a
                // set listener takes over fully.
                if (listener == null){
                    util.setPlatform(SHARE_MEDIA.WEIXIN);
                    util.share();
                }else
                    listener.onWXClick(v);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (listener == null){
                    util.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    util.share();
                }else
                    listener.onPYQClick(v);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (listener == null){
                    util.setPlatform(SHARE_MEDIA.QQ);
                    util.share();
                }else
                    listener.onQQClick(v);
            }
        });

        // 创建一个PopuWidow对象
        window = new PopupWindow(context);
        // MATCH_PARENT in both directions makes the popup cover the screen, so the root view
        // catches taps outside the icons.
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A transparent background drawable; with focus on and outside touch off, taps stay inside
        // this full-screen window for the root listener.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.setAnimationStyle(R.style.PopupAnimation);
        window.setContentView(popuView);
        // Each call builds a new PopupWindow and replaces the window field, centered over the
        // anchor's window.
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.update();
    }

}
