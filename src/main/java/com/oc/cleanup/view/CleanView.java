package com.oc.cleanup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The cleaning animation on the result screen: a blue disc with a spinning ring, the share of the
 * junk already cleaned in the middle and the kind of junk below it. The remaining size either
 * counts down by itself over a given time (startClean) or follows setRemainingGarbage.
 */
public class CleanView extends View {

    public interface OnCleanAnimationListener {
        void onFinish();
    }

    private static final int DISC_TOP_COLOR = 0xFF5AA9FF;
    private static final int DISC_BOTTOM_COLOR = 0xFF2F6BFF;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    // true: the view fades itself out when its own count-down ends; false: the owner calls fadeOut
    private boolean animated;
    private boolean started;
    private long junkSize;
    private long remaining;
    private String junkContent = "";
    private float spinAngle;

    private OnCleanAnimationListener listener;
    private ValueAnimator spinAnimator;
    private ValueAnimator cleanAnimator;

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Stops whatever ran before and makes the view fully visible again, ready for a new clean.
     */
    public void prepare(boolean animated) {
        // Cancels the count-down, the spin and any running fade. alpha is then reset, because a
        // cancelled fade leaves the view partly transparent.
        release();
        this.animated = animated;
        started = false;
        setAlpha(1f);
        invalidate();
    }

    public void setJunkSize(long size) {
        junkSize = size;
        remaining = size;
        invalidate();
    }

    public void setJunkContent(String content) {
        junkContent = content;
        invalidate();
    }

    public void setOnCleanAnimationListener(OnCleanAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the disc and spins the ring; the remaining size is then set from outside.
     */
    public void showProgress() {
        started = true;
        setAlpha(1f);
        // The spin animator is created once and kept. release only cancels it, so a later
        // showProgress starts it again.
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            spinAnimator.setDuration(1200);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spinAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Avoids restarting the spin from 0 degrees when showProgress is called again while it
        // runs.
        if (!spinAnimator.isStarted()) {
            spinAnimator.start();
        }
        invalidate();
    }

    /**
     * Counts the remaining size down to zero over duration ms, after delay ms, then tells the
     * listener.
     */
    public void startClean(long duration, int delay) {
        showProgress();
        cleanAnimator = ValueAnimator.ofFloat(0f, 1f);
        cleanAnimator.setDuration(duration);
        cleanAnimator.setStartDelay(delay);
        cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Counts down linearly. With junkSize 200 MB and an animated value of 0.25,
                // remaining is 150 MB.
                remaining = (long) (junkSize * (1f - (float) animation.getAnimatedValue()));
                invalidate();
            }
        });
        cleanAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well. This flag keeps
            // a release or cancel from reporting a finished clean to the listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // When animated, the listener hears only after the 500 ms fade. Otherwise it hears
                // at once, and the owner fades the view itself with fadeOut.
                if (animated) {
                    fade(500, new Runnable() {
                        @Override
                        public void run() {
                            notifyFinish();
                        }
                    });
                } else {
                    notifyFinish();
                }
            }
        });
        cleanAnimator.start();
    }

    public void setRemainingGarbage(long size) {
        remaining = size;
        invalidate();
    }

    public void fadeOut(int duration) {
        fade(duration, null);
    }

    /**
     * Stops every animation without telling the listener.
     */
    public void release() {
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
            cleanAnimator = null;
        }
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // Stops a running fade. The alpha is left wherever the fade had got to.
        animate().cancel();
    }

    private void fade(int duration, final Runnable after) {
        // The spin keeps turning while the view fades. It is stopped only once the view is fully
        // transparent.
        animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (spinAnimator != null) {
                    spinAnimator.cancel();
                }
                if (after != null) {
                    after.run();
                }
            }
        });
    }

    private void notifyFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = Math.min(w, h) / 2f;
        discPaint.setShader(new LinearGradient(0, h / 2f - radius, 0, h / 2f + radius,
                DISC_TOP_COLOR, DISC_BOTTOM_COLOR, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, discPaint);

        // A junkSize of 0 or less shows as fully cleaned. With junkSize 200 and remaining 74 the
        // value is 0.63, shown as "63%".
        float cleaned = junkSize > 0 ? (float) (junkSize - remaining) / junkSize : 1f;
        // The clamp keeps the ring and text in range when setRemainingGarbage passes more than
        // junkSize or a negative size.
        cleaned = Math.max(0f, Math.min(1f, cleaned));

        // Track and progress of the clean
        float ringRadius = radius * 0.84f;
        ringPaint.setStrokeWidth(radius * 0.06f);
        ringRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        ringPaint.setColor(0x40FFFFFF);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFFFFFFFF);
        // Starts at the top (-90 degrees) and grows clockwise.
        canvas.drawArc(ringRect, -90, 360 * cleaned, false, ringPaint);

        // Spinning inner arc, the "working" sign
        float spinRadius = radius * 0.7f;
        ringPaint.setStrokeWidth(radius * 0.025f);
        ringRect.set(cx - spinRadius, cy - spinRadius, cx + spinRadius, cy + spinRadius);
        ringPaint.setColor(0x99FFFFFF);
        canvas.drawArc(ringRect, spinAngle, 90, false, ringPaint);
        // Two opposite quarter arcs turn together with spinAngle.
        canvas.drawArc(ringRect, spinAngle + 180, 90, false, ringPaint);

        // The share cleaned, "63%", centred as one piece
        String percent = String.valueOf((int) (cleaned * 100));
        // The "%" is measured at its own small, non-bold size before the number's settings are
        // applied. Each width must be measured with the settings it is drawn with, or the pair is
        // not centred.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(radius * 0.16f);
        float suffixWidth = textPaint.measureText("%");
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(radius * 0.4f);
        float percentWidth = textPaint.measureText(percent);
        // left is chosen so that the number and "%" together are centred on cx.
        float left = cx - (percentWidth + suffixWidth) / 2;
        float baseline = cy + radius * 0.1f;
        canvas.drawText(percent, left, baseline, textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(radius * 0.16f);
        canvas.drawText("%", left + percentWidth, baseline, textPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius * 0.13f);
        // The junk kind is centred below the percentage. An empty string draws nothing.
        canvas.drawText(junkContent, cx, baseline + radius * 0.3f, textPaint);
    }
}
