// Stand-in for the Umeng common SDK's UMConfigure: records the call and logs it, sends nothing.
package com.umeng.commonsdk;

import android.util.Log;

public class UMConfigure {
    public static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        Log.i("UMConfigure", "setLogEnabled " + enabled);
    }
}
