/*
 * Common-file screen: onCreate builds its views from pendingResult and then clears it, so a later
 * launch does not reuse it. loadFileList asks MediaQuery for files with both filter arguments
 * null, ordered by sortMode.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

import app.util.MediaQuery;

import app.cleaner.ScanResult;

public class CommonFileCleanActivity extends BaseFileCleanActivity {
    /**
     * Static hand-off, read once in onCreate and cleared there.
     */
    public static ScanResult pendingResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fileType = 9;
        this.titleResId = R.string.title_common_file_clean;
        this.layoutResId = R.layout.activity_file_clean;

        setupViews(pendingResult);
        pendingResult = null;
    }

    @Override
    public void loadFileList() {
        this.files = MediaQuery.queryFilesUnchecked(this.context, null, null, this.sortMode);
    }
}
