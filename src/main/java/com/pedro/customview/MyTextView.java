/*
 * Text view that, before each measure, rewrites its text into lines split to fit the screen width
 * minus 40dp. It uses the app-wide display metrics and its own paint, and
 * setAutoSplitEnabled(false) skips this step.
 */
package com.pedro.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pedro.app.MyApplication;
import com.pedro.utils.TextUtil;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mEnabled = true;

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mEnabled) {
            // A fixed 40dp margin is taken off the full screen width, whatever the view's real
            // width or measure specs are.
            float pading = TextUtil.dp2px(getContext(), 40.0F);

            float text_width = MyApplication.dm.widthPixels - pading;

            String text = TextUtil.autoSplitText(getText().toString(), text_width,
                    getPaint());

            // An empty split result leaves the current text untouched.
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }

        super.onMeasure(widthSpec, heightSpec);
    }

}
