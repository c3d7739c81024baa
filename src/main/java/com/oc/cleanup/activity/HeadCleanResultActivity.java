/*
 * Runs a cleanup from a ScanResult left in static fields by whoever launches it. When pendingFlag
 * is set, the app cache is cleared first. Both statics are then reset, so the next launch does not
 * reuse them.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import app.cleaner.ScanResult;
import app.util.CacheUtils;

public class HeadCleanResultActivity extends BaseCleanResultActivity {
    public static ScanResult pendingData;
    public static boolean pendingFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (pendingFlag) {
            CacheUtils.clearAppCache(context);
        }

        startClean(pendingData);
        pendingData = null;
        pendingFlag = false;
    }
}
