/*
 * Connects MainTestFragment to its layout. The constructor binds the two animation views into the
 * fragment's fields, then finds eight buttons by id. It keeps each button in a field of this class
 * and gives it a debouncing listener that passes the tapped view to the fragment's handler of the
 * same name. jsonEditText is not bound here; the fragment looks it up itself. unbind clears the
 * fragment reference, the two view fields, every listener and every kept view, in that order, then
 * calls the base binding's unbind. The bindings can be cleared only once; a second unbind throws.
 */
package com.oc.cleanup.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.oc.cleanup.R;
import com.oc.cleanup.view.CleanFinishView;
import com.oc.cleanup.view.CleanView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainTestFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as cleared.
   */
  public MainTestFragment target;

  /**
   * The eight view fields exist only so unbind can detach their click listeners.
   */
  public View checkNotificationStatusView;

  public View notificationPermissionView;

  public View startHeadCleanView;

  public View loadSettingsView;

  public View parseSettingsView;

  public View openTestView;

  public View openFileManagerView;

  public View cleanAnimationView;

  @UiThread
  public MainTestFragment_ViewBinding(final MainTestFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if source lacks the id or the view is of another class, naming
    // the field in the message. Because cv and cfv are bound before any listener, a click handler
    // can always use them.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CleanView.class);
    target.cfv = Utils.findRequiredViewAsType(source, R.id.cfv, "field 'cfv'", CleanFinishView.class);
    View view;
    // check_notification_status calls checkNotificationStatus, which toasts whether notifications
    // are on or off.
    view = Utils.findRequiredView(source, R.id.check_notification_status, "method 'checkNotificationStatus'");
    checkNotificationStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.checkNotificationStatus(view);
      }
    });
    // notification_permission calls notificationPermission, which opens a dialog that leads to the
    // notification settings.
    view = Utils.findRequiredView(source, R.id.notification_permission, "method 'notificationPermission'");
    notificationPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.notificationPermission(view);
      }
    });
    // start_head_clean calls startHeadClean, which opens HeadCleanActivity.
    view = Utils.findRequiredView(source, R.id.start_head_clean, "method 'startHeadClean'");
    startHeadCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.startHeadClean(view);
      }
    });
    // load_settings fills the text box with the settings file. Pressing parse_settings without
    // loading first parses whatever text the box currently holds, which may be empty.
    view = Utils.findRequiredView(source, R.id.load_settings, "method 'loadSettings'");
    loadSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.loadSettings(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.parse_settings, "method 'parseSettings'");
    parseSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.parseSettings(view);
      }
    });
    // open_test and open_file_manager each start a screen, building the intent from the
    // application context.
    view = Utils.findRequiredView(source, R.id.open_test, "method 'openTest'");
    openTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openTest(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_file_manager, "method 'openFileManager'");
    openFileManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openFileManager(view);
      }
    });
    // clean_animation calls cleanAnimation, which runs the clean animation and then the finish
    // animation.
    view = Utils.findRequiredView(source, R.id.clean_animation, "method 'cleanAnimation'");
    cleanAnimationView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables them, so a
    // quick double tap starts the animation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cleanAnimation(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTestFragment target = this.target;
    // Checking and then clearing target makes a repeated unbind fail fast, rather than call
    // setOnClickListener on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.cfv = null;

    // Detaching each listener drops its reference to the fragment, which the anonymous class
    // captured as target.
    checkNotificationStatusView.setOnClickListener(null);
    checkNotificationStatusView = null;
    notificationPermissionView.setOnClickListener(null);
    notificationPermissionView = null;
    startHeadCleanView.setOnClickListener(null);
    startHeadCleanView = null;
    loadSettingsView.setOnClickListener(null);
    loadSettingsView = null;
    parseSettingsView.setOnClickListener(null);
    parseSettingsView = null;
    openTestView.setOnClickListener(null);
    openTestView = null;
    openFileManagerView.setOnClickListener(null);
    openFileManagerView = null;
    cleanAnimationView.setOnClickListener(null);
    cleanAnimationView = null;

    // Base cleanup runs last, as @CallSuper requires.
    super.unbind();
  }
}
