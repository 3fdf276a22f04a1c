/* Stand-in for DKPlayer's progress store (not served): where a video view keeps each URL's
 * play position. */
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    public abstract void saveProgress(String url, long progress);
}
