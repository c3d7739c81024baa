package com.oc.cleanup.widget.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import app.video.VideoControlListener;

/**
 * A full-screen player for one local video file: the platform VideoView underneath, a title bar
 * with back button and file name, and a bottom bar with play/pause, position, seek bar, duration
 * and a full-screen button. A tap shows or hides the bars; while playing they hide after 3 s.
 */
public class VideoView extends FrameLayout {

    /**
     * Milliseconds the bars stay up while playing before they hide.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Milliseconds between position refreshes while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final android.widget.VideoView surface;
    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final TextView titleText;
    private final ImageView playButton;
    private final ControlIcon playIcon;
    private final TextView currentText;
    private final TextView durationText;
    private final SeekBar seekBar;
    private final TextView errorText;

    private VideoControlListener listener;
    // The user wants the video running
    private boolean playing;
    /**
     * While a finger is on the seek bar, updateProgress leaves the bar and time text alone so the
     * thumb does not jump under the finger.
     */
    private boolean trackingSeek;
    /**
     * Set only by onStop. A first onStart, with no onStop before it, does nothing.
     */
    private boolean stopped;
    private boolean resumeOnStart;
    /**
     * Position in ms taken in onStop, restored by onStart.
     */
    private int savedPosition;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The chain re-posts only while playing, so after pause or completion it ends after
            // one more run.
            if (playing) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int barHeight = dp(48);

        surface = new android.widget.VideoView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        errorText = new TextView(context);
        errorText.setTextColor(Color.WHITE);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        errorText.setText("视频无法播放");
        errorText.setVisibility(GONE);
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Title bar: back, file name
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x80000000);
        ImageView backButton = createButton(new ControlIcon(ControlIcon.BACK));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        topBar.addView(backButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

        // Bottom bar: play/pause, position, seek bar, duration, full screen
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x80000000);
        playIcon = new ControlIcon(ControlIcon.PLAY);
        playButton = createButton(playIcon);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    pause();
                } else {
                    play();
                }
            }
        });
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        currentText = createTimeText();
        bottomBar.addView(currentText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Programmatic updates set the time text in updateProgress already. Only user
                // drags need it here.
                if (fromUser) {
                    currentText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                trackingSeek = true;
                // Bars stay visible for as long as the thumb is held.
                removeCallbacks(hideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                trackingSeek = false;
                // Seeks once on release rather than on every move of the thumb.
                surface.seekTo(bar.getProgress());
                scheduleHide();
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        durationText = createTimeText();
        bottomBar.addView(durationText);
        ImageView fullScreenButton = createButton(new ControlIcon(ControlIcon.FULL_SCREEN));
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToggleOrientation();
                }
            }
        });
        bottomBar.addView(fullScreenButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));

        surface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = surface.getDuration();
                // Max is the duration in ms, so progress and current position use the same unit.
                seekBar.setMax(duration);
                durationText.setText(formatTime(duration));
                updateProgress();
            }
        });
        surface.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                playIcon.setType(ControlIcon.PLAY);
                // Shows the end time. With playing false, scheduleHide posts nothing, so the bars
                // stay up.
                seekBar.setProgress(seekBar.getMax());
                currentText.setText(formatTime(seekBar.getMax()));
                setControlsVisible(true);
            }
        });
        surface.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError();
                // Returning true marks the error handled, so the platform VideoView shows no
                // dialog of its own.
                return true;
            }
        });

        // A tap on the picture shows or hides the bars
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bars always share one visibility, so the top bar's state stands for both.
                setControlsVisible(topBar.getVisibility() != VISIBLE);
            }
        });
        currentText.setText(formatTime(0));
        durationText.setText(formatTime(0));
    }

    public void setOnVideoControlListener(VideoControlListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the file and starts playing as soon as it is prepared.
     */
    public void startPlayVideo(String path) {
        // A null or empty path goes straight to the error text without touching the surface.
        if (TextUtils.isEmpty(path)) {
            showError();
            return;
        }
        errorText.setVisibility(GONE);
        titleText.setText(new File(path).getName());
        surface.setVideoPath(path);
        // Called before preparation ends. The platform VideoView holds the start request and
        // begins once the file is prepared.
        play();
    }

    /**
     * Brings the video back after onStop: same position, running again if it was running.
     */
    public void onStart() {
        if (!stopped) {
            return;
        }
        stopped = false;
        surface.seekTo(savedPosition);
        if (resumeOnStart) {
            play();
        }
    }

    /**
     * Pauses and remembers the position for onStart.
     */
    public void onStop() {
        stopped = true;
        // Read before playing is cleared below, otherwise onStart would never resume.
        resumeOnStart = playing;
        // Position is taken before pausing, in ms.
        savedPosition = surface.getCurrentPosition();
        surface.pause();
        playing = false;
        playIcon.setType(ControlIcon.PLAY);
        removeCallbacks(progressUpdater);
        removeCallbacks(hideControls);
    }

    public void onDestroy() {
        removeCallbacks(progressUpdater);
        removeCallbacks(hideControls);
        surface.stopPlayback();
    }

    private void play() {
        surface.start();
        playing = true;
        playIcon.setType(ControlIcon.PAUSE);
        // Removing first keeps a single updater chain even when play is called twice.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        scheduleHide();
    }

    private void pause() {
        surface.pause();
        playing = false;
        playIcon.setType(ControlIcon.PLAY);
        removeCallbacks(hideControls);
        // The bars stay up, since scheduleHide posts nothing while paused.
        setControlsVisible(true);
    }

    private void showError() {
        playing = false;
        playIcon.setType(ControlIcon.PLAY);
        removeCallbacks(progressUpdater);
        errorText.setVisibility(VISIBLE);
        setControlsVisible(true);
    }

    private void updateProgress() {
        if (trackingSeek) {
            return;
        }
        int position = surface.getCurrentPosition();
        seekBar.setProgress(position);
        currentText.setText(formatTime(position));
    }

    /**
     * Bars that become visible are hidden again after HIDE_DELAY, but only while playing.
     */
    private void setControlsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        if (visible) {
            scheduleHide();
        }
    }

    private void scheduleHide() {
        removeCallbacks(hideControls);
        if (playing) {
            postDelayed(hideControls, HIDE_DELAY);
        }
    }

    private ImageView createButton(Drawable icon) {
        ImageView button = new ImageView(getContext());
        button.setImageDrawable(icon);
        button.setScaleType(ImageView.ScaleType.CENTER);
        return button;
    }

    private TextView createTimeText() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(4), 0, dp(4), 0);
        return text;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Whole seconds only, with hours shown only when needed: 75000 gives "01:15" and 3725000 gives
     * "1:02:05". Locale.US keeps the digits ASCII.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The controller's white icons, drawn as paths: back arrow, play triangle, pause bars and the
     * four corners of the full-screen sign.
     */
    private class ControlIcon extends Drawable {
        static final int BACK = 0;
        static final int PLAY = 1;
        static final int PAUSE = 2;
        static final int FULL_SCREEN = 3;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * 24 dp square, the size the CENTER scale type draws inside a button.
         */
        private final int size = dp(24);
        private int type;

        ControlIcon(int type) {
            this.type = type;
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(dp(2));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setType(int type) {
            this.type = type;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float l = b.left;
            float t = b.top;
            // Both axes use the width, so shapes assume square bounds, as the equal intrinsic
            // width and height give.
            float s = b.width();
            path.reset();
            // Coordinates are fractions of the size. At 72 px (24 dp at density 3) the play
            // triangle spans x from 21.6 to 57.6.
            if (type == BACK) {
                paint.setStyle(Paint.Style.STROKE);
                path.moveTo(l + s * 0.62f, t + s * 0.2f);
                path.lineTo(l + s * 0.32f, t + s * 0.5f);
                path.lineTo(l + s * 0.62f, t + s * 0.8f);
            } else if (type == PLAY) {
                paint.setStyle(Paint.Style.FILL);
                path.moveTo(l + s * 0.3f, t + s * 0.2f);
                path.lineTo(l + s * 0.8f, t + s * 0.5f);
                path.lineTo(l + s * 0.3f, t + s * 0.8f);
                path.close();
            } else if (type == PAUSE) {
                paint.setStyle(Paint.Style.FILL);
                path.addRect(l + s * 0.28f, t + s * 0.2f, l + s * 0.42f, t + s * 0.8f, Path.Direction.CW);
                path.addRect(l + s * 0.58f, t + s * 0.2f, l + s * 0.72f, t + s * 0.8f, Path.Direction.CW);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                // Corner marks sit at 0.2 and 0.8 of the size, each leg 0.2 long. s - c is 0.6,
                // where a leg ends on the far side.
                float a = s * 0.2f;
                float c = s * 0.4f;
                float e = s * 0.8f;
                path.moveTo(l + a, t + c);
                path.lineTo(l + a, t + a);
                path.lineTo(l + c, t + a);
                path.moveTo(l + s - c, t + a);
                path.lineTo(l + e, t + a);
                path.lineTo(l + e, t + c);
                path.moveTo(l + e, t + s - c);
                path.lineTo(l + e, t + e);
                path.lineTo(l + s - c, t + e);
                path.moveTo(l + c, t + e);
                path.lineTo(l + a, t + e);
                path.lineTo(l + a, t + s - c);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the paths are painted and the rest stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
