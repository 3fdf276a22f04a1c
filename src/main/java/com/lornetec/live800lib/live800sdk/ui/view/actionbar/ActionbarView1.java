/*
 * Builds a simpler title bar from liv_view_actionbar1 with a back button, a title and a text
 * button, colored from the SDK theme config. A back click calls the BackListener if one is set and
 * otherwise finishes the Activity the view was created with.
 */
package com.lornetec.live800lib.live800sdk.ui.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800sdk.R;

public class ActionbarView1 extends RelativeLayout {

    private RelativeLayout root = null;

    public ImageView backBtn = null;
    public TextView titleTv = null;
    public TextView userBtn = null;
    private BackListener listener = null;
    private RelativeLayout liv_back_rl = null;
    private SwitchListener switchListener = null;

    public interface BackListener {
        public void onBack();
    }


    public interface SwitchListener {
        public void onSwitch();
    }

    /**
     * Any context is accepted here, but a back click with no BackListener casts it to Activity.
     * Callers relying on that default must therefore pass an Activity, or the click throws
     * ClassCastException.
     */
    public ActionbarView1(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only the back icon is tinted; the title color also applies to the title and the text button.
     */
    private void initActionBarColor() {
        int backgroundColor = SdkManager.getConfig().getThemeConfig().getLIVNavigationBarColor();
        int titleColor = SdkManager.getConfig().getThemeConfig().getLIVNavigationTitleColor();

        root.setBackgroundColor(backgroundColor);
        titleTv.setTextColor(titleColor);
        userBtn.setTextColor(titleColor);

        Drawable backDrawable = DrawableCompatUtil.tintColor(R.drawable.liv_back, titleColor).mutate();
        backBtn.setImageDrawable(backDrawable);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.liv_view_actionbar1, this,
                true);

        // The click handler captures the constructor's context and reads the listener field on
        // each click, so setListener can be called any time after construction.
        liv_back_rl = findViewById(R.id.liv_back_rl);
        root = findViewById(R.id.liv_root);
        backBtn = view.findViewById(R.id.liv_back_btn);
        liv_back_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                } else {
                    ((Activity) context).finish();
                }
            }
        });

        titleTv = view.findViewById(R.id.liv_title_tv);
        userBtn = view.findViewById(R.id.liv_user_btn);

        initActionBarColor();
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

}
