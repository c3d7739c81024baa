package com.oc.cleanup.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class BaseFragment_ViewBinding implements Unbinder {
    public BaseFragment target;

    @UiThread
    public BaseFragment_ViewBinding(BaseFragment baseFragment1, View view) {
        this.target = baseFragment1;
        baseFragment1.tvTitle = Utils.findOptionalViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    /**
     * Drops the bound view so the fragment keeps no stale reference. A second call throws because
     * target is already null.
     */
    public void unbind() {
        BaseFragment baseFragment1 = this.target;
        if (baseFragment1 != null) {
            this.target = null;
            baseFragment1.tvTitle = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
