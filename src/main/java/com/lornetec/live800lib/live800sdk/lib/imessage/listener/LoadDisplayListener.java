package com.lornetec.live800lib.live800sdk.lib.imessage.listener;

import android.widget.ImageView;

/**
 * Loads an image URL into a view for an adapter that has no image loader of its own.
 */
public interface LoadDisplayListener {

    void LoadDisplayFile(ImageView imageView, String url);
}
