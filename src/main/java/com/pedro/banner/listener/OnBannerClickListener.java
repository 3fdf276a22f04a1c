package com.pedro.banner.listener;

import android.view.View;

/**
 * A tap on a banner page. position is the pager page; in cycle mode the first image is page 1.
 */
public interface OnBannerClickListener {
    void OnBannerClick(View view, int position);
}
