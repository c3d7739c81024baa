package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Device, app and screen facts (the device-info request fields among them) and two small view
 * helpers.
 */
public class DeviceUtils {

    /**
     * The label of an installed app, or "" when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * From Android 11 on, a package hidden by package visibility rules reads as not installed;
     * getAppName then gives "".
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Width x height in pixels, e.g. "1080x2340".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read from the current configuration, so the numbers swap on rotation: "1080x2340"
        // becomes "2340x1080".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Screen height in pixels for the current orientation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The device id, or "" without READ_PHONE_STATE and from Android 10 on, where ordinary apps
     * may no longer read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Checked before TelephonyManager is asked, since from Android 10 on the call throws
        // SecurityException even with the permission.
        if (!canReadPhoneIds(context)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, for example on devices without telephony, and that becomes
        // "".
        return nullToEmpty(tm.getDeviceId());
    }

    /**
     * The subscriber id of the SIM, or "" under the same limits as getImei.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!canReadPhoneIds(context)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return nullToEmpty(tm.getSubscriberId());
    }

    /**
     * The Wi-Fi MAC address as the system reports it (a fixed placeholder from Android 6 on).
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // The application context is used, because a Wi-Fi service taken from an activity context
        // can keep that activity alive on older releases.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Both a null connection info and a null address become "".
        return info == null ? "" : nullToEmpty(info.getMacAddress());
    }

    /**
     * Settings.Secure.ANDROID_ID, or "none" when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidIdOrNone(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both null and an empty string map to "none".
        return TextUtils.isEmpty(androidId) ? "none" : androidId;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g" or "mobile" for the active connection, "none" without one,
     * "other" for any other transport.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, for example in airplane
        // mode.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Ethernet and Bluetooth, for example, give "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        // The subtype names the radio technology; unknown or newer values fall through to
        // "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, calls over Wi-Fi, is counted as "4g".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * The default locale as a BCP 47 tag, e.g. "zh-CN".
     */
    public static String getLocaleTag() {
        // toLanguageTag uses hyphens: Locale.SIMPLIFIED_CHINESE gives "zh-CN", not the "zh_CN" of
        // toString.
        return getLocale().toLanguageTag();
    }

    /**
     * Switches the activity between portrait and landscape, starting from the orientation it
     * shows now.
     */
    public static void toggleOrientation(Activity activity) {
        // Any orientation other than landscape, undefined included, switches to landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A fixed requested orientation stops the activity from following the sensor until it
            // is set again.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeFromParent(View view) {
        // instanceof is false for a null parent, so a detached view is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static boolean canReadPhoneIds(Context context) {
        // The version test comes first, so the permission is checked only where the ids can still
        // be read.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
