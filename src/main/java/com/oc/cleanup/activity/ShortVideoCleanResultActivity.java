/*
 * Starts cleaning with the ScanResult left in the static cleanResultData and then clears it, so
 * callers must set it before this activity is created.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import app.cleaner.ScanResult;

public class ShortVideoCleanResultActivity extends BaseCleanResultActivity {
    public static ScanResult cleanResultData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startClean(cleanResultData);
        cleanResultData = null;
    }
}
