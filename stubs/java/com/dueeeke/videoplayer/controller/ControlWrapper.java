/* Stand-in for DKPlayer's ControlWrapper (not served): the playback commands that controller
 * components may give to the video view they sit on. */
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {
    private final VideoView mVideoView;

    public ControlWrapper(VideoView videoView) {
        mVideoView = videoView;
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public long getDuration() {
        return mVideoView.getDuration();
    }

    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void seekTo(long position) {
        mVideoView.seekTo(position);
    }
}
