/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): a target that receives the
 * loaded resource. */
package com.lornetec.third.glide.request.target;

import com.lornetec.third.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {
    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);
}
