/*
 * Restyles the completion overlay's replay button with a custom image, a transparent background
 * and no padding, and hands the button to callers through getRestart.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.component.CompleteView;
import com.pedro.app.R;

public class ICompleteView extends CompleteView {

    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so this lookup searches the views the parent constructor has already added.
     */
    private ImageView restart = findViewById(R.id.iv_replay);

    public ICompleteView(@NonNull Context context) {
        super(context);
        // 0x00000000 is fully transparent in ARGB, which removes any background behind the replay
        // icon.
        restart.setBackgroundColor(0x00000000);
        restart.setImageResource(R.mipmap.iv_restart_normal);
        restart.setPadding(0, 0, 0, 0);
    }

    public ICompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        restart.setBackgroundColor(0x00000000);
        restart.setImageResource(R.mipmap.iv_restart_normal);
        restart.setPadding(0, 0, 0, 0);
    }

    public ICompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        restart.setBackgroundColor(0x00000000);
        restart.setImageResource(R.mipmap.iv_restart_normal);
        restart.setPadding(0, 0, 0, 0);
    }

    public ImageView getRestart() {
        return restart;
    }
}
