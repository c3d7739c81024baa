package com.oc.cleanup.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import binding.ClickAction;
import binding.ViewFinder;

/**
 * Binds MainMeFragment's views and its seven click handlers to the layout.
 */
public class MainMeFragment_ViewBinding extends BaseFragment_ViewBinding {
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
    // Feedback and privacy rows serve both as fields and as click targets. They are found once and
    // then cast, so a view of the wrong type fails with the field name in the message.
    view = ViewFinder.findRequiredView(source, R.id.feedback_lv, "field 'mFeedback' and method 'onFeedBackLvClick'");
    // The cast has to succeed before the listener is attached. Otherwise mFeedback would be left
    // unset while clicks still route to the fragment.
    target.mFeedback = ViewFinder.castView(view, R.id.feedback_lv, "field 'mFeedback'", ViewGroup.class);
    feedbackView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onFeedBackLvClick(view);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.privacy_setting_lv, "field 'lvPrivacySetting' and method 'onPrivacySettingLvClick'");
    target.lvPrivacySetting = ViewFinder.castView(view, R.id.privacy_setting_lv, "field 'lvPrivacySetting'", LinearLayout.class);
    privacySettingView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onPrivacySettingLvClick(view);
      }
    });
    // The remaining rows are click targets only. The fragment keeps no field for them.
    view = ViewFinder.findRequiredView(source, R.id.protocol_lv, "method 'onProtocolLvClick'");
    protocolView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onProtocolLvClick(view);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.user_agree_lv, "method 'onUserAgreeLvClick'");
    userAgreeView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onUserAgreeLvClick(view);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.permission_lv, "method 'onPermissionLvClick'");
    permissionView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onPermissionLvClick(view);
      }
    });
    // The about and update rows call handlers that report analytics events before acting.
    view = ViewFinder.findRequiredView(source, R.id.about_lv, "method 'onClickAbout'");
    aboutView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onClickAbout(view);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.update_lv, "method 'onCheckUpdate'");
    updateView = view;
    view.setOnClickListener(new ClickAction() {
      @Override
      public void doClick(View view) {
        target.onCheckUpdate(view);
      }
    });
  }
}
