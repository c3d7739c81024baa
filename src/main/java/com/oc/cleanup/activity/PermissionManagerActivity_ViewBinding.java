/*
 * Binds the four text entries of PermissionManagerActivity, each both a field and a click target.
 * Each view is found once, cast to TextView, stored on the activity and kept here. unbind then
 * nulls the fields and detaches the debounced listeners through the kept views, and may run only
 * once.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oc.cleanup.R;

public class PermissionManagerActivity_ViewBinding implements Unbinder {
  public PermissionManagerActivity target;

  public View viewOpenNotify;

  public View viewOpenOverlay;

  public View viewOpenUsage;

  public View viewOpenHelper;

  /**
   * All four ids must exist in source; the first missing one throws IllegalStateException and
   * leaves later entries unbound.
   */
  @UiThread
  public PermissionManagerActivity_ViewBinding(final PermissionManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names both field and method, so a missing id reports both bindings; castView
    // then rejects a view that is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_open_notify, "field 'tvOpenNotify' and method 'onClickNotify'");
    target.tvOpenNotify = Utils.castView(view, R.id.tv_open_notify, "field 'tvOpenNotify'", TextView.class);
    viewOpenNotify = view;
    // The anonymous listener holds the final target, so unbind removes it to release the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotify();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_overlay, "field 'tvOpenOverlay' and method 'onClickOverlay'");
    target.tvOpenOverlay = Utils.castView(view, R.id.tv_open_overlay, "field 'tvOpenOverlay'", TextView.class);
    viewOpenOverlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOverlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_usage, "field 'tvOpenUsage' and method 'onClickUsage'");
    target.tvOpenUsage = Utils.castView(view, R.id.tv_open_usage, "field 'tvOpenUsage'", TextView.class);
    viewOpenUsage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUsage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_helper, "field 'tvOpenHelper' and method 'onClickHelper'");
    target.tvOpenHelper = Utils.castView(view, R.id.tv_open_helper, "field 'tvOpenHelper'", TextView.class);
    viewOpenHelper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelper();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionManagerActivity target = this.target;
    // A second call throws rather than reaching the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOpenNotify = null;
    target.tvOpenOverlay = null;
    target.tvOpenUsage = null;
    target.tvOpenHelper = null;

    // Listeners are cleared through the kept views because the activity's fields were just nulled.
    viewOpenNotify.setOnClickListener(null);
    viewOpenNotify = null;
    viewOpenOverlay.setOnClickListener(null);
    viewOpenOverlay = null;
    viewOpenUsage.setOnClickListener(null);
    viewOpenUsage = null;
    viewOpenHelper.setOnClickListener(null);
    viewOpenHelper = null;
  }
}
