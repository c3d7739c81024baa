package com.oc.cleanup.widget.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.oc.cleanup.R;

/**
 * An open ring gauge (270 degrees, gap at the bottom) that fills clockwise with the progress and
 * shows the value with a suffix in the middle and an optional label in the gap.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;
    /**
     * Angle 0 is at 3 o'clock and angles run clockwise. Starting at 135 and sweeping 270 ends at
     * 45, which leaves a 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int progress;
    private int max;
    private float strokeWidth;
    private int finishedColor;
    private int unfinishedColor;
    private int textColor;
    private float textSize;
    private String suffixText;
    private String bottomText;
    private float bottomTextSize;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcProgress);
        max = a.getInt(R.styleable.ArcProgress_arc_max, 100);
        strokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, dp(6));
        finishedColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, 0xFFFFFFFF);
        unfinishedColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, 0x4DFFFFFF);
        textColor = a.getColor(R.styleable.ArcProgress_arc_text_color, 0xFFFFFFFF);
        textSize = a.getDimension(R.styleable.ArcProgress_arc_text_size, sp(30));
        suffixText = a.getString(R.styleable.ArcProgress_arc_suffix_text);
        // Without the attribute the suffix is "%".
        if (suffixText == null) {
            suffixText = "%";
        }
        bottomText = a.getString(R.styleable.ArcProgress_arc_bottom_text);
        bottomTextSize = a.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, sp(12));
        a.recycle();

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(textColor);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 100 dp is used when the layout gives no exact size, for example with wrap_content.
        int defaultSize = (int) dp(100);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Centres a square in the view, inset by half the stroke so the stroke is not clipped at
        // the edges.
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        arcRect.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

        // The value is capped at max, and a max of 0 or less fills nothing. progress 40 with max
        // 100 gives 270 * 40 / 100 = 108 degrees.
        float finishedSweep = max > 0 ? ARC_ANGLE * Math.min(progress, max) / max : 0f;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(unfinishedColor);
        // Only the unfilled remainder is drawn, starting where the filled part ends.
        canvas.drawArc(arcRect, START_ANGLE + finishedSweep, ARC_ANGLE - finishedSweep, false, arcPaint);
        // At zero nothing is drawn in the finished colour.
        if (finishedSweep > 0) {
            arcPaint.setColor(finishedColor);
            canvas.drawArc(arcRect, START_ANGLE, finishedSweep, false, arcPaint);
        }

        // Value and suffix, centred together
        String value = String.valueOf(progress);
        // The suffix is drawn at half the value's text size.
        float suffixSize = textSize / 2;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(suffixSize);
        float suffixWidth = textPaint.measureText(suffixText);
        textPaint.setTextSize(textSize);
        float valueWidth = textPaint.measureText(value);
        float x = arcRect.centerX() - (valueWidth + suffixWidth) / 2;
        // Centres the value's font box on the arc centre; ascent is negative. It is computed at
        // textSize (set just above), and the suffix shares this baseline.
        float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(value, x, baseline, textPaint);
        textPaint.setTextSize(suffixSize);
        canvas.drawText(suffixText, x + valueWidth, baseline, textPaint);

        if (!TextUtils.isEmpty(bottomText)) {
            // Sits in the gap, its lower edge on the circle's lowest point
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(bottomTextSize);
            // The label's lowest pixel sits on the bottom of the arc rectangle, inside the gap.
            float bottomBaseline = arcRect.bottom - textPaint.descent();
            canvas.drawText(bottomText, arcRect.centerX(), bottomBaseline, textPaint);
        }
    }
}
