package app.interstitial;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import app.util.Logger;

/**
 * Logs what the mediation layer reports for a loaded or shown ad. The manager may be null when
 * the SDK gives none; that is logged too.
 */
public class MediationHelper {
    public static final String TAG = "MediationHelper";

    /**
     * This method logs under this class's TAG, while the other two log under the caller's tag.
     */
    public static void onAdLoaded(MediationBaseManager manager) {
        // String concatenation prints a null manager as "null" instead of throwing.
        Logger.logVerbose(TAG, "ad loaded, mediation: " + manager);
    }

    public static void onAdShown(String tag, MediationBaseManager manager) {
        Logger.logVerbose(tag, "ad shown, mediation: " + manager);
    }

    public static void printMediationInfo(String tag, MediationBaseManager manager) {
        Logger.logVerbose(tag, "mediation: " + manager);
    }
}
