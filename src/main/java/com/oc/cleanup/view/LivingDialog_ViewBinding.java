/*
 * ButterKnife binding for LivingDialog: the constructor copies four optional views from the source
 * view into the dialog's fields, and unbind clears them. No click listeners are bound here; the
 * dialog's setters attach those.
 */
package com.oc.cleanup.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class LivingDialog_ViewBinding implements Unbinder {
  public LivingDialog target;

  @UiThread
  public LivingDialog_ViewBinding(LivingDialog target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is missing from the layout.
    target.alertTitle = Utils.findOptionalViewAsType(source, R.id.alertTitle, "field 'alertTitle'", TextView.class);
    target.alertMessage = Utils.findOptionalViewAsType(source, R.id.alertMessage, "field 'alertMessage'", TextView.class);
    target.btn_positive = Utils.findOptionalViewAsType(source, R.id.btn_positive, "field 'btn_positive'", TextView.class);
    target.ivLvingIc = Utils.findOptionalViewAsType(source, R.id.ivLvingIc, "field 'ivLvingIc'", ImageView.class);
  }

  @Override
  public void unbind() {
    LivingDialog target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertTitle = null;
    target.alertMessage = null;
    target.btn_positive = null;
    target.ivLvingIc = null;
  }
}
