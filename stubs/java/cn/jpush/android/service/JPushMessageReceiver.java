/* Stand-in for JPush's message receiver (not served here). No push service exists here, so a test or
   the start run simulates a tapped notification by sending this receiver an intent whose extras
   carry the notification's title and content. onNotifyMessageOpened passes the tap on to the app as
   a JPushInterface.ACTION_NOTIFICATION_OPENED broadcast with the same extras; that broadcast itself
   is ignored here, so the receiver must not be registered for it. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_CONTENT = "cn.jpush.android.NOTIFICATION_CONTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) return;
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT);
        onNotifyMessageOpened(context, message);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_TITLE, message.notificationTitle)
                .putExtra(EXTRA_NOTIFICATION_CONTENT, message.notificationContent);
        context.sendBroadcast(opened);
    }
}
