/*
 * Clips the image to a rounded rectangle through the view outline rather than by redrawing the
 * bitmap.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;

/**
 * An ImageView clipped to rounded corners, for pictures inside chat bubbles.
 */
public class RoundPhotoView extends ImageView {

    public RoundPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted once at construction, e.g. 18 px at density 3.
        final int radius = SizeUtils.dp2px(context, 6);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is built from the view's size at the moment the outline is
                // computed.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline only shapes the shadow and the picture keeps square corners.
        setClipToOutline(true);
    }
}
