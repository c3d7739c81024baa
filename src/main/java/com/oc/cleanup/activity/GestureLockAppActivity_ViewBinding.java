/*
 * Connects a GestureLockAppActivity to its layout. The constructor finds the pattern view, unlock
 * icon, unlock text and failure tip under the given root view and stores them in the activity's
 * fields. It also sends clicks on the more button to onClickMore. unbind undoes all of this
 * exactly once.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import com.oc.cleanup.widget.lockpattern.LockPatternView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GestureLockAppActivity_ViewBinding implements Unbinder {
  public GestureLockAppActivity target;

  /**
   * The more button is kept so that unbind can detach the click listener the constructor attached;
   * the activity has no field for this view.
   */
  public View moreView;

  @UiThread
  public GestureLockAppActivity_ViewBinding(final GestureLockAppActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has a different type, so a layout change shows up as soon as binding runs.
    target.mLockPatternView = Utils.findRequiredViewAsType(source, R.id.unlock_lock_view, "field 'mLockPatternView'", LockPatternView.class);
    target.mUnLockIcon = Utils.findRequiredViewAsType(source, R.id.unlock_icon, "field 'mUnLockIcon'", ImageView.class);
    target.mUnLockText = Utils.findRequiredViewAsType(source, R.id.unlock_text, "field 'mUnLockText'", TextView.class);
    target.mUnlockFailTip = Utils.findRequiredViewAsType(source, R.id.unlock_fail_tip, "field 'mUnlockFailTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClickMore'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureLockAppActivity target = this.target;
    // target doubles as the bound flag: it is null only after unbind has run, so a second call
    // throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockPatternView = null;
    target.mUnLockIcon = null;
    target.mUnLockText = null;
    target.mUnlockFailTip = null;

    moreView.setOnClickListener(null);
    moreView = null;
  }
}
