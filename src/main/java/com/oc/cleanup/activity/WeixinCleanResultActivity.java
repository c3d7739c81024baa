/*
 * Cleans the ScanResult left in pendingResult, then clears it so each hand-off is used once; if
 * none was set, startClean gets null.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import app.cleaner.ScanResult;

public class WeixinCleanResultActivity extends BaseCleanResultActivity {
    public static ScanResult pendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startClean(pendingResult);
        pendingResult = null;
    }
}
