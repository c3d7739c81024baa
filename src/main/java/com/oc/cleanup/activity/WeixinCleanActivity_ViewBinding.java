package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeixinCleanActivity_ViewBinding extends BaseSpecialCleanActivity_ViewBinding {
  /**
   * Named apart from the target field inherited from the parent binding.
   */
  public WeixinCleanActivity weixinTarget;

  public View cleanAllView;

  @UiThread
  public WeixinCleanActivity_ViewBinding(WeixinCleanActivity target, View source) {
    super(target, source);

    weixinTarget = target;

    // The button that shows the size (clear_button, see refreshCounter) runs cleanAll; binding
    // fails if the layout has none.
    cleanAllView = Utils.findRequiredView(source, R.id.clear_button, "method 'cleanAll'");
    cleanAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cleanAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeixinCleanActivity target = this.weixinTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.weixinTarget = null;

    cleanAllView.setOnClickListener(null);
    cleanAllView = null;

    super.unbind();
  }
}
