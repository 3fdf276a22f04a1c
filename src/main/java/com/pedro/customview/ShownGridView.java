/*
 * GridView that measures to the height of all its rows rather than to a height bounded by its
 * parent.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShownGridView extends GridView {

    public ShownGridView(Context context) {
        super(context);
    }

    public ShownGridView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public ShownGridView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    		// Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can
    		// hold; with AT_MOST the grid sizes itself to its content.
    		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
