/*
 * Shows a recording prompt as an icon and a message, switched among three states by setCode. State
 * 0 is recording, with the slide-up hint and a started animation; 1 is the release-to-cancel hint;
 * 2 is a too-short warning. The current state is kept in code, which stops repeated setCode(0)
 * calls from restarting the animation. Hiding the view with GONE resets it to -1, so the next
 * recording starts the animation again.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800sdk.R;

public class VoiceInfoView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;
    /**
     * -1 means no state has been shown since creation or since the view was last set to GONE.
     */
    private int code = -1;

    private AnimationDrawable animationDrawable;

    public VoiceInfoView(Context context) {
        super(context);
        initView(context);
    }

    public VoiceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.liv_view_voice_info,
                this);

        imageView = v.findViewById(R.id.iv);
        textView = v.findViewById(R.id.tv);
    }

    public void setCode(int code) {
        Drawable d;
        switch (code) {
            case 0:
                // Only state 0 checks for a change, so a run of setCode(0) calls while recording
                // starts the animation once instead of on every call.
                if (this.code != code) {
                    this.code = code;
                    textView.setText(getContext().getString(R.string.slide_up_and_cancel_sending));
                    imageView.setImageResource(R.drawable.liv_animation2);
                    d = imageView.getDrawable();
                    if (d instanceof AnimationDrawable) {
                        animationDrawable = (AnimationDrawable) d;
                        animationDrawable.start();
                    }
                }
                break;
            case 1:
                this.code = code;
                textView.setText(getContext().getString(R.string.release_finger_and_cancel_sending));
                imageView.setImageResource(R.drawable.liv_chat_pop_cancel);
                d = imageView.getDrawable();
                // The image resource was just replaced, so this drawable belongs to the new icon;
                // stop is called only if that icon is itself an animation.
                if (d instanceof AnimationDrawable) {
                    animationDrawable = (AnimationDrawable) d;
                    animationDrawable.stop();
                }
                break;
            case 2:
                this.code = code;
                textView.setText(getContext().getString(R.string.record_time_too_short));
                imageView.setImageResource(R.drawable.liv_chat_pop_warning);
                d = imageView.getDrawable();
                if (d instanceof AnimationDrawable) {
                    animationDrawable = (AnimationDrawable) d;
                    animationDrawable.stop();
                }
                break;
            // Codes other than 0, 1 and 2 leave both the view and the stored code unchanged.
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            code = -1;
        }
        super.setVisibility(visibility);
    }

}
