/*
 * ButterKnife binding for CollingDownDialogPermission, created through ButterKnife.bind. The
 * constructor copies six optional views from the source view into the dialog's fields and wires
 * the permission button to onClickPermission. unbind reverses both and may run only once.
 */
package com.oc.cleanup.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CollingDownDialogPermission_ViewBinding implements Unbinder {
  public CollingDownDialogPermission target;

  public View viewPermission;

  @UiThread
  public CollingDownDialogPermission_ViewBinding(final CollingDownDialogPermission target,
      View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when the id is absent from the layout, instead of
    // failing.
    target.tvTips1 = Utils.findOptionalViewAsType(source, R.id.tv_tips1, "field 'tvTips1'", TextView.class);
    target.tvTips2 = Utils.findOptionalViewAsType(source, R.id.tv_tips2, "field 'tvTips2'", TextView.class);
    target.tvTips3 = Utils.findOptionalViewAsType(source, R.id.tv_tips3, "field 'tvTips3'", TextView.class);
    target.ivTwo = Utils.findOptionalViewAsType(source, R.id.iv_two, "field 'ivTwo'", ImageView.class);
    target.rlFour = Utils.findOptionalViewAsType(source, R.id.rl_four, "field 'rlFour'", RelativeLayout.class);
    target.ivThree = Utils.findOptionalViewAsType(source, R.id.iv_three, "field 'ivThree'", ImageView.class);
    // Required lookup: ButterKnife throws if the layout lacks tv_permission.
    view = Utils.findRequiredView(source, R.id.tv_permission, "method 'onClickPermission'");
    viewPermission = view;
    // Debounced listener, so a repeat click before the debounce resets on the main thread does not
    // call onClickPermission again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPermission();
      }
    });
  }

  @Override
  public void unbind() {
    CollingDownDialogPermission target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips1 = null;
    target.tvTips2 = null;
    target.tvTips3 = null;
    target.ivTwo = null;
    target.rlFour = null;
    target.ivThree = null;

    // Removes the listener so the button no longer holds the dialog through the anonymous class.
    viewPermission.setOnClickListener(null);
    viewPermission = null;
  }
}
