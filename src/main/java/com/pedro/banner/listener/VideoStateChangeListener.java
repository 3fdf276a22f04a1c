package com.pedro.banner.listener;

/**
 * Told each play state of a banner page's video (VideoView's STATE_ values, 3 = playing).
 */
public interface VideoStateChangeListener {
    void onVideoStateChange(int status);
}
