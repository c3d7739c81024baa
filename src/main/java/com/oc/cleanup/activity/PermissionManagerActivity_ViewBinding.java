package com.oc.cleanup.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import binding.ClickAction;
import binding.ViewFinder;

import com.oc.cleanup.R;

/**
 * Binds the four permission entries; each is both a field and a click target.
 */
public class PermissionManagerActivity_ViewBinding implements Unbinder {
  public PermissionManagerActivity target;

  public View viewOpenNotify;

  public View viewOpenOverlay;

  public View viewOpenUsage;

  public View viewOpenHelper;

  @UiThread
  public PermissionManagerActivity_ViewBinding(final PermissionManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names the field and the method so a lookup failure shows which binding
    // caused it.
    view = ViewFinder.findRequiredView(source, R.id.tv_open_notify, "field 'tvOpenNotify' and method 'onClickNotify'");
    target.tvOpenNotify = ViewFinder.castView(view, R.id.tv_open_notify, "field 'tvOpenNotify'", TextView.class);
    viewOpenNotify = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void handleClick(View v) {
        target.onClickNotify();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_open_overlay, "field 'tvOpenOverlay' and method 'onClickOverlay'");
    target.tvOpenOverlay = ViewFinder.castView(view, R.id.tv_open_overlay, "field 'tvOpenOverlay'", TextView.class);
    viewOpenOverlay = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void handleClick(View v) {
        target.onClickOverlay();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_open_usage, "field 'tvOpenUsage' and method 'onClickUsage'");
    target.tvOpenUsage = ViewFinder.castView(view, R.id.tv_open_usage, "field 'tvOpenUsage'", TextView.class);
    viewOpenUsage = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void handleClick(View v) {
        target.onClickUsage();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_open_helper, "field 'tvOpenHelper' and method 'onClickHelper'");
    target.tvOpenHelper = ViewFinder.castView(view, R.id.tv_open_helper, "field 'tvOpenHelper'", TextView.class);
    viewOpenHelper = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void handleClick(View v) {
        target.onClickHelper();
      }
    });
  }
}
