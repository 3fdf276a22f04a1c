/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): a bitmap request, handed
 * on to Glide 4's asBitmap(). */
package com.lornetec.third.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornetec.third.glide.load.DecodeFormat;
import com.lornetec.third.glide.request.target.SimpleTarget;

public class BitmapRequestBuilder<M, R> extends GenericRequestBuilder<M, BitmapRequestBuilder<M, R>> {

    BitmapRequestBuilder(RequestManager manager, M model) {
        super(manager, model);
    }

    public BitmapRequestBuilder<M, R> format(DecodeFormat format) {
        options = options.format(com.bumptech.glide.load.DecodeFormat.valueOf(format.name()));
        return this;
    }

    /**
     * Both into methods return nothing here, whereas Glide 3's into returns the target.
     */
    public void into(ImageView view) {
        manager.asBitmap().load(model).apply(options).into(view);
    }

    public void into(SimpleTarget<Bitmap> target) {
        manager.asBitmap().load(model).apply(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                target.onResourceReady(resource, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
