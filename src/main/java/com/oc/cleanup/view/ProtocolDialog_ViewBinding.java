/*
 * ButterKnife binding for ProtocolDialog: the constructor copies the title, message and both
 * button views from the source view into the dialog's fields, and unbind clears them once.
 */
package com.oc.cleanup.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class ProtocolDialog_ViewBinding implements Unbinder {
  public ProtocolDialog target;

  @UiThread
  public ProtocolDialog_ViewBinding(ProtocolDialog target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that id.
    target.alertTitle = Utils.findOptionalViewAsType(source, R.id.alertTitle, "field 'alertTitle'", TextView.class);
    target.alertMessage = Utils.findOptionalViewAsType(source, R.id.alertMessage, "field 'alertMessage'", TextView.class);
    target.btn_negative = Utils.findOptionalViewAsType(source, R.id.btn_negative, "field 'btn_negative'", TextView.class);
    target.btn_positive = Utils.findOptionalViewAsType(source, R.id.btn_positive, "field 'btn_positive'", TextView.class);
  }

  @Override
  public void unbind() {
    ProtocolDialog target = this.target;
    // Throws on a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertTitle = null;
    target.alertMessage = null;
    target.btn_negative = null;
    target.btn_positive = null;
  }
}
