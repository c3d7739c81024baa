package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

import app.util.MediaQuery;

/**
 * File-clean screen for APK files; each row shows the package's label and icon. The base class
 * does the listing and deleting.
 */
public class ApkCleanActivity extends BaseFileCleanActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fileType 7 makes the list rows show the label, icon and "文件: path". These fields must
        // be set before init(), which reads them.
        this.fileType = 7;
        this.titleResId = R.string.title_apk_clean;
        this.layoutResId = R.layout.activity_file_clean;
        init();
    }

    @Override
    public void loadFileList() {
        // Replaces the whole list, sorted by the current sortMode.
        this.files = MediaQuery.queryApks(this.context, this.sortMode);
    }
}
