package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can zoom into: pinch to zoom, double-tap to zoom in or back out, drag to
 * pan while zoomed. The zoom is laid over the image's own scale type, and a zoomed image takes the
 * horizontal drags from a surrounding ViewPager until its edge is reached.
 */
public class PhotoImageView extends AppCompatImageView {

    /**
     * Zoom stays between 1 and 4 times the scale-type fit.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix zoomMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ValueAnimator zoomAnimator;

    public PhotoImageView(Context context) {
        super(context);
    }

    /**
     * Sets up the gesture handling; call once after construction.
     */
    public void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getZoom();
                float factor = detector.getScaleFactor();
                // Clamped and then turned back into a factor. At 3.5× a pinch of 1.5 aims at 5.25,
                // is held to 4, and gives a factor of about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed, or the detector gets no scrolls or double
                // taps after it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan only when zoomed. At 1× canScrollHorizontally is false, so a parent
                // pager can take them.
                if (getZoom() > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyBounds();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getZoom() > 1f ? 1f : DOUBLE_TAP_SCALE;
                animateZoom(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    private float getZoom() {
        zoomMatrix.getValues(matrixValues);
        // Scale X stands for the zoom because only uniform scales and translations are ever
        // posted.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void animateZoom(final float target, final float focusX, final float focusY) {
        // Cancelling first keeps two animations from scaling the matrix at the same time.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = ValueAnimator.ofFloat(getZoom(), target);
        zoomAnimator.setDuration(250);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an absolute zoom, so it is divided by the current zoom to
                // get a step. From 1 to 2.5 the steps multiply to 2.5.
                float factor = (float) animation.getAnimatedValue() / getZoom();
                zoomMatrix.postScale(factor, factor, focusX, focusY);
                applyBounds();
            }
        });
        zoomAnimator.start();
    }

    /**
     * The image's rectangle on screen as the scale type lays it out, before zooming.
     */
    private boolean getBaseRect(RectF rect) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        // The image matrix maps into content coordinates, so padding is added to reach view
        // coordinates.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return true;
    }

    /**
     * Keeps the zoomed image covering the view: centred along an axis where it is smaller than the
     * view, no gap at an edge where it is larger.
     */
    private void applyBounds() {
        if (getBaseRect(imageRect)) {
            zoomMatrix.mapRect(imageRect);
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // Narrower than the view, so it is centred: a 600-wide image in a 1000-wide view gets
            // left 200.
            if (imageRect.width() <= width) {
                dx = (width - imageRect.width()) / 2 - imageRect.left;
            } else if (imageRect.left > 0) {
                dx = -imageRect.left;
            } else if (imageRect.right < width) {
                dx = width - imageRect.right;
            }
            if (imageRect.height() <= height) {
                dy = (height - imageRect.height()) / 2 - imageRect.top;
            } else if (imageRect.top > 0) {
                dy = -imageRect.top;
            } else if (imageRect.bottom < height) {
                dy = height - imageRect.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
        }
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getZoom() <= 1f || !getBaseRect(imageRect)) {
            return false;
        }
        zoomMatrix.mapRect(imageRect);
        // direction < 0: content to the left is still hidden
        if (direction < 0) {
            // Half a pixel of slack absorbs float rounding, so an image resting at its edge lets
            // the pager take the swipe.
            return imageRect.left < -0.5f;
        }
        return imageRect.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before init there are no detectors, and the view behaves as a plain ImageView.
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1 && getParent() != null) {
            // Two fingers belong to the zoom, not to the pager
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the detectors see the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The zoom is applied on top of the image matrix that super.onDraw uses.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
