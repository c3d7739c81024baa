package app.util;

import android.app.Application;
import android.content.Context;

/**
 * Push service start-up. The push SDK is not part of the app, so both steps are only logged.
 */
public class PushInitializer {
    private static final String TAG = "PushInitializer";

    /**
     * Both methods only log, so calling them any number of times changes nothing.
     */
    public static void initAccs(Application application) {
        Logger.logInfo(TAG, "initAccs " + application.getPackageName());
    }

    public static void initPush(Context context) {
        Logger.logInfo(TAG, "initPush " + context.getPackageName());
    }
}
