/*
 * Result screen for notification cleaning that starts cleaning as soon as it is created, with no
 * scan result.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.Bundle;

import app.cleaner.ScanResult;

/**
 * 通知栏清理结果界面
 */
public class NotificationCleanResultActivity extends BaseCleanResultActivity {

    @Override
    public void startClean(ScanResult data) {
        super.startClean(data);

        Intent intent = new Intent();
        // After the base clean runs, broadcasts the NLSCONTROL action.
        intent.setAction("com.oc.cleanup.service.NLSCONTROL");
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startClean(null);
    }
}
