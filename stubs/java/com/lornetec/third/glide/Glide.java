/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): each request is handed
 * on to the served Glide 4 (com.bumptech.glide). */
package com.lornetec.third.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

public class Glide {
    private final RequestManager mManager;

    private Glide(RequestManager manager) {
        mManager = manager;
    }

    public static Glide with(Context context) {
        return new Glide(com.bumptech.glide.Glide.with(context));
    }

    public DrawableTypeRequest<String> load(String url) {
        return new DrawableTypeRequest<>(mManager, url);
    }

    public DrawableTypeRequest<Integer> load(Integer resourceId) {
        return new DrawableTypeRequest<>(mManager, resourceId);
    }
}
