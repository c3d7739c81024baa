package com.oc.cleanup.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import config.CleanType;

/**
 * The "done" badge shown after a clean: a blue disc pops up, then a white mark is drawn into it,
 * a lightning bolt after a speed-up and a check mark after any other clean. Nothing is drawn
 * before startFinishAnimation.
 */
public class CleanFinishView extends View {

    private static final int DISC_TOP_COLOR = 0xFF5AA9FF;
    private static final int DISC_BOTTOM_COLOR = 0xFF2F6BFF;
    // Share of the animation spent on the disc; the mark is drawn in the rest.
    private static final float DISC_PART = 0.45f;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path markPath = new Path();
    private final Path markSegment = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private final OvershootInterpolator overshoot = new OvershootInterpolator();

    private int mOptType;
    private boolean shown;
    // 0..1 over the whole animation
    private float progress;
    private ValueAnimator finishAnimator;

    public CleanFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(0xFFFFFFFF);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Sets the kind of clean that finished (a CleanType); it picks the mark.
     */
    public void setmOptType(int cleanType) {
        // Only invalidates: the mark is rebuilt from mOptType on every frame, so a change shows
        // even after the animation has ended.
        mOptType = cleanType;
        invalidate();
    }

    public void startFinishAnimation() {
        // Cancels any run still going first, so two animators never write progress at once. A
        // second call replays the whole animation from an empty disc.
        release();
        shown = true;
        progress = 0f;
        finishAnimator = ValueAnimator.ofFloat(0f, 1f);
        finishAnimator.setDuration(900);
        finishAnimator.setInterpolator(new LinearInterpolator());
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        finishAnimator.start();
    }

    public void release() {
        if (finishAnimator != null) {
            finishAnimator.cancel();
            finishAnimator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float height = badgeHeight();
        float radius = Math.min(w, height) / 2f;
        // The gradient must span the same vertical extent as the disc in onDraw (same badgeHeight
        // and radius). Otherwise the disc shows only part of the two colours.
        discPaint.setShader(new LinearGradient(0, height / 2f - radius, 0, height / 2f + radius,
                DISC_TOP_COLOR, DISC_BOTTOM_COLOR, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        float cx = getWidth() / 2f;
        float height = badgeHeight();
        float cy = height / 2f;
        float radius = Math.min(getWidth(), height) / 2f;

        // For the first DISC_PART of the run the disc grows from 0. After that its input is held
        // at 1. For example, progress 0.225 gives an input of 0.5. The overshoot pushes the scale
        // briefly past 1 before it settles.
        float discScale = overshoot.getInterpolation(Math.min(1f, progress / DISC_PART));
        canvas.save();
        canvas.scale(discScale, discScale, cx, cy);
        // Drawn at radius / 1.1, so a scale of 1.1 exactly fills the badge's half-size.
        canvas.drawCircle(cx, cy, radius / 1.1f, discPaint);
        canvas.restore();

        // This is negative while the disc is still growing. Progress 0.725 gives (0.725 - 0.45) /
        // 0.55 = 0.5, so half the mark's length is drawn.
        float markProgress = (progress - DISC_PART) / (1f - DISC_PART);
        if (markProgress <= 0f) {
            return;
        }
        buildMark(cx, cy, radius);
        pathMeasure.setPath(markPath, false);
        markSegment.reset();
        // Takes the path from its start up to that share of its length, so the mark appears to be
        // drawn by a pen. The bolt's closing edge is included in the length.
        pathMeasure.getSegment(0, pathMeasure.getLength() * Math.min(1f, markProgress), markSegment, true);
        markPaint.setStrokeWidth(radius * 0.08f);
        canvas.drawPath(markSegment, markPaint);
    }

    /**
     * The badge is drawn in the part of the view above the status line, which the result screen
     * puts at 7/16 of the screen height (BaseCleanResultActivity.adjustStatusTextPosition).
     */
    private float badgeHeight() {
        // The lower of the view height and 7/16 of the screen. On a 1920 px tall screen that caps
        // it at 840 px.
        return Math.min(getHeight(), getResources().getDisplayMetrics().heightPixels * 7 / 16f);
    }

    private void buildMark(float cx, float cy, float r) {
        markPath.reset();
        // The bolt is a closed outline. Any other type gets an open three-point check stroke.
        if (mOptType == CleanType.SPEED_UP) {
            markPath.moveTo(cx + 0.08f * r, cy - 0.5f * r);
            markPath.lineTo(cx - 0.24f * r, cy + 0.06f * r);
            markPath.lineTo(cx + 0.04f * r, cy + 0.06f * r);
            markPath.lineTo(cx - 0.08f * r, cy + 0.5f * r);
            markPath.lineTo(cx + 0.24f * r, cy - 0.08f * r);
            markPath.lineTo(cx - 0.04f * r, cy - 0.08f * r);
            markPath.close();
        } else {
            markPath.moveTo(cx - 0.36f * r, cy + 0.02f * r);
            markPath.lineTo(cx - 0.1f * r, cy + 0.28f * r);
            markPath.lineTo(cx + 0.38f * r, cy - 0.22f * r);
        }
    }
}
