// Stand-in for the Baidu mobile statistics SDK's StatService: records the calls and logs them, sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static String appKey;
    public static String appChannel;
    public static boolean autoTraced;

    public static void setAppKey(String key) {
        appKey = key;
        Log.i(TAG, "setAppKey " + key);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        appChannel = channel;
        Log.i(TAG, "setAppChannel " + channel + ", save " + saveChannelWithCode);
    }

    public static void autoTrace(Context context) {
        autoTraced = true;
        Log.i(TAG, "autoTrace");
    }
}
