/* Stand-in for SimpleCropView's CropImageView (not served): an ImageView whose crop is the centre
 * of the shown image at the crop mode's aspect ratio (square until a mode is set). */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        /**
         * Only two of SimpleCropView's crop modes are defined here.
         */
        SQUARE(1, 1), RATIO_3_4(3, 4);

        final int width;
        final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private CropMode mCropMode = CropMode.SQUARE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
    }

    /** The largest centred part of the current image with the mode's width:height; null without an image. */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        Bitmap source;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) return null;
            source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Rect shown = drawable.copyBounds();
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(source));
            drawable.setBounds(shown);
        }
        int w = source.getWidth(), h = source.getHeight();
        int cropW = w, cropH = h;
        // SimpleCropView lets the user move and resize a crop frame by touch. This stub has no
        // frame and always takes the centred area.
        if ((long) w * mCropMode.height > (long) h * mCropMode.width) {
            cropW = Math.max(1, h * mCropMode.width / mCropMode.height);
        } else {
            cropH = Math.max(1, w * mCropMode.height / mCropMode.width);
        }
        return Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }
}
