package com.oc.cleanup.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A coloured liquid that fills the view from the bottom: two bezier waves drift sideways while the
 * level follows setHeightOffset (0 = empty, 1 = full). Child views are drawn on top of it.
 */
public class BezierWaveView extends FrameLayout {

    private static final int FRONT_COLOR = 0xFF3D8BFF;
    private static final int BACK_COLOR = 0x803D8BFF;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    // 0..1, share of the height the liquid covers
    private float heightOffset;
    // 0..1, how far the waves have drifted within one wave length
    private float phase;
    private boolean waving;
    private ValueAnimator waveAnimator;

    public BezierWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(FRONT_COLOR);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(BACK_COLOR);
    }

    /**
     * Starts the waves drifting; they keep moving until the view is detached.
     */
    public void startWave() {
        waving = true;
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            waveAnimator.setDuration(1500);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!waveAnimator.isStarted()) {
            waveAnimator.start();
        }
    }

    /**
     * Sets the liquid level, from 0 (nothing visible) to 1 (the view is filled).
     */
    public void setHeightOffset(float offset) {
        heightOffset = Math.max(0f, Math.min(1f, offset));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waving) {
            startWave();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heightOffset <= 0f) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float amplitude = height / 20f;
        // The crest just clears the top edge when the level is 1.
        float level = height + amplitude - heightOffset * (height + 2 * amplitude);
        drawWave(canvas, backPaint, width, height, level, amplitude, phase + 0.5f);
        drawWave(canvas, frontPaint, width, height, level, amplitude, phase);
    }

    private void drawWave(Canvas canvas, Paint paint, int width, int height, float level,
                          float amplitude, float shift) {
        float waveLength = width;
        float half = waveLength / 2;
        float x = -waveLength + (shift % 1f) * waveLength;
        wavePath.reset();
        wavePath.moveTo(x, level);
        // Each half wave is one quadratic bezier, bulging up and down in turn.
        boolean up = true;
        while (x < width) {
            float control = up ? level - amplitude * 2 : level + amplitude * 2;
            wavePath.quadTo(x + half / 2, control, x + half, level);
            x += half;
            up = !up;
        }
        wavePath.lineTo(x, height);
        wavePath.lineTo(-waveLength, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
