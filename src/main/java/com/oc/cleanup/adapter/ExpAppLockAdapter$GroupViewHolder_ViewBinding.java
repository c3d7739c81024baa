/*
 * Connects an ExpAppLockAdapter.GroupViewHolder to one inflated section header. The constructor
 * stores the title text and the arrow image, looked up by id, in the holder, and unbind() clears
 * them.
 */
package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class ExpAppLockAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  public ExpAppLockAdapter.GroupViewHolder target;

  @UiThread
  public ExpAppLockAdapter$GroupViewHolder_ViewBinding(ExpAppLockAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.m_group_title, "field 'tvTitle'", TextView.class);
    target.ivArrow = Utils.findOptionalViewAsType(source, R.id.m_group_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpAppLockAdapter.GroupViewHolder target = this.target;
    // After the first unbind() target is null, so any later call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivArrow = null;
  }
}
