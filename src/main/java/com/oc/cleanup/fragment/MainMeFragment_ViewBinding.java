/*
 * Connects MainMeFragment to its layout. Seven rows are looked up by id, and each gets a
 * debouncing listener that passes the tapped view to the matching handler of the fragment. Two of
 * those rows are also stored in the fragment's fields. The views are kept in this class only so
 * unbind can detach the listeners. unbind nulls the fragment reference first, then the fragment's
 * fields and the kept views, and finally calls the base binding's unbind; a second call throws.
 */
package com.oc.cleanup.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainMeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as cleared.
   */
  public MainMeFragment target;

  public View feedbackView;

  public View privacySettingView;

  public View protocolView;

  public View userAgreeView;

  public View permissionView;

  public View aboutView;

  public View updateView;

  @UiThread
  public MainMeFragment_ViewBinding(final MainMeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a ViewGroup and throws with the quoted description if it is not, so both the field and
    // feedbackView point at the same view.
    view = Utils.findRequiredView(source, R.id.feedback_lv, "field 'mFeedback' and method 'onFeedBackLvClick'");
    target.mFeedback = Utils.castView(view, R.id.feedback_lv, "field 'mFeedback'", ViewGroup.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFeedBackLvClick(view);
      }
    });
    // Here the required type is LinearLayout, which is stricter than the ViewGroup check above, so
    // a row laid out as another ViewGroup type fails at this point.
    view = Utils.findRequiredView(source, R.id.privacy_setting_lv, "field 'lvPrivacySetting' and method 'onPrivacySettingLvClick'");
    target.lvPrivacySetting = Utils.castView(view, R.id.privacy_setting_lv, "field 'lvPrivacySetting'", LinearLayout.class);
    privacySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPrivacySettingLvClick(view);
      }
    });
    // The remaining five rows bind only a click handler, so only their views are kept here and the
    // fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.protocol_lv, "method 'onProtocolLvClick'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onProtocolLvClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agree_lv, "method 'onUserAgreeLvClick'");
    userAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUserAgreeLvClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_lv, "method 'onPermissionLvClick'");
    permissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPermissionLvClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_lv, "method 'onClickAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAbout(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_lv, "method 'onCheckUpdate'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCheckUpdate(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMeFragment target = this.target;
    // Because target is cleared right after this check, calling unbind twice throws instead of
    // calling setOnClickListener on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedback = null;
    target.lvPrivacySetting = null;

    // Detaching each listener drops its reference to the fragment, which the anonymous class
    // captured as target.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    privacySettingView.setOnClickListener(null);
    privacySettingView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    userAgreeView.setOnClickListener(null);
    userAgreeView = null;
    permissionView.setOnClickListener(null);
    permissionView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    updateView.setOnClickListener(null);
    updateView = null;

    // Called last, as @CallSuper requires, so the base binding releases its part after this
    // class's views are gone.
    super.unbind();
  }
}
