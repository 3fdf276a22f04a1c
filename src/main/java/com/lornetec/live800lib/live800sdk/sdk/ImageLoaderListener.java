package com.lornetec.live800lib.live800sdk.sdk;

import android.widget.ImageView;

/**
 * Set by the app to load chat images with its own image loader.
 */
public interface ImageLoaderListener {
    void loadImage(ImageView imageView, String url, boolean isGif, int placeholderResId);
}
