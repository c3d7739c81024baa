/*
 * A FrameLayout that hands the window insets it receives to every child and asks for them again
 * whenever a child is added, so later children are given insets too.
 */
package com.oc.cleanup.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/***
 * 把WindowInsets分发给每个子View，子View添加时重新请求分发
 */
public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only additions trigger a new pass; removals do nothing.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                //重新触发WindowInsets
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            // Each child receives the same incoming object, not what an earlier child returned, so
            // one child consuming insets does not change what the next one gets.
            getChildAt(index).dispatchApplyWindowInsets(windowInsets);
        }
        return windowInsets;
    }



}
