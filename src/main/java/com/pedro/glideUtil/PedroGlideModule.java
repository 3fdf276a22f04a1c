package com.pedro.glideUtil;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: from it Glide's annotation processor generates GlideApp in this
 * package, through which the app loads its pictures with Glide's default settings.
 */
@GlideModule
public final class PedroGlideModule extends AppGlideModule {

    /**
     * No module is declared in the manifest, so Glide need not look there.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
