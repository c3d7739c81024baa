package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.view.FragmentTabHost;

import binding.ViewFinder;

/**
 * Binds only the tab host, looked up by the platform tabhost id.
 */
public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // FragmentTabHost.class checks the found view's type.
    target.fragmentTabHost = ViewFinder.findRequiredViewAsType(source, android.R.id.tabhost, "field 'fragmentTabHost'", FragmentTabHost.class);
  }
}
