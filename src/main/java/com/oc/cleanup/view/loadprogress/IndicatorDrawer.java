/*
 * Base for drawers that paint an indicator into a host view and drive it with animators.
 * Subclasses supply the drawing and the animator list; the base holds the view weakly, so size
 * queries return 0 and redraw requests do nothing once the view is gone or was never bound.
 */
package com.oc.cleanup.view.loadprogress;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class IndicatorDrawer {

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimators();

    public List<Animator> animators;
    public WeakReference<View> viewRef;

    public int getViewWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getViewHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    public void postInvalidateView() {
        if (getView() != null)
            getView().postInvalidate();
    }

    public View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public void initAnimators() {
        animators = createAnimators();
    }

    public void setAnimationState(AnimationState state) {

        // Does nothing until initAnimators has run.
        if (animators == null) return;

        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = animators.get(i);
            // Checking isRunning first means START leaves a running animator alone and END or
            // CANCEL skip idle ones; END jumps to final values while CANCEL stops where it is.
            boolean isStarted = animator.isRunning();

            switch (state) { case START:
                    if (!isStarted) {
                        animator.start();
                    }
                    break;
                case END:
                    if (isStarted) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (isStarted) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }

    public void bindView(View view) {
        viewRef = new WeakReference<>(view);
    }

    public enum AnimationState {
        START, END, CANCEL
    }
}
