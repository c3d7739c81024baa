package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * From Android 9 on, WebView refuses to share one data folder between processes of an app. Each
 * process other than the main one gets its own folder, suffixed with its process name.
 */
public class WebViewUtils {

    public static void setWebViewDataSuffix(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Application.getProcessName exists only from API 28, hence the version check above.
        String processName = Application.getProcessName();
        if (!context.getPackageName().equals(processName)) {
            // Must run before any WebView is created in this process. setDataDirectorySuffix
            // throws once WebView is in use.
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
