/*
 * Lists archive files from a media query ordered by sortMode; fileType, title and layout are
 * assigned before init() is called.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

import app.util.MediaQuery;

public class ZipCleanActivity extends BaseFileCleanActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fileType = 6;
        this.titleResId = R.string.title_activity_zip_clean;
        this.layoutResId = R.layout.activity_file_clean;
        init();
    }

    @Override
    public void loadFileList() {
        files = MediaQuery.queryArchives(context, this.sortMode);
    }
}
