/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): the options every request
 * builder shares, kept as Glide 4 RequestOptions. */
package com.lornetec.third.glide;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lornetec.third.glide.load.engine.DiskCacheStrategy;

public abstract class GenericRequestBuilder<M, B extends GenericRequestBuilder<M, B>> {
    final RequestManager manager;
    final M model;
    RequestOptions options = new RequestOptions();

    GenericRequestBuilder(RequestManager manager, M model) {
        this.manager = manager;
        this.model = model;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return self();
    }

    public B error(int resourceId) {
        options = options.error(resourceId);
        return self();
    }

    public B dontAnimate() {
        options = options.dontAnimate();
        return self();
    }

    /** SOURCE (the only strategy used) caches the original data, which Glide 4 calls DATA. */
    public B diskCacheStrategy(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
        return self();
    }
}
