/*
 * Binds ShortVideoCleanActivity's clean button on top of the base class bindings, so that a click
 * calls cleanAll through a debouncing listener; unbind removes that listener before the base
 * unbinding.
 */
package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oc.cleanup.R;

public class ShortVideoCleanActivity_ViewBinding extends BaseSpecialCleanActivity_ViewBinding {
  public ShortVideoCleanActivity shortVideoTarget;

  public View cleanAllView;

  @UiThread
  public ShortVideoCleanActivity_ViewBinding(ShortVideoCleanActivity target, View source) {
    super(target, source);
    this.shortVideoTarget = target;
    View view;
    // The button that shows the size (clear_button, see refreshCounter) runs cleanAll.
    view = Utils.findRequiredView(source, R.id.clear_button, "method 'cleanAll'");
    cleanAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cleanAll();
      }
    });
  }

  /**
   * A second unbind throws, because the first call clears the target reference; the listener is
   * dropped before super.unbind runs.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShortVideoCleanActivity target = this.shortVideoTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.shortVideoTarget = null;

    cleanAllView.setOnClickListener(null);
    cleanAllView = null;

    super.unbind();
  }
}
