/*
 * Connects an ExpTimeSectionAdapter.ChildViewHolder to one inflated file tile. It finds the
 * clickable row layout, the thumbnail, the player badge and the selection image by id, and
 * unbind() nulls them again.
 */
package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class ExpTimeSectionAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  public ExpTimeSectionAdapter.ChildViewHolder target;

  @UiThread
  public ExpTimeSectionAdapter$ChildViewHolder_ViewBinding(ExpTimeSectionAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.rl_item = Utils.findOptionalViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    // The thumbnail id is stored in the field named choose, and item_file_check in select; the
    // adapter uses these names.
    target.choose = Utils.findOptionalViewAsType(source, R.id.expand_item_thumb, "field 'choose'", ImageView.class);
    target.player = Utils.findOptionalViewAsType(source, R.id.player, "field 'player'", ImageView.class);
    target.select = Utils.findOptionalViewAsType(source, R.id.item_file_check, "field 'select'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpTimeSectionAdapter.ChildViewHolder target = this.target;
    // target is cleared first, so calling unbind() twice throws on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_item = null;
    target.choose = null;
    target.player = null;
    target.select = null;
  }
}
