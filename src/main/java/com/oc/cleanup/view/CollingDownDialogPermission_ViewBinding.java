package com.oc.cleanup.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import r.ClickAction;
import r.ViewFinder;

/**
 * Binds the dialog's views and routes the tv_permission click to onClickPermission.
 */
public class CollingDownDialogPermission_ViewBinding implements Unbinder {
  public CollingDownDialogPermission target;

  public View viewPermission;

  @UiThread
  public CollingDownDialogPermission_ViewBinding(final CollingDownDialogPermission target,
      View source) {
    this.target = target;

    View view;
    target.tvTips1 = ViewFinder.findViewAsType(source, R.id.tv_tips1, "field 'tvTips1'", TextView.class);
    target.tvTips2 = ViewFinder.findViewAsType(source, R.id.tv_tips2, "field 'tvTips2'", TextView.class);
    target.tvTips3 = ViewFinder.findViewAsType(source, R.id.tv_tips3, "field 'tvTips3'", TextView.class);
    target.ivTwo = ViewFinder.findViewAsType(source, R.id.iv_two, "field 'ivTwo'", ImageView.class);
    target.rlFour = ViewFinder.findViewAsType(source, R.id.rl_four, "field 'rlFour'", RelativeLayout.class);
    target.ivThree = ViewFinder.findViewAsType(source, R.id.iv_three, "field 'ivThree'", ImageView.class);
    // The clickable view is kept so unbind can remove its listener.
    view = ViewFinder.findView(source, R.id.tv_permission, "method 'onClickPermission'");
    viewPermission = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View p0) {
        target.onClickPermission();
      }
    });
  }

  @Override
  public void unbind() {
    CollingDownDialogPermission target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips1 = null;
    target.tvTips2 = null;
    target.tvTips3 = null;
    target.ivTwo = null;
    target.rlFour = null;
    target.ivThree = null;

    // Clearing the listener drops the reference from the view back to the dialog.
    viewPermission.setOnClickListener(null);
    viewPermission = null;
  }
}
