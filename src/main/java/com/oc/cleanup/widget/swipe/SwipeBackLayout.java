package com.oc.cleanup.widget.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import swipeback.ActivityTransitionHelper;

/**
 * Swipe-back container: attached between an activity's decor view and its content, it lets a drag
 * from the left edge pull the content to the right. Released past the threshold (or flung to the
 * right) the content slides out and the activity finishes; otherwise it slides back. The previous
 * activity shows through only while this activity's window is translucent, so the window is made
 * translucent again when a drag starts (see the three public flags).
 */
public class SwipeBackLayout extends FrameLayout {

    /** Fraction of the width past which a released drag finishes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /** Fling speed (dp per second) that finishes the activity whatever the distance. */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * Width of the edge shadow in dp; the constructor scales it by density, so 12 dp is 24 px at
     * density 2.
     */
    private static final int SHADOW_WIDTH = 12;

    /**
     * Only the alpha byte is scaled by the drag, and the RGB part stays as is. Alpha 0x99 is 153,
     * so at half opacity the strip is drawn with alpha 76.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    /** Swipe gesture on (setEnableGesture). */
    public boolean gestureEnabled = true;

    /** When set, the activity keeps its translucent window after the enter animation. */
    public boolean keepTranslucent;

    /**
     * Whether the activity's window is translucent now. The theme starts it translucent; the
     * activity clears this flag when it converts the window to opaque, and the layout converts it
     * back (and sets the flag) at the start of a drag.
     */
    public boolean translucent = true;

    private Activity activity;

    private View contentView;

    private final ViewDragHelper dragHelper;

    private final GradientDrawable shadow;

    private final int shadowWidth;

    /**
     * Content offset as a fraction of the width. The clamp keeps it between 0 and 1: left 540 of
     * width 1080 gives 0.5.
     */
    private float scrollPercent;

    private float scrimOpacity;

    /**
     * Kept so that a layout pass puts the content back where the drag left it, not at 0.
     */
    private int contentLeft;

    private boolean inLayout;

    /**
     * Set only when the drag reaches the full width, never by the activity's own finish.
     */
    private boolean swipeFinished;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        float density = getResources().getDisplayMetrics().density;
        // ViewDragHelper reports release speeds below this minimum as zero, and onViewReleased
        // relies on that. At density 3 the minimum is 1200 px/s.
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
        shadowWidth = (int) (SHADOW_WIDTH * density);
        shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x33000000, Color.TRANSPARENT});
    }

    public void setEnableGesture(boolean enable) {
        gestureEnabled = enable;
    }

    /**
     * True once a swipe has pulled the content all the way out and finished the activity.
     */
    public boolean isSwipeFinished() {
        return swipeFinished;
    }

    /**
     * Moves the activity's content (the decor view's child) into this layout and puts this layout
     * in the decor view. The content takes over the theme's window background, since the window's
     * own background is cleared so the previous activity can show through.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The background is copied before the move, because the decor's own background no longer
        // shows behind this layout.
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // Added after the content is moved, so this layout is the decor's only child.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!gestureEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, 0,
                    contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        // Layout passes caused by the drag itself would snap the content back to its left edge.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawContent = child == contentView;
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn only while a drag or settle is running, so an idle layout has no shadow or dim
        // strip.
        if (drawContent && scrimOpacity > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Shadow along the content's left edge, then the dimmed strip it has uncovered.
            shadow.setBounds(child.getLeft() - shadowWidth, child.getTop(), child.getLeft(), child.getBottom());
            shadow.setAlpha((int) (scrimOpacity * 255));
            shadow.draw(canvas);
            int baseAlpha = (SCRIM_COLOR & 0xff000000) >>> 24;
            int alpha = (int) (baseAlpha * scrimOpacity);
            canvas.save();
            // Dims only the uncovered area, from the layout's left edge to the content's left
            // edge.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24 | (SCRIM_COLOR & 0xffffff));
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // The dim fades as the content moves out: 1 at rest, 0 when fully off screen.
        scrimOpacity = 1 - scrollPercent;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only touches that start on the left edge capture the content. Other touches reach
            // the content unchanged.
            boolean edgeTouched = view == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edgeTouched && !translucent) {
                // The previous activity must be drawn behind this one while the content moves.
                ActivityTransitionHelper.convertToTranslucent(activity);
                translucent = true;
            }
            return edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any positive value works here. The drag helper checks horizontal touch slop only for
            // children whose range is above zero.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            contentLeft = left;
            invalidate();
            // Position callbacks keep arriving while the content sits at full width. The
            // isFinishing check makes finish run only once.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                swipeFinished = true;
                activity.finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // A rightward fling always finishes. A fling to the left always returns. With no fling
            // (speed below the minimum), 30% of the width decides: of 1080 px, releasing at 400
            // finishes and at 300 returns.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? width : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
