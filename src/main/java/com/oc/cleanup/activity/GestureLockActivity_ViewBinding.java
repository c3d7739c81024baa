/*
 * ButterKnife view binding for GestureLockActivity: the constructor fills mLockTip,
 * mLockPatternView and mBtnReset from the layout and makes clicks on tv_reset call onResetClick
 * through a debouncing listener; unbind reverses this.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.lockpattern.LockPatternView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GestureLockActivity_ViewBinding implements Unbinder {
  public GestureLockActivity target;

  /**
   * Kept so unbind can detach the reset listener.
   */
  public View resetView;

  @UiThread
  public GestureLockActivity_ViewBinding(final GestureLockActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.mLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'mLockTip'", TextView.class);
    target.mLockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'mLockPatternView'", LockPatternView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mBtnReset' and method 'onResetClick'");
    target.mBtnReset = Utils.castView(view, R.id.tv_reset, "field 'mBtnReset'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, since onResetClick takes no arguments.
        target.onResetClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureLockActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockTip = null;
    target.mLockPatternView = null;
    target.mBtnReset = null;

    resetView.setOnClickListener(null);
    resetView = null;
  }
}
