/*
 * Connects a HeadCleanActivity to its layout. The constructor fills the activity's fields: the
 * expandable junk list, the header and counter texts, the bottom bar, the process list with its
 * wave view and counters, and the clear button. Clicks on the clear button call cleanAll. unbind
 * nulls every one of those fields and removes the click listener, and it may run only once,
 * because target is cleared as the first step.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;
import com.oc.cleanup.view.BezierWaveView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HeadCleanActivity_ViewBinding implements Unbinder {
  public HeadCleanActivity target;

  public View clearButtonView;

  @UiThread
  public HeadCleanActivity_ViewBinding(final HeadCleanActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ExpandableListView.class);
    // header is looked up with findRequiredView rather than the typed variant, so it stays a plain
    // View and gets no type check.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.textCounter = Utils.findRequiredViewAsType(source, R.id.textCounter, "field 'textCounter'", TextView.class);
    target.sufix = Utils.findRequiredViewAsType(source, R.id.sufix, "field 'sufix'", TextView.class);
    target.bottom_lin = Utils.findRequiredViewAsType(source, R.id.bottom_lin, "field 'bottom_lin'", LinearLayout.class);
    // One lookup serves both the clearButton field and the click binding, so the description names
    // both uses for the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'cleanAll'");
    // castView checks the already-found view against Button and fails with the field description
    // if it is some other type.
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", Button.class);
    // The raw view is kept apart from target.clearButton so that unbind can still reach it after
    // the target's fields are nulled.
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, because cleanAll takes no arguments.
        target.cleanAll();
      }
    });
    target.mInfoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'mInfoText'", TextView.class);
    target.tvScantext = Utils.findRequiredViewAsType(source, R.id.tv_scantext, "field 'tvScantext'", TextView.class);
    target.rlSize = Utils.findRequiredViewAsType(source, R.id.pc_size_all, "field 'rlSize'", RelativeLayout.class);
    target.mProcessListView = Utils.findRequiredViewAsType(source, R.id.pc_listview, "field 'mProcessListView'", ListView.class);
    target.mProcessBezier = Utils.findRequiredViewAsType(source, R.id.pc_bezier, "field 'mProcessBezier'", BezierWaveView.class);
    target.mProgressTextCounter = Utils.findRequiredViewAsType(source, R.id.pc_textCounter, "field 'mProgressTextCounter'", TextView.class);
    target.mPcSufix = Utils.findRequiredViewAsType(source, R.id.pc_sufix, "field 'mPcSufix'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadCleanActivity target = this.target;
    // A null target means the bindings are already gone; throwing here stops a double unbind from
    // calling setOnClickListener on a nulled clearButtonView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.header = null;
    target.textCounter = null;
    target.sufix = null;
    target.bottom_lin = null;
    target.clearButton = null;
    target.mInfoText = null;
    target.tvScantext = null;
    target.rlSize = null;
    target.mProcessListView = null;
    target.mProcessBezier = null;
    target.mProgressTextCounter = null;
    target.mPcSufix = null;

    // The listener is removed only after target's fields are cleared, and clearButtonView is
    // nulled last, because it is the only remaining reference to the button.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
