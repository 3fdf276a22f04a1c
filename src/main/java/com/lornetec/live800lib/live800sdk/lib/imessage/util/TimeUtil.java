package com.lornetec.live800lib.live800sdk.lib.imessage.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for the chat list.
 */
public class TimeUtil {

    /**
     * Describes a time relative to now: under a minute (or in the future) "刚刚", under an hour
     * "N分钟前", earlier today "今天 HH:mm", yesterday "昨天 HH:mm", otherwise "yyyy-MM-dd HH:mm".
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < 60 * 1000) {
            return "刚刚";
        }
        if (span < 60 * 60 * 1000) {
            return (span / (60 * 1000)) + "分钟前";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayStart = calendar.getTimeInMillis();
        String hourMinute = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
        if (millis >= todayStart) {
            return "今天 " + hourMinute;
        }
        if (millis >= yesterdayStart) {
            return "昨天 " + hourMinute;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
