/*
 * Keeps UI and session state in static fields, so the whole process shares one copy. The fields
 * are plain statics with no locking, so callers on different threads must order their reads and
 * writes themselves. evaluatePageOpen and chatPageVisible have setters but no getters here.
 */
package com.lornetec.live800lib.session;

/**
 * Process-wide static switches, shared by every caller. All flags start false except
 * immediateEvaluation, which starts true.
 */
public class FeatureFlags {

    private static boolean evaluatePageOpen;
    private static boolean recordingVoice;
    private static boolean mediaPageOpen;
    private static boolean evaluationPending;
    /**
     * There is no setter, so isImmediateEvaluation always returns true.
     */
    private static boolean immediateEvaluation = true;
    private static boolean chatPageVisible;

    public static void setEvaluatePageOpen(boolean evaluatePageOpen) {
        FeatureFlags.evaluatePageOpen = evaluatePageOpen;
    }

    public static boolean isRecordingVoice() {
        return recordingVoice;
    }

    public static void setRecordingVoice(boolean recordingVoice) {
        FeatureFlags.recordingVoice = recordingVoice;
    }

    public static boolean isMediaPageOpen() {
        return mediaPageOpen;
    }

    public static void setMediaPageOpen(boolean mediaPageOpen) {
        FeatureFlags.mediaPageOpen = mediaPageOpen;
    }

    public static boolean isEvaluationPending() {
        return evaluationPending;
    }

    public static void setEvaluationPending(boolean evaluationPending) {
        FeatureFlags.evaluationPending = evaluationPending;
    }

    public static boolean isImmediateEvaluation() {
        return immediateEvaluation;
    }

    public static void setChatPageVisible(boolean chatPageVisible) {
        FeatureFlags.chatPageVisible = chatPageVisible;
    }
}
