package com.lornetec.live800lib.session;

/**
 * Process-wide static switches, shared by every caller. All flags start false except auto-scroll,
 * which starts true.
 */
public class FeatureFlags {

    private static boolean loggingEnabled;
    private static boolean humanSwitchEnabled;
    private static boolean soundEnabled;
    private static boolean vibrationEnabled;
    /**
     * This class offers no setter for this flag, so it stays true.
     */
    private static boolean autoScrollEnabled = true;
    private static boolean notificationEnabled;

    public static void setLoggingEnabled(boolean loggingEnabled) {
        FeatureFlags.loggingEnabled = loggingEnabled;
    }

    public static boolean isHumanSwitchEnabled() {
        return humanSwitchEnabled;
    }

    public static void setHumanSwitchEnabled(boolean humanSwitchEnabled) {
        FeatureFlags.humanSwitchEnabled = humanSwitchEnabled;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        FeatureFlags.soundEnabled = soundEnabled;
    }

    public static boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public static void setVibrationEnabled(boolean vibrationEnabled) {
        FeatureFlags.vibrationEnabled = vibrationEnabled;
    }

    public static boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }

    public static void setNotificationEnabled(boolean notificationEnabled) {
        FeatureFlags.notificationEnabled = notificationEnabled;
    }
}
