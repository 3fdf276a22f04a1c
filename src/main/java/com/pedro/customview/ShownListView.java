/*
 * ListView that measures to the height of all its items rather than to a height bounded by its
 * parent.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ShownListView extends ListView {

    public ShownListView(Context context) {
        super(context);
    }

    public ShownListView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public ShownListView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    		// Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can
    		// hold; with AT_MOST the list sizes itself to its content.
    		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
