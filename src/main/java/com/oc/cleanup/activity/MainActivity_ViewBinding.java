/*
 * Connects a MainActivity to its layout by finding the FragmentTabHost under android.R.id.tabhost
 * and storing it in the activity. unbind nulls that field and may be called only once, since
 * target is cleared first and a second call throws.
 */
package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.view.FragmentTabHost;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.fragmentTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'fragmentTabHost'", FragmentTabHost.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentTabHost = null;
  }
}
