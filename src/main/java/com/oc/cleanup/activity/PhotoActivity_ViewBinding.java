package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import binding.ViewFinder;

import com.oc.cleanup.R;

/**
 * Binds only the pager; a missing R.id.pager fails at bind time.
 */
public class PhotoActivity_ViewBinding implements Unbinder {
  public PhotoActivity target;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target, View source) {
    this.target = target;

    target.mPager = ViewFinder.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }
}
