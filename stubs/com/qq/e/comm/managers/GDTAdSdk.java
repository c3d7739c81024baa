// Stand-in for the GDT ad SDK's entry point: init only records its arguments.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    public static Context initContext;
    public static String initAppId;

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
        initContext = context;
        initAppId = appId;
    }
}
