/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): a request for one model
 * that loads as a drawable, or turns into a bitmap or GIF request; handed on to Glide 4. */
package com.lornetec.third.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

public class DrawableTypeRequest<M> extends GenericRequestBuilder<M, DrawableTypeRequest<M>> {

    DrawableTypeRequest(RequestManager manager, M model) {
        super(manager, model);
    }

    public BitmapRequestBuilder<M, Bitmap> asBitmap() {
        return new BitmapRequestBuilder<>(manager, model);
    }

    public GifRequestBuilder<M> asGif() {
        return new GifRequestBuilder<>(manager, model);
    }

    public void into(ImageView view) {
        manager.load(model).apply(options).into(view);
    }
}
