/*
 * Assigns the name, icon and lock checkbox views of a LockAppSearchAdapter.ViewHolder from a row
 * view, and clears them again on unbind. The lookups are optional, so an id missing from the
 * source view leaves its field null instead of throwing.
 */
package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class LockAppSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    public LockAppSearchAdapter.ViewHolder target;

    @UiThread
    public LockAppSearchAdapter$ViewHolder_ViewBinding(LockAppSearchAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvAppName = Utils.findOptionalViewAsType(source, R.id.tv_appName, "field 'tvAppName'", TextView.class);
        target.ivAppIcon = Utils.findOptionalViewAsType(source, R.id.iv_appIcon, "field 'ivAppIcon'", ImageView.class);
        target.cbLock = Utils.findOptionalViewAsType(source, R.id.cb_lock, "field 'cbLock'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAppSearchAdapter.ViewHolder target = this.target;
        // unbind may run only once per binding: a second call finds target already null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAppName = null;
        target.ivAppIcon = null;
        target.cbLock = null;
    }
}
