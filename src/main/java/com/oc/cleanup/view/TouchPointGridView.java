/*
 * A GridView that remembers where the latest press landed, in its own pixel coordinates, without
 * changing how touches are handled.
 */
package com.oc.cleanup.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchPointGridView extends GridView {
    /**
     * Updated in place on each press; getTouchPoint returns this same instance, so a held
     * reference sees later presses.
     */
    public Point touchPoint = new Point();

    public TouchPointGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchPointGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Point getTouchPoint() {
        return touchPoint;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) evt.getX();
            touchPoint.y = (int) evt.getY();
        }
        return super.onInterceptTouchEvent(evt);
    }
}
