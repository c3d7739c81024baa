package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

import app.cleaner.ScanResult;
import app.util.MediaQuery;

/**
 * File-clean screen for videos: a three-column thumbnail grid with time sections; tapping a
 * thumbnail plays the video. The QQ and Weixin cleaners hand over their scan result in a static.
 */
public class VideoCleanActivity extends BaseFileCleanActivity {
    /**
     * Set by the caller just before it starts this activity, and consumed once in onCreate.
     */
    public static ScanResult pendingResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fileType 3 selects the grid, the "播放" menu entry and the video player on open.
        this.fileType = 3;
        this.titleResId = R.string.title_video_clean;
        this.layoutResId = R.layout.activity_file_clean;

        // With no handed-over result this loads from the media store, as init() does.
        setupViews(pendingResult);
        // Cleared after use so a later launch does not reuse an old result.
        pendingResult = null;
    }

    @Override
    public void loadFileList() {
        this.files = MediaQuery.queryVideos(this.context, this.sortMode);
    }
}
