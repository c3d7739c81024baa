/*
 * Runs the cleanup handed over through a static field as soon as the screen is created.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import app.cleaner.ScanResult;

public class QQCleanResultActivity extends BaseCleanResultActivity {
    public static ScanResult pendingCleanInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startClean(pendingCleanInfo);
        // Cleared so that no later creation reuses it.
        pendingCleanInfo = null;
    }
}
