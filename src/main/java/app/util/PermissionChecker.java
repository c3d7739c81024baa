package app.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.oc.cleanup.service.SimpleAccessibilityService;

/**
 * The special permissions the app lock and cooling features need: usage access, drawing over
 * other apps, and the app's accessibility service.
 */
public class PermissionChecker {

    /**
     * Whether usage access (app ops GET_USAGE_STATS) is granted to this app.
     */
    public static boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports the mode instead of throwing when the op is denied.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            // Left at the default, the grant of the permission itself decides.
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        // MODE_IGNORED, MODE_ERRORED and any other mode count as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Whether the device has a usage access settings page to send the user to.
     */
    public static boolean isUsageAccessSupported(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Some devices have no activity for this action. Starting the intent there throws
        // ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Whether the app may draw over other apps; always true below Android 6, where it is granted
     * at install.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Whether SimpleAccessibilityService is switched on in the accessibility settings.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // A ':' separated list of flattened component names, or null or empty when none is on.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName ours = new ComponentName(context, SimpleAccessibilityService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        while (splitter.hasNext()) {
            // ComponentName equality accepts both "pkg/.Cls" and "pkg/pkg.Cls". A malformed entry
            // unflattens to null, which never equals ours.
            if (ours.equals(ComponentName.unflattenFromString(splitter.next()))) {
                return true;
            }
        }
        return false;
    }
}
