/* Stand-in for the Glide 3 API bundled with the live800 SDK (not served): disk cache strategies. */
package com.lornetec.third.glide.load.engine;

public enum DiskCacheStrategy {
    SOURCE
}
