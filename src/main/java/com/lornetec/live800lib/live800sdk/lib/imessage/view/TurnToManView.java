/*
 * Wraps a text line in an inner LinearLayout, with setters for the text, its maximum width and the
 * inner layout's params.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornetec.live800sdk.R;

public class TurnToManView extends LinearLayout {
    public TurnToManView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public TurnToManView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public TurnToManView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Package-private, so other classes in this package can reach the TextView directly.
     */
    TextView textView;
    private LinearLayout ll;

	@SuppressWarnings("unused")
	private Context context;

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.liv_item_message_turn_to_man, this);
        textView = rootView.findViewById(R.id.content_tv);
        ll = rootView.findViewById(R.id.ll);
    }

    /**
     * This overloads View.setLayoutParams rather than overriding it. Only calls whose argument is
     * statically typed LinearLayout.LayoutParams land here and resize the inner ll; a parent
     * passing ViewGroup.LayoutParams reaches the inherited method on this outer view.
     */
    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        ll.setLayoutParams(layoutParams);
    }

    /**
     * TextView.setMaxWidth takes pixels and limits how wide the text may grow before wrapping.
     */
    public void setMax(int max) {
        textView.setMaxWidth(max);
    }

    public void setText(String message) {
        textView.setText(message);
    }
}
