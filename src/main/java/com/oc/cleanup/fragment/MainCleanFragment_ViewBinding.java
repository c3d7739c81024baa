/*
 * Connects MainCleanFragment to its inflated layout. The constructor looks up four display views
 * by id and writes them into the fragment's fields. It then finds five tappable views, keeps each
 * one in a field of this class, and attaches a listener that forwards the tap to a no-argument
 * method of the fragment. unbind reverses this: it drops the fragment reference, nulls the
 * fragment's view fields, detaches each listener, nulls the kept views, and then lets the base
 * binding clean up its own part. The constructor must run before unbind, and unbind may run only
 * once.
 */
package com.oc.cleanup.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.circleprogress.ArcProgress;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainCleanFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind detects a second call.
   */
  public MainCleanFragment target;

  /**
   * The five view fields exist only so unbind can detach their click listeners later.
   */
  public View qqCleanView;

  public View headCleanView;

  public View speedupView;

  public View shortVideoCleanView;

  public View weixinCleanView;

  @UiThread
  public MainCleanFragment_ViewBinding(final MainCleanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if source lacks the id or the view is of another class, and the
    // quoted text names the field in that error.
    target.arcStore = Utils.findRequiredViewAsType(source, R.id.arc_store, "field 'arcStore'", ArcProgress.class);
    target.arcProcess = Utils.findRequiredViewAsType(source, R.id.arc_process, "field 'arcProcess'", ArcProgress.class);
    target.capacity = Utils.findRequiredViewAsType(source, R.id.capacity, "field 'capacity'", TextView.class);
    target.tvSpeedupPrompt = Utils.findRequiredViewAsType(source, R.id.tv_speedup_prompt, "field 'tvSpeedupPrompt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.speedup, "method 'onClickSpeedUp'");
    speedupView = view;
    // The debouncing listener drops clicks that arrive before the main thread has re-enabled
    // clicking after the previous one, so a quick double tap reaches onClickSpeedUp only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSpeedUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_head, "method 'headClean'");
    headCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.headClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_weixin, "method 'weixinClean'");
    weixinCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.weixinClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_short_video, "method 'shortVideoClean'");
    shortVideoCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.shortVideoClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_qq, "method 'qqClean'");
    qqCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.qqClean();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCleanFragment target = this.target;
    // Reading and then clearing target first makes a repeated unbind throw here, rather than fail
    // later on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcStore = null;
    target.arcProcess = null;
    target.capacity = null;
    target.tvSpeedupPrompt = null;

    speedupView.setOnClickListener(null);
    speedupView = null;
    headCleanView.setOnClickListener(null);
    headCleanView = null;
    weixinCleanView.setOnClickListener(null);
    weixinCleanView = null;
    shortVideoCleanView.setOnClickListener(null);
    shortVideoCleanView = null;
    qqCleanView.setOnClickListener(null);
    qqCleanView = null;

    // Called last, as @CallSuper requires, so the base binding cleans up after this class's views
    // are released.
    super.unbind();
  }
}
