/*
 * Requests the storage permission on create and, once it is granted, starts cleaning with a null
 * scan result.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

public class SpeedupResultActivity extends BaseCleanResultActivity {
    @Override
    public void onPermissionsGranted() {
        startClean(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkStoragePermission();
    }
}
