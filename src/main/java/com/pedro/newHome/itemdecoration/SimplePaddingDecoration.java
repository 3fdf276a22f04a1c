package com.pedro.newHome.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.utils.TextUtil;

/**
 * Leaves a 1dp gap under every row, so the rows of a list stand apart on its background.
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private int padding;

    public SimplePaddingDecoration(Context context) {
        padding = TextUtil.dp2px(context, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, padding);
    }
}
