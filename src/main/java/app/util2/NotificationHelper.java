/*
 * Builds and posts the notifications for an app-update download, using the update library's
 * configuration. getConfig returns the DownloadManager's configuration, or a fresh default one
 * when there is no manager. Every show method posts under that configuration's notify id, so while
 * the id stays the same a later notification replaces an earlier one. On Android 8+,
 * buildNotification uses the configured channel id or "appUpdate". The download and simple methods
 * create that channel first; the install and progress methods rely on it already existing. The
 * install notification wraps the APK in a FileProvider content URI that opens the installer when
 * tapped.
 */
package app.util2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.config.UpdateConfiguration;

import com.azhon.appupdate.service.DownloadService;

import java.io.File;

/**
 * 操作 Notification 帮助类
 */
public final class NotificationHelper {

    /**
     * 创建 NotificationChannel 对象
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager notificationManager) {
        // Prefers the channel from the update configuration and otherwise makes a low-importance
        // "appUpdate" channel. Re-creating an existing channel id does not change its importance.
        NotificationChannel channel = getConfig().getNotificationChannel();
        if (channel == null) {
            channel = new NotificationChannel("appUpdate", "AppUpdate", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setShowBadge(true);
        }
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 构建一个 NotificationCompat.Builder 对象
     */
    public static NotificationCompat.Builder buildNotification(Context context, int icon, String title, String msg) {
        // Stays empty below Android 8, where the builder ignores the channel id.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getChannelId();
        }
        // Ongoing and not auto-cancelled by default; the show methods override this where the
        // notification should be dismissable.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(msg)
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * 取消一个 notification
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancel(getConfig().getNotifyId());
    }

    /**
     * 获取通知通道id
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String getChannelId() {
        // Falls back to "appUpdate" for a missing channel or an empty id, which matches the id
        // createChannel gives its default channel.
        NotificationChannel channel = getConfig().getNotificationChannel();
        if (channel == null) {
            return "appUpdate";
        } else {
            String channelId = channel.getId();
            return TextUtils.isEmpty(channelId) ? "appUpdate" : channelId;
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Without a DownloadManager, a new default configuration is built on every call, so nothing
     * set on it is kept.
     */
    @NonNull
    public static UpdateConfiguration getConfig() {
        return DownloadManager.getInstance() == null ? new UpdateConfiguration() : DownloadManager.getInstance().getConfiguration();
    }

    public static void showInstallNotification(
            Context context,
            int icon,
            String title,
            String msg,
            String authority,
            File apk) {
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Removes the earlier notification under the same id before posting the install one in its
        // place.
        manager.cancel(getConfig().getNotifyId());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FileProvider throws IllegalArgumentException unless the authority matches a declared
        // provider whose paths cover the APK.
        Uri apkUri = FileProvider.getUriForFile(context, authority, apk);
        // Lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // FLAG_CANCEL_CURRENT discards any earlier pending intent, so the newest APK URI is the
        // one opened. Android 12+ requires a mutability flag; nothing fills this intent in later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = buildNotification(context, icon, title, msg).setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Set after build, overriding setAutoCancel(false) from buildNotification, so a tap
        // dismisses it. It stays ongoing, so it cannot be swiped away.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(getConfig().getNotifyId(), notification);
    }


    /**
     * Posts a dismissable notification with sound, creating the channel first on Android 8+.
     */
    public static void showDownloadNotification(Context context, int icon, String title, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager);
        }
        // Tapping the notification starts DownloadService (immutable, as Android 12+ requires a
        // mutability flag).
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, new Intent(context, DownloadService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = buildNotification(context, icon, title, msg)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND);
        manager.notify(getConfig().getNotifyId(), builder.build());
    }


    /**
     * Keeps buildNotification's ongoing defaults and adds sound; it creates the channel first on
     * Android 8+.
     */
    public static void showSimpleNotification(Context context, int icon, String title, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager);
        }
        NotificationCompat.Builder builder = buildNotification(context, icon, title, msg).setDefaults(Notification.DEFAULT_SOUND);
        manager.notify(getConfig().getNotifyId(), builder.build());
    }


    /**
     * Does not create the channel, so on Android 8+ it relies on an earlier call having done so. A
     * max of -1 makes the bar indeterminate; max 100 with progress 40 shows 40%.
     */
    public static void showProgressNotification(Context context, int icon, String title, String msg, int max, int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = buildNotification(context, icon, title, msg)
                .setProgress(max, progress, max == -1);
        manager.notify(getConfig().getNotifyId(), builder.build());
    }
}
