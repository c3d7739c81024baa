package com.oc.cleanup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

/**
 * Binds the system clean screen's list, counters and process views onto SystemCleanActivity and
 * wires the clean button. The layout is the one HeadCleanActivity uses, with the same ids.
 */
public class SystemCleanActivity_ViewBinding implements Unbinder {
    public SystemCleanActivity target;

    public View clearButtonView;

    @UiThread
    public SystemCleanActivity_ViewBinding(final SystemCleanActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click method; the view is kept so unbind can
        // detach the listener.
        view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'cleanAll'");
        target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", Button.class);
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cleanAll();
            }
        });
        target.textCounter = Utils.findRequiredViewAsType(source, R.id.textCounter, "field 'textCounter'", TextView.class);
        target.sufix = Utils.findRequiredViewAsType(source, R.id.sufix, "field 'sufix'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ExpandableListView.class);
        target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
        target.mInfoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'mInfoText'", TextView.class);
        target.ivTopIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivTopIcon'", ImageView.class);
        target.rlSize = Utils.findRequiredViewAsType(source, R.id.pc_size_all, "field 'rlSize'", RelativeLayout.class);
        target.bottom_lin = Utils.findRequiredViewAsType(source, R.id.bottom_lin, "field 'bottom_lin'", LinearLayout.class);
        target.tvScantext = Utils.findRequiredViewAsType(source, R.id.tv_scantext, "field 'tvScantext'", TextView.class);
        target.mProcessListView = Utils.findRequiredViewAsType(source, R.id.pc_listview, "field 'mProcessListView'", ListView.class);
        target.mProcessBezier = Utils.findRequiredViewAsType(source, R.id.pc_bezier, "field 'mProcessBezier'", BezierWaveView.class);
        target.mProgressTextCounter = Utils.findRequiredViewAsType(source, R.id.pc_textCounter, "field 'mProgressTextCounter'", TextView.class);
        target.mPcSufix = Utils.findRequiredViewAsType(source, R.id.pc_sufix, "field 'mPcSufix'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemCleanActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clearButton = null;
        target.textCounter = null;
        target.sufix = null;
        target.mListView = null;
        target.header = null;
        target.mInfoText = null;
        target.ivTopIcon = null;
        target.rlSize = null;
        target.bottom_lin = null;
        target.tvScantext = null;
        target.mProcessListView = null;
        target.mProcessBezier = null;
        target.mProgressTextCounter = null;
        target.mPcSufix = null;

        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
    }
}
