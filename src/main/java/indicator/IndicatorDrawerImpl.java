package indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.oc.cleanup.view.loadprogress.IndicatorDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The line-spin-fade loader: 8 rounded bars on a circle, each shrinking and fading in turn, so the
 * bright bar seems to travel around the ring.
 */
public class IndicatorDrawerImpl extends IndicatorDrawer {

    private static final int BAR_COUNT = 8;

    /**
     * Indexed by bar. The animators write these and draw reads them, so both must stay BAR_COUNT
     * long.
     */
    public float[] scales = new float[BAR_COUNT];
    public int[] alphas = new int[BAR_COUNT];

    private final RectF barRect = new RectF();

    public IndicatorDrawerImpl() {
        for (int i = 0; i < BAR_COUNT; i++) {
            scales[i] = 1f;
            alphas[i] = 255;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float width = getViewWidth();
        float height = getViewHeight();
        float barLength = width / 10;
        // The bars sit on a circle that leaves room for their length at the view's edge.
        float ringRadius = width / 2.5f - barLength;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Bar i sits at i × 45° on the ring, and the rotate below turns it to lie along that
            // radius.
            double angle = i * Math.PI * 2 / BAR_COUNT;
            canvas.save();
            canvas.translate(width / 2 + (float) (ringRadius * Math.cos(angle)),
                    height / 2 + (float) (ringRadius * Math.sin(angle)));
            canvas.scale(scales[i], scales[i]);
            canvas.rotate(i * 360f / BAR_COUNT);
            paint.setAlpha(alphas[i]);
            // The rect runs from -barLength to 1.5 × barLength around the translated point, so
            // scaling shrinks the bar toward its place on the ring.
            barRect.set(-barLength, -barLength / 1.5f, barLength * 1.5f, barLength / 1.5f);
            canvas.drawRoundRect(barRect, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < BAR_COUNT; i++) {
            final int index = i;
            // Each bar starts 120 ms after the one before, so the 8 starts span 840 ms of the 1000
            // ms cycle and the dim spot travels around the ring.
            long delay = i * 120L;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delay);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidateView();
                }
            });
            // The animators are started here, so the caller gets them already running.
            scaleAnim.start();

            // At its dimmest a bar is 77 of 255, about 30% opaque.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delay);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidateView();
                }
            });
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
