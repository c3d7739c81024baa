/*
 * Plays one video full screen. newIntent packs the path into an intent, and onCreate reads it
 * back, binds the VideoView, wires its orientation and back callbacks to the activity and starts
 * playback. Start, stop and destroy are passed on to the view, and fullscreen is switched off in
 * portrait and on in landscape.
 */
package com.oc.cleanup.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.DeviceUtils;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.videoplayer.VideoView;

import app.video.VideoControlListener;

public class VideoPlayerActivity extends BaseActivity {
    @BindView(R.id.videoView)
    VideoView videoView;

    /**
     * The extra key set here must match the one read in onCreate.
     */
    public static Intent newIntent(Context packageContext, String videoPath) {
        Intent i = new Intent(packageContext, VideoPlayerActivity.class);
        i.putExtra("videoPath", videoPath);
        return i;
    }

    /**
     * Android calls this only when the manifest lets the activity handle the change itself;
     * otherwise the activity is recreated and onCreate turns fullscreen on again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding must follow setContentView, since the views it looks up live in that layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Null if the intent was not built with newIntent, and that null then goes to
        // startPlayVideo.
        String videoPath = intent.getStringExtra("videoPath");
        videoView.setOnVideoControlListener(new VideoControlListener() {
            @Override
            public void onToggleOrientation() {
                DeviceUtils.toggleOrientation(VideoPlayerActivity.this);
            }

            @Override
            public void onBack() {
                VideoPlayerActivity.this.onBackPressed();
            }
        });
        videoView.startPlayVideo(videoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        videoView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.onStop();
    }
}
