/*
 * ButterKnife view binding for FileManagerActivity: the constructor finds iv_menu, stores it in
 * ivMenu and attaches a debouncing click listener that calls onClickCreate; unbind detaches that
 * listener and clears the field.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oc.cleanup.R;

public class FileManagerActivity_ViewBinding implements Unbinder {
  public FileManagerActivity target;

  /**
   * Holds the clicked view so unbind can remove its listener.
   */
  public View view2131230979;

  @UiThread
  public FileManagerActivity_ViewBinding(final FileManagerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no iv_menu view; the string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onClickCreate'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    view2131230979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileManagerActivity target = this.target;
    // A second unbind throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMenu = null;

    view2131230979.setOnClickListener(null);
    view2131230979 = null;
  }
}
