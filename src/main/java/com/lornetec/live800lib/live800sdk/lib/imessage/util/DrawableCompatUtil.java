/*
 * Tints drawables with one solid color given as a color int or a color string; every overload ends
 * in the Drawable/int one.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.lornetec.live800lib.session.SdkManager;

public class DrawableCompatUtil {

    public static Drawable tintColor(@DrawableRes int resId, @ColorInt int tintColor) {
        // The drawable is loaded through the context held by SdkManager, so that manager must
        // already have a context.
        Drawable drawable = SdkManager.getInstance().getContext().getResources().getDrawable(resId).mutate();
        return tintColor(drawable, tintColor);
    }

    public static Drawable tintColor(Drawable srcDrawable, @ColorInt int tintColor) {
        // mutate() keeps the tint from reaching other drawables that share the same state, and
        // SRC_ATOP paints the color only over the drawable's visible pixels.
        srcDrawable.mutate().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        return srcDrawable;
    }

    public static Drawable tintColor(Drawable srcDrawable, String colorString) {
        if (colorString == null || colorString.length() == 0) {
            throw new IllegalArgumentException("colorString is null");
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot read.
        int tintColor = Color.parseColor(colorString);
        return tintColor(srcDrawable, tintColor);
    }
}
