/*
 * Connects a LockSettingActivity to its layout. The constructor fills three fields: the lock tip
 * text, the lock-screen switch label and the lock Switch. It routes the Switch's checked changes
 * to onLockCheckedChanged. Clicks on the change-password, show-path and lock-screen views go to
 * their own handler methods. The four listened views are kept in fields so that unbind can remove
 * every listener after nulling the activity's fields.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LockSettingActivity_ViewBinding implements Unbinder {
  public LockSettingActivity target;

  public View lockSwitchView;

  public View changePwdView;

  public View showPathView;

  public View lockScreenView;

  @UiThread
  public LockSettingActivity_ViewBinding(final LockSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mLockTip = Utils.findRequiredViewAsType(source, R.id.lock_tip, "field 'mLockTip'", TextView.class);
    // This field is bound as a TextView; the actual Switch is the separate mLockSwitch below.
    target.mLockScreenSwitch = Utils.findRequiredViewAsType(source, R.id.lock_screen_switch, "field 'mLockScreenSwitch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_compat, "field 'mLockSwitch' and method 'onLockCheckedChanged'");
    target.mLockSwitch = Utils.castView(view, R.id.switch_compat, "field 'mLockSwitch'", Switch.class);
    lockSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onLockCheckedChanged(button, checked);
      }
    });
    // The local view variable is reused for each lookup, so each found view is copied into its own
    // field right away; otherwise unbind could not reach it.
    view = Utils.findRequiredView(source, R.id.btn_change_pwd, "method 'onClickChangePwd'");
    changePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.is_show_path, "method 'onClickShowPath'");
    showPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_screen, "method 'onLockScreen'");
    lockScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSettingActivity target = this.target;
    // Clearing target first makes any later unbind call fail here, before it could touch the
    // listener fields that have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockTip = null;
    target.mLockScreenSwitch = null;
    target.mLockSwitch = null;

    ((CompoundButton) lockSwitchView).setOnCheckedChangeListener(null);
    lockSwitchView = null;
    changePwdView.setOnClickListener(null);
    changePwdView = null;
    showPathView.setOnClickListener(null);
    showPathView = null;
    lockScreenView.setOnClickListener(null);
    lockScreenView = null;
  }
}
