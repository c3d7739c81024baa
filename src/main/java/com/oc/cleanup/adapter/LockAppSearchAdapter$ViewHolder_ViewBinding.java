package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import binding.ViewFinder;

/**
 * Copies views from an inflated app_lock_item into the holder's fields by ID. The string names the
 * field in the error if a view is missing or of the wrong type.
 */
public class LockAppSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    public LockAppSearchAdapter.ViewHolder target;

    @UiThread
    public LockAppSearchAdapter$ViewHolder_ViewBinding(LockAppSearchAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvAppName = ViewFinder.findViewAsType(source, R.id.tv_appName, "field 'tvAppName'", TextView.class);
        target.ivAppIcon = ViewFinder.findViewAsType(source, R.id.iv_appIcon, "field 'ivAppIcon'", ImageView.class);
        target.cbLock = ViewFinder.findViewAsType(source, R.id.cb_lock, "field 'cbLock'", CheckBox.class);
    }
}
