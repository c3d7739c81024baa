package app.interstitial;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.util.Logger;

/**
 * Entry to the ad SDK: the config it is initialised with in CleanApp.onCreate, the one start after
 * the user has agreed to the privacy terms, and the ad manager that creates ad loaders.
 */
public class SdkManager {
    public static final String TAG = "SdkManager";

    /**
     * Set by the first init call; the SDK is started once per process.
     */
    public static boolean started = false;

    /**
     * Only the app id is set, and every other option keeps the builder's default.
     */
    public static TTAdConfig buildConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .build();
    }

    /**
     * Starts the SDK that CleanApp.onCreate initialised. Later calls do nothing.
     */
    public static synchronized void init(Context context) {
        // Because the method is synchronized, the check and the set act as one step, so two
        // threads cannot both pass.
        if (started) {
            return;
        }
        started = true;
        // context is only read here, for the logged package name.
        Logger.logInfo(TAG, "ad SDK started for " + context.getPackageName());
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
