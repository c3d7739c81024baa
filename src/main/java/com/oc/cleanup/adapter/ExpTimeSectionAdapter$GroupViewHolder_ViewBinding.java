/*
 * Connects an ExpTimeSectionAdapter.GroupViewHolder to one inflated section header. It stores the
 * header layout, title, arrow, size text and group checkbox image found by id, and unbind() clears
 * all of these fields.
 */
package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class ExpTimeSectionAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  public ExpTimeSectionAdapter.GroupViewHolder target;

  @UiThread
  public ExpTimeSectionAdapter$GroupViewHolder_ViewBinding(ExpTimeSectionAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    // rlGroup is the header's clickable area; the adapter also changes its height and background
    // when the section is expanded or collapsed.
    target.rlGroup = Utils.findOptionalViewAsType(source, R.id.rl_group, "field 'rlGroup'", RelativeLayout.class);
    target.m_groupTitle = Utils.findOptionalViewAsType(source, R.id.m_group_title, "field 'm_groupTitle'", TextView.class);
    target.m_groupArrow = Utils.findOptionalViewAsType(source, R.id.m_group_arrow, "field 'm_groupArrow'", ImageView.class);
    target.m_groupSize = Utils.findOptionalViewAsType(source, R.id.m_group_size, "field 'm_groupSize'", TextView.class);
    target.m_groupCheck = Utils.findOptionalViewAsType(source, R.id.m_group_check, "field 'm_groupCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpTimeSectionAdapter.GroupViewHolder target = this.target;
    // The check comes before any clearing, so a repeated unbind() throws and leaves the holder as
    // it is.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlGroup = null;
    target.m_groupTitle = null;
    target.m_groupArrow = null;
    target.m_groupSize = null;
    target.m_groupCheck = null;
  }
}
