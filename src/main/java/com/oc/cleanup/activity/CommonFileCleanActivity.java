package com.oc.cleanup.activity;

import android.os.Bundle;

import app.util.MediaQuery;

import app.cleaner.ScanResult;

public class CommonFileCleanActivity extends BaseFileCleanActivity {
    /**
     * Set by the caller just before it starts this activity, and consumed once in onCreate.
     */
    public static ScanResult pendingResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fileType = 9;
        this.titleResId = 2131624014;
        this.layoutResId = 2131361832;

        setupViews(pendingResult);
        // Cleared after use so a later launch does not reuse an old result.
        pendingResult = null;
    }

    @Override
    public void loadFileList() {
        // The null arguments apply no filter, so all files are queried in the current sort mode.
        this.files = MediaQuery.queryFilesUnchecked(this.context, null, null, this.sortMode);
    }
}
