package app.util;

import android.content.Context;

/**
 * Event reporting. The statistics SDK is not part of the app, so each event is only logged. The
 * context is not used and may be null (ad callbacks can fire after their activity was released).
 */
public class AnalyticsUtils {
    private static final String TAG = "AnalyticsUtils";

    /**
     * Null arguments are logged as "null", so these calls do not throw.
     */
    public static void reportEvent(Context context, String eventId) {
        Logger.logInfo(TAG, "event " + eventId);
    }

    public static void reportEventWithResult(Context context, String eventId, String result) {
        Logger.logInfo(TAG, "event " + eventId + " result " + result);
    }

    public static void reportEventWithResultAndMessage(Context context, String eventId, String result, String message) {
        Logger.logInfo(TAG, "event " + eventId + " result " + result + " message " + message);
    }
}
