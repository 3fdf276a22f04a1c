/*
 * An AppCompatEditText that sets the send-bubble background and a 12sp text size in every
 * constructor, so the view looks the same whether it is built in code or inflated from XML.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.lornetec.live800sdk.R;

public class MarkEditText extends AppCompatEditText {

    public MarkEditText(Context context) {
        super(context);
        init(context);
    }

    public MarkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setBackgroundResource(R.drawable.liv_bubble_send);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale; the
        // call goes through the int overload below, which widens size to float.
        setTextSize(2, 12);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
    }

    public void setTextSize(int unit, int size) {
        super.setTextSize(unit, size);
    }
}
