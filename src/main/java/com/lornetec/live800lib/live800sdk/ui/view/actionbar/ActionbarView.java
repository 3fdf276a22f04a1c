/*
 * Builds a title bar from liv_view_actionbar with a back button, a title, a text button and an
 * info button, colored from the SDK theme config. A back click goes to the BackListener when one
 * is set and otherwise finishes the hosting Activity. An info click goes to the SwitchListener if
 * one is set. Both listener fields are read at click time, so they may be set after construction.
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

public class ActionbarView extends RelativeLayout {

    private RelativeLayout root = null;

    public ImageView backBtn = null;
    public TextView titleTv = null;
    public TextView userBtn = null;
    private BackListener listener = null;
    private RelativeLayout liv_back_rl = null;
    private RelativeLayout liv_info_rl = null;
    private SwitchListener switchListener = null;

    public interface BackListener {
        public void onBack();
    }


    public interface SwitchListener {
        public void onSwitch();
    }

    /**
     * The context must be an Activity because the default back action casts it and calls finish; a
     * null or non-Activity context is rejected here with IllegalArgumentException.
     */
    public ActionbarView(Context context) {
        super(context);
        if (null == context) {
            throw new IllegalArgumentException("context is null.");
        } else if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Please use Activity Context.");
        }

        initView(context);
    }

    /**
     * Must run after initView has found root, titleTv, userBtn and backBtn, since it writes to
     * them. The title color is reused for the text button and to tint both icons.
     */
    private void initActionBarColor() {
        int backgroundColor = SdkManager.getConfig().getThemeConfig().getLIVNavigationBarColor();
        int titleColor = SdkManager.getConfig().getThemeConfig().getLIVNavigationTitleColor();

        root.setBackgroundColor(backgroundColor);
        titleTv.setTextColor(titleColor);
        userBtn.setTextColor(titleColor);

        // mutate gives this drawable its own state, so later changes to it are not shared with
        // other drawables from the same resource.
        Drawable backDrawable = DrawableCompatUtil.tintColor(R.drawable.liv_back, titleColor).mutate();
        backBtn.setImageDrawable(backDrawable);
        ImageView livInfoIV = findViewById(R.id.liv_info_btn);
        backDrawable = DrawableCompatUtil.tintColor(R.drawable.liv_nav_service, titleColor).mutate();
        livInfoIV.setImageDrawable(backDrawable);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.liv_view_actionbar, this,
                true);

        liv_back_rl = findViewById(R.id.liv_back_rl);
        liv_info_rl = findViewById(R.id.liv_info_rl);

        liv_info_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
            }
        });


        // root and the title widgets must be found before initActionBarColor runs at the end of
        // this method.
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

    /**
     * Passing null restores the default of finishing the Activity on back.
     */
    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * info button area.
     */
    public void setLivInfoVisible(int visible) {
        liv_info_rl.setVisibility(visible);
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

}
