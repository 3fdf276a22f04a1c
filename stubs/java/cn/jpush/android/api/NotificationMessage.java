/* Stand-in for JPush's notification bean (not served here). */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
}
