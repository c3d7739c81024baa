package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import app.binding.ClickAction;
import app.binding.ViewFinder;

public class WeixinCleanActivity_ViewBinding extends BaseSpecialCleanActivity_ViewBinding {
  /**
   * Named target4 so it does not clash with the target field inherited from the parent binding.
   */
  public WeixinCleanActivity target4;

  public View cleanAllView;

  @UiThread
  public WeixinCleanActivity_ViewBinding(WeixinCleanActivity target, View source) {
    super(target, source);

    target4 = target;

    // Binding fails if the layout has no clean_btn.
    cleanAllView = ViewFinder.findRequiredView(source, R.id.clean_btn, "method 'cleanAll'");
    cleanAllView.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.cleanAll();
      }
    });
  }
}
