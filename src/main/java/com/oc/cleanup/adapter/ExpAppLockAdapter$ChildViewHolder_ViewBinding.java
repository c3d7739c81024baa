/*
 * Connects an ExpAppLockAdapter.ChildViewHolder to the views of one inflated app row. The
 * constructor looks up the app name text, the icon and the lock checkbox by id and stores them in
 * the holder's fields, and unbind() clears them again.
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

public class ExpAppLockAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  public ExpAppLockAdapter.ChildViewHolder target;

  @UiThread
  public ExpAppLockAdapter$ChildViewHolder_ViewBinding(ExpAppLockAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    // The lookups are optional, so a view with that id missing from the layout leaves its field
    // null instead of failing here.
    target.tvAppName = Utils.findOptionalViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.ivAppIcon = Utils.findOptionalViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.cbLock = Utils.findOptionalViewAsType(source, R.id.cb_lock, "field 'cbLock'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpAppLockAdapter.ChildViewHolder target = this.target;
    // Only the first unbind() clears anything; target is nulled before the fields are, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.ivAppIcon = null;
    target.cbLock = null;
  }
}
