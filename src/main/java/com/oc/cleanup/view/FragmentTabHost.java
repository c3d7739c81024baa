/*
 * Tab host that can skip its own handling of tab changes. While tabChangeSuppressed is true,
 * onTabChanged does not reach the parent class, so the parent's fragment switch for that change
 * does not happen.
 */
package com.oc.cleanup.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public boolean tabChangeSuppressed = false;


    public FragmentTabHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (!tabChangeSuppressed) {
            super.onTabChanged(tabId);
        }

    }

    public void setOnTabClickListener(TabClickListener listener) {
    }

    public interface TabClickListener {

    }

}
