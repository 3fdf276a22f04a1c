package com.pedro.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Put into a banner's ViewPager in place of its own scroller, so every page change, whether by
 * autoplay or after a swipe, takes BannerConfig.DURATION milliseconds.
 */
public class BannerScroller extends Scroller {

    public BannerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, BannerConfig.DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, BannerConfig.DURATION);
    }
}
