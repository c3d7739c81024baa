/*
 * Draws an animated loading indicator by handing its canvas and a fill paint to an IndicatorDrawer
 * bound to this view. The drawer's animators are built at the first layout; after that, window
 * attach starts them, detach cancels them, and hiding or showing the view ends or starts them.
 * Size defaults to 45 dp on each side, adjusted by the parent's measure specs.
 */
package com.oc.cleanup.view.loadprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oc.cleanup.R;

import indicator.IndicatorDrawerImpl;

/***
 * 实现自定义加载动画
 */
public class AVLoadingIndicatorView extends View {

    public Paint paint;
    public int indicatorColor;
    public int indicatorType;

    /**
     * The one drawer there is (LineSpinFadeLoader, type 23), whatever type the layout names.
     */
    public IndicatorDrawer indicator;

    //避免重复执行，只在首次布局时初始化动画
    public boolean laidOut;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, 0);
    }

    public void initIndicator() {
        indicator.initAnimators();
    }

    public final void initFromAttributes(AttributeSet attrs, int defStyleAttr) {

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);

        // Attributes are read by index within this styleable: 0 for the type, defaulting to 0, and
        // 1 for the color, defaulting to white.
        indicatorType = a.getInt(0, 0);
        indicatorColor = a.getColor(1, Color.WHITE);

        a.recycle();

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        createIndicator();

    }

    public final void createIndicator() {

        // Only type 23 has a drawer; every other type gets that one too.
        switch (indicatorType) {

            case 23:
            default:
                indicator = new IndicatorDrawerImpl();
                break;

        }

        // bindView runs after the switch so whichever drawer was built can read this view's size
        // and request redraws.
        indicator.bindView(this);

    }

    /**
     * The product is cast to int, so a density of 2.75 gives 123 px for 45 dp.
     */
    public final int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

    public void drawIndicator(Canvas c) {
        indicator.draw(c, paint);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST the smaller of default and limit, UNSPECIFIED the
     * default; at density 2 the 90 px default becomes 60 under AT_MOST 60 and stays 90 under
     * AT_MOST 200.
     */
    public final int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout there are no animators, so nothing is started; after a detach
        // cancelled them, reattaching starts them again.
        if (laidOut) {
            indicator.setAnimationState(IndicatorDrawer.AnimationState.START);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消后，重新attach时会重新start起来
        indicator.setAnimationState(IndicatorDrawer.AnimationState.CANCEL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIndicator(canvas);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The flag keeps later layouts from rebuilding the animators and replacing the list
        // setAnimationState controls.
        if (!laidOut) {
            laidOut = true;
            initIndicator();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = dpToPx(45);
        int height = dpToPx(45);

        width = measureDimension(width, widthMeasureSpec);
        height = measureDimension(height, heightMeasureSpec);

        setMeasuredDimension(width, height);

    }

    @Override
    public void setVisibility(int visibility) {

        // A call with the current visibility changes nothing, so animators are not restarted or
        // ended needlessly.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            if (visibility == GONE || visibility == INVISIBLE) {
                indicator.setAnimationState(IndicatorDrawer.AnimationState.END);
            } else {
                indicator.setAnimationState(IndicatorDrawer.AnimationState.START);
            }

        }

    }

}
