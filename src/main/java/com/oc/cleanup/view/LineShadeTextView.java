/*
 * Text view that paints its text with a horizontal gradient running from the text color to its
 * bitwise inverse at the middle and back again, rebuilt whenever the size changes.
 */
package com.oc.cleanup.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LineShadeTextView extends AppCompatTextView {

    public Matrix shaderMatrix;
    public LinearGradient gradient;
    public int measuredWidth;

    public LineShadeTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = getMeasuredWidth();
        // A zero measured width leaves the previous shader in place.
        if (measuredWidth > 0) {
            int color = getCurrentTextColor();
            int width = getWidth();
            // Inverting also flips alpha: opaque black 0xFF000000 becomes 0x00FFFFFF, so the
            // centre of opaque text fades to transparent. CLAMP keeps the edge color beyond the
            // width.
            gradient = new LinearGradient(0, 0, width, 0,
                    new int[]{color, ~color, color},
                    new float[]{0.f, 0.5f, 1.f}, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
            shaderMatrix = new Matrix();
        }
    }
}
