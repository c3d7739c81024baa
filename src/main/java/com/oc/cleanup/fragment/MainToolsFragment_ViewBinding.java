/*
 * Connects MainToolsFragment's layout to its fields and click methods. The constructor looks up
 * each clickable view in source, stores three of them in the fragment's LinearLayout fields and
 * keeps every view in a field of its own. It then installs a debouncing listener on each view that
 * calls the matching fragment method. unbind reverses all of this and can only run once: it clears
 * the fragment fields and every listener, then hands over to BaseFragment_ViewBinding. The
 * fragment may only touch its tile fields after the constructor has run and before unbind.
 */
package com.oc.cleanup.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainToolsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound. It becomes null in unbind, which is how a second unbind call is
   * detected.
   */
  public MainToolsFragment target;

  /**
   * Each View field keeps a looked-up view only so unbind can remove its listener later. Nothing
   * else in this class reads them.
   */
  public View bigFileCleanView;

  public View apkCleanView;

  public View softManagerView;

  public View photoCleanView;

  public View videoCleanView;

  public View musicCleanView;

  public View zipCleanView;

  public View documentCleanView;

  public View notificationCleanView;

  public View fileManagerView;

  public View applockView;

  public View cleanRepeatView;

  public View cleanRepeatPhotoView;

  public View collingDownView;

  public View speedTestView;

  public View systemCleanView;

  public View privacyAlbumsView;

  @UiThread
  public MainToolsFragment_ViewBinding(MainToolsFragment target, View source) {
    // Lets BaseFragment_ViewBinding bind its own views first, before this class adds the tool
    // tiles.
    super(target, source);
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the text names the field and
    // method for that error. castView additionally checks that the view really is a LinearLayout
    // before it is stored in the fragment.
    view = Utils.findRequiredView(source, R.id.ll_clean_big_file, "field 'llCleanBigFile' and method 'bigFilesClean'");
    target.llCleanBigFile = Utils.castView(view, R.id.ll_clean_big_file, "field 'llCleanBigFile'", LinearLayout.class);
    bigFileCleanView = view;
    // DebouncingOnClickListener forwards to doClick, which calls the matching fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bigFilesClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clean_apk, "field 'llCleanApk' and method 'apkClean'");
    target.llCleanApk = Utils.castView(view, R.id.ll_clean_apk, "field 'llCleanApk'", LinearLayout.class);
    apkCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.apkClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_soft_manager, "field 'llSoftManager' and method 'softManager'");
    target.llSoftManager = Utils.castView(view, R.id.ll_soft_manager, "field 'llSoftManager'", LinearLayout.class);
    softManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.softManager();
      }
    });
    // From here on, views only get click listeners and no fragment field is assigned, so the
    // description text names just the method.
    view = Utils.findRequiredView(source, R.id.photo_clean, "method 'photoClean'");
    photoCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.photoClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_clean, "method 'videoClean'");
    videoCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.videoClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_clean, "method 'musicClean'");
    musicCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.musicClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.zip_clean, "method 'zipClean'");
    zipCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.zipClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.document_clean, "method 'documentClean'");
    documentCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.documentClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_clean, "method 'notificationClean'");
    notificationCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.notificationClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.file_manager, "method 'fileManager'");
    fileManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fileManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.applock, "method 'applock'");
    applockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.applock();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_repeat, "method 'cleanRepeat'");
    cleanRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cleanRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_repeat_photo, "method 'cleanRepeatPhoto'");
    cleanRepeatPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.cleanRepeatPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.colling_down, "method 'collingDown'");
    collingDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.collingDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_test, "method 'speedTest'");
    speedTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.speedTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_clean, "method 'systemClean'");
    systemCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.systemClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_albums, "method 'privacyAlbums'");
    privacyAlbumsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.privacyAlbums();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied and cleared before anything else. A repeated call therefore throws
    // IllegalStateException instead of clearing twice.
    MainToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCleanBigFile = null;
    target.llCleanApk = null;
    target.llSoftManager = null;

    // Removing each listener drops the anonymous class that captured target, so the views stop
    // referencing the fragment.
    bigFileCleanView.setOnClickListener(null);
    bigFileCleanView = null;
    apkCleanView.setOnClickListener(null);
    apkCleanView = null;
    softManagerView.setOnClickListener(null);
    softManagerView = null;
    photoCleanView.setOnClickListener(null);
    photoCleanView = null;
    videoCleanView.setOnClickListener(null);
    videoCleanView = null;
    musicCleanView.setOnClickListener(null);
    musicCleanView = null;
    zipCleanView.setOnClickListener(null);
    zipCleanView = null;
    documentCleanView.setOnClickListener(null);
    documentCleanView = null;
    notificationCleanView.setOnClickListener(null);
    notificationCleanView = null;
    fileManagerView.setOnClickListener(null);
    fileManagerView = null;
    applockView.setOnClickListener(null);
    applockView = null;
    cleanRepeatView.setOnClickListener(null);
    cleanRepeatView = null;
    cleanRepeatPhotoView.setOnClickListener(null);
    cleanRepeatPhotoView = null;
    collingDownView.setOnClickListener(null);
    collingDownView = null;
    speedTestView.setOnClickListener(null);
    speedTestView = null;
    systemCleanView.setOnClickListener(null);
    systemCleanView = null;
    privacyAlbumsView.setOnClickListener(null);
    privacyAlbumsView = null;

    // The base bindings are cleared last, the reverse of the constructor, where super ran first.
    super.unbind();
  }
}
