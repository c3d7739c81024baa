// Stand-in for the AppUpdate library's UpdateConfiguration: the notification settings of the download.
package com.azhon.appupdate.config;

import android.app.NotificationChannel;

public class UpdateConfiguration {
    private NotificationChannel notificationChannel;
    private int notifyId = 1011;

    // Null: the notification helper then makes its default channel.
    public NotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
