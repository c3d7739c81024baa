// Stand-in for the Pangle (TT) ad SDK's entry point: only the members this app uses; every load answers no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public static Context initContext;
    public static TTAdConfig initConfig;

    private static final TTAdManager AD_MANAGER = context -> new NoFillAdNative();

    private TTAdSdk() {
    }

    /**
     * Only records its arguments, while the real SDK starts up here.
     */
    public static void init(Context context, TTAdConfig config) {
        initContext = context;
        initConfig = config;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
