/*
 * Big-file screen: onCreate sets the file type, title and layout on BaseFileCleanActivity before
 * init, and loadFileList fills files with MediaQuery results above 10485760 (10 × 1024 × 1024),
 * ordered by sortMode.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

import app.util.MediaQuery;

public class BigFileCleanActivity extends BaseFileCleanActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fileType = 5;
        this.titleResId = R.string.title_big_file_clean;
        this.layoutResId = R.layout.activity_file_clean;

        init();
    }

    @Override
    public void loadFileList() {
        this.files = MediaQuery.queryFilesLargerThan(this.context, 10485760L, this.sortMode);
    }
}
