/*
 * Fills SoftManagerActivity's list and clear-button fields from the inflated view, failing if
 * either id is missing, and nulls them again in unbind.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oc.cleanup.R;

public class SoftManagerActivity_ViewBinding implements Unbinder {
  public SoftManagerActivity target;

  @UiThread
  public SoftManagerActivity_ViewBinding(SoftManagerActivity target, View source) {
    this.target = target;

    target.rvRunningApp = Utils.findRequiredViewAsType(source, R.id.rv_running_app, "field 'rvRunningApp'", ListView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", Button.class);
  }

  @Override
  public void unbind() {
    SoftManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRunningApp = null;
    target.btnClear = null;
  }
}
