/*
 * Lists audio files for the shared file-cleaning screen. It takes a ScanResult from a static field
 * left by the launching code. It then clears that field so later launches start empty.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;

import com.oc.cleanup.R;

import app.cleaner.ScanResult;
import app.util.MediaQuery;

public class MusicCleanActivity extends BaseFileCleanActivity
{
    public static ScanResult pendingData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fileType = 4;
        titleResId = R.string.title_music_clean;
        layoutResId = R.layout.activity_file_clean;
        // The second argument tells restoreState whether any pending data was present.
        restoreState(pendingData, pendingData!=null);
        pendingData = null;
    }

    @Override
    public void loadFileList()
    {
        // The query uses the current sortMode, so re-running it gives the list in the current sort
        // order.
        files = MediaQuery.queryAudio(context, sortMode);
    }
}
