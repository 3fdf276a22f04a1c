/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): an animated GIF request,
 * handed on to Glide 4's asGif(). */
package com.lornetec.third.glide;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

public class GifRequestBuilder<M> extends GenericRequestBuilder<M, GifRequestBuilder<M>> {

    GifRequestBuilder(RequestManager manager, M model) {
        super(manager, model);
    }

    public void into(ImageView view) {
        manager.asGif().load(model).apply(options).into(view);
    }
}
