package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.util2.NotificationHelper;

/**
 * Notification permissions: whether the app may post notifications, whether its listener service
 * may read them, and the settings page that grants the latter.
 */
public class NotifyPermissionUtils {

    /**
     * Whether notifications from this app are switched on.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationHelper.areNotificationsEnabled(context);
    }

    /**
     * Whether the user has given this app notification access (its listener service is enabled).
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        // True when any listener service of this package is enabled, since the list holds package
        // names only.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Opens the notification access settings page.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Starting an activity from a context that is not an Activity throws unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
