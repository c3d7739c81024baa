/*
 * ButterKnife binder for BaseFragment: the constructor looks up the optional title view in the
 * given root and stores it on the target, and unbind clears that field again.
 */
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
    public BaseFragment_ViewBinding(BaseFragment target, View view) {
        this.target = target;
        // The optional lookup yields null when the id is absent, matching the nullable field.
        target.tvTitle = Utils.findOptionalViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    /**
     * Because target is nulled on the first call, a second unbind throws.
     */
    public void unbind() {
        BaseFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.tvTitle = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
