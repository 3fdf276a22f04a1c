/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): the animation handed to a
 * target with its resource; none is ever given (null). */
package com.lornetec.third.glide.request.animation;

public interface GlideAnimation<R> {
}
