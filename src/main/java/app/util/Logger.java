package app.util;

import android.util.Log;

/**
 * The app's log: one tag and message per line, through android.util.Log.
 */
public class Logger {

    public static void logVerbose(String tag, String msg) {
        // Log rejects a null message; String.valueOf turns null into the text "null".
        Log.v(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
