/* Stand-in for the DKPlayer video view (not served): plays a URL with android.media.MediaPlayer on a
 * TextureView, reports play states to its controller and listeners. Only the members the app calls. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.GestureVideoController;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /**
     * onPlayerStateChanged is never called in this stub, because it has no full-screen or
     * small-window modes; DKPlayer calls it when the view switches between those modes.
     */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    protected String mUrl;
    protected long mCurrentPosition;
    protected ProgressManager mProgressManager;

    private MediaPlayer mPlayer;
    private Surface mSurface;
    private GestureVideoController mController;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mIsMute;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DKPlayer picks its player and render view through configurable factories, but this stub
        // always plays through android.media.MediaPlayer on a TextureView.
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                mSurface = new Surface(st);
                if (mPlayer != null) mPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (mPlayer != null) mPlayer.setSurface(null);
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(texture, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Puts the controller over the video and sends it the current state. */
    public void setVideoController(GestureVideoController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        if (controller == null) return;
        if (controller.getParent() instanceof ViewGroup) ((ViewGroup) controller.getParent()).removeView(controller);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.setMediaPlayer(new ControlWrapper(this));
        controller.setPlayState(mCurrentPlayState);
    }

    /** Prepares the URL when idle or failed (playback then starts once prepared), else plays on. */
    public void start() {
        if (mPlayer == null || mCurrentPlayState == STATE_ERROR) {
            startPrepare();
        } else if (mCurrentPlayState == STATE_PREPARED || mCurrentPlayState == STATE_PAUSED
                || mCurrentPlayState == STATE_PLAYBACK_COMPLETED || mCurrentPlayState == STATE_BUFFERING
                || mCurrentPlayState == STATE_BUFFERED) {
            mPlayer.start();
            setKeepScreenOn(true);
            setPlayState(STATE_PLAYING);
        }
    }

    private void startPrepare() {
        releasePlayer();
        if (mUrl == null || mUrl.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> onPrepared());
        mPlayer.setOnCompletionListener(mp -> onCompletion());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            setKeepScreenOn(false);
            setPlayState(STATE_ERROR);
            return true;
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setPlayState(STATE_BUFFERED);
            return true;
        });
        applyVolume();
        if (mSurface != null) mPlayer.setSurface(mSurface);
        setPlayState(STATE_PREPARING);
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setPlayState(STATE_ERROR);
        }
    }

    /** Called when the player is ready: goes to the saved position and starts playing. */
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) mPlayer.seekTo((int) mCurrentPosition);
        start();
    }

    /** Called when playback reaches the end. */
    public void onCompletion() {
        setKeepScreenOn(false);
        mCurrentPosition = 0;
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    public void pause() {
        if (mPlayer != null && (mCurrentPlayState == STATE_PLAYING || mCurrentPlayState == STATE_BUFFERING
                || mCurrentPlayState == STATE_BUFFERED)) {
            mPlayer.pause();
            setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mPlayer != null && mCurrentPlayState == STATE_PAUSED) {
            mPlayer.start();
            setKeepScreenOn(true);
            setPlayState(STATE_PLAYING);
        }
    }

    /** Stops playback, keeps the position (and hands it to the progress manager) and goes idle. */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) return;
        if (mPlayer != null && mCurrentPlayState != STATE_PLAYBACK_COMPLETED && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_PREPARING) {
            mCurrentPosition = mPlayer.getCurrentPosition();
        }
        if (mProgressManager != null && mUrl != null) mProgressManager.saveProgress(mUrl, mCurrentPosition);
        releasePlayer();
        setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mPlayer == null) return;
        mPlayer.setOnPreparedListener(null);
        mPlayer.setOnCompletionListener(null);
        mPlayer.setOnErrorListener(null);
        mPlayer.setOnInfoListener(null);
        mPlayer.release();
        mPlayer = null;
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
        applyVolume();
    }

    private void applyVolume() {
        float volume = mIsMute ? 0f : 1f;
        if (mPlayer != null) mPlayer.setVolume(volume, volume);
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    /** There is no full-screen mode, so back is never consumed here. */
    public boolean onBackPressed() {
        return false;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.remove(listener);
    }

    /** Duration in ms, 0 while no prepared media is loaded. */
    public long getDuration() {
        return mPlayer != null && mCurrentPlayState >= STATE_PREPARED ? mPlayer.getDuration() : 0;
    }

    /** Play position in ms; the kept position while no prepared media is loaded. */
    public long getCurrentPosition() {
        return mPlayer != null && mCurrentPlayState >= STATE_PREPARED ? mPlayer.getCurrentPosition() : mCurrentPosition;
    }

    public void seekTo(long position) {
        mCurrentPosition = position;
        if (mPlayer != null && mCurrentPlayState >= STATE_PREPARED) mPlayer.seekTo((int) position);
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mController != null) mController.setPlayState(playState);
        for (OnStateChangeListener l : new ArrayList<>(mListeners)) l.onPlayStateChanged(playState);
    }
}
