/*
 * Records microphone audio as AMR narrow-band at 8 kHz into a new temporary .amr file, exposing
 * the file path, a success flag and the current peak amplitude. The flag is cleared at the start
 * of each recording and set only once the recorder has started, so stopRecord reports whether the
 * last start got that far.
 */
package com.lornetec.live800lib.live800sdk.ui.mode.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;

import com.lornetec.live800lib.util.CacheFileManager;
import com.lornetec.live800lib.util.LogProxy;

import java.io.IOException;

public class MediaRecord {

    private MediaRecorder recorder = null;
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private Uri mUri = null;
    private String filePath = "";
    private boolean isSuccess = false;

    /**
     * Returns 0 when no recorder exists, otherwise the peak amplitude sampled since the previous
     * call.
     */
    public double getAmplitude() {
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public void startRecording(Context context) throws IOException {
        // Cleared first so that an IOException from prepare leaves the flag false.
        isSuccess = false;
        filePath = CacheFileManager.getInstance().createTempFilePath(".amr");
        // An existing recorder is stopped and released before a fresh one is built, since each
        // recording writes to a new file path.
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            recorder = new MediaRecorder();
        }

        // The setters follow MediaRecorder's required order: source, output format, encoder and
        // sampling rate, then output file, before prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
        recorder.setOutputFile(filePath);
        recorder.prepare();
        recorder.start();
        isSuccess = true;
    }

    public boolean stopRecord() {
        if (recorder != null) {

            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            // Errors from stop are reported rather than thrown, so release still runs and the
            // reference is cleared.
            try {
                recorder.stop();
            } catch (Exception e) {
                LogProxy.reportException(e);
            }

            recorder.release();
            recorder = null;
        }

        return isSuccess;
    }
}
