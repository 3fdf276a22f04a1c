/*
 * Plays one audio file at a time and keeps playback in step with Android audio focus. startMp3
 * creates a single MediaPlayer lazily, reuses it through stop and reset for later files, and asks
 * for transient focus once playback has begun. stopMp3 or a failed load releases the player. Focus
 * callbacks pause or resume it, and each start or stop is reported to the Mp3Listener.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lornetec.live800lib.util.LogProxy;

import java.io.IOException;

public class MediaPlay implements AudioManager.OnAudioFocusChangeListener {

    public interface Mp3Listener {
        void onMp3Start();

        void onMp3Stop();
    }

    /**
     * Receives start and stop events from playback, focus changes and completion; setListener can
     * swap it at any time.
     */
    private Mp3Listener listener;

    /**
     * Resumes a paused player when focus is gained and pauses a playing one on any loss, reporting
     * only when the state actually changes; with no player it does nothing.
     */
    private void doAudioFocus(int focusChange) {
        if (mp3 == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN:
                if (!mp3.isPlaying()) {
                    mp3.start();
                    listener.onMp3Start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_NONE:
                if (mp3.isPlaying()) {
                    mp3.pause();
                    listener.onMp3Stop();
                }
                break;
            default:
                break;
        }
    }

    public MediaPlay(Context context, Mp3Listener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public void setListener(Mp3Listener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        if (mp3 != null) {
            return mp3.isPlaying();
        }
        return false;
    }

    private AudioManager audioManager;//音频管理器
    /**
     * Null until startMp3 creates it, and set back to null whenever it is released.
     */
    private MediaPlayer mp3 = null;

    @Override
    public void onAudioFocusChange(int focuschange) {
        doAudioFocus(focuschange);
    }

    public void startMp3(String dirAudio) {
        if (mp3 == null) {
            mp3 = new MediaPlayer();
            mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  //播完语音抽象焦点
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    audioManager.abandonAudioFocus(MediaPlay.this);
                    listener.onMp3Stop();
                }
            });
        } else {
            // reset returns the reused player to the idle state so a new data source can be set;
            // the earlier focus request is given up first.
            mp3.stop();
            mp3.reset();
            audioManager.abandonAudioFocus(this);
        }
        try {
            mp3.setDataSource(dirAudio);
            mp3.prepare();
            mp3.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);//获取焦点
            listener.onMp3Start();
        } catch (IOException e) {
            e.printStackTrace();
            mp3.release();
            mp3 = null;
        }
    }

    /**
     * Stops and notifies only while playing. It always releases the player, so the next startMp3
     * creates a new one.
     */
    public void stopMp3() {
        try {
            if (mp3 != null) {
                if (mp3.isPlaying()) {
                    mp3.stop();
                    audioManager.abandonAudioFocus(this);
                    listener.onMp3Stop();
                }
                // Focus is also given up for a player that is not playing, for example one paused
                // by a focus loss.
                audioManager.abandonAudioFocus(this);
                mp3.release();
                mp3 = null;
            }
        } catch (IllegalStateException e) {
            LogProxy.logErrorWithCause("MediaPlay", "stopMp3 failed.", e);
            mp3.release();
            mp3 = null;
            audioManager.abandonAudioFocus(this);
            listener.onMp3Stop();
        }
    }
}
