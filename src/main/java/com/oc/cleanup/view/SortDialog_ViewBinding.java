/*
 * Wires SortDialog's layout to its fields and click handlers, for ButterKnife.bind, which
 * SortDialog calls with itself and the inflated root view. The constructor looks up each of the
 * nine option views by id, stores it in the dialog's matching field and in a field of its own, and
 * attaches a debouncing click listener that forwards to onClickItem; the view_other area forwards
 * to onClickOther. unbind reverses this once: it clears the dialog's fields, detaches every
 * listener and drops its own references.
 */
package com.oc.cleanup.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SortDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    public SortDialog target;

    /**
     * Each view is kept here only so unbind can remove its click listener.
     */
    public View viewTimeDown;
    public View viewTimeUp;
    public View viewSizeDown;
    public View viewSizeUp;
    public View viewNameDown;
    public View viewNameUp;
    public View viewPathDown;
    public View viewPathUp;
    public View viewTimeSegment;
    public View viewOther;

    /**
     * Runs on the main thread, as the annotation states, because it touches views and sets
     * listeners.
     */
    @UiThread
    public SortDialog_ViewBinding(SortDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming this description if the layout lacks the id,
        // so a missing option breaks binding at construction rather than later.
        view = Utils.findRequiredView(source, R.id.tv_time_down, "field 'tvTimeDown' and method 'onClickItem'");
        // Searches from the view just found, which matches its own id, so that same view is stored
        // in the dialog typed as TextView.
        target.tvTimeDown = Utils.findRequiredViewAsType(view, R.id.tv_time_down, "field 'tvTimeDown'", TextView.class);
        viewTimeDown = view;
        // The tapped view is passed on so onClickItem can read its tag; the debouncing base class
        // ignores a tap that comes right after another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_time_up, "field 'tvTimeUp' and method 'onClickItem'");
        target.tvTimeUp = Utils.findRequiredViewAsType(view, R.id.tv_time_up, "field 'tvTimeUp'", TextView.class);
        viewTimeUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_size_down, "field 'tvSizeDown' and method 'onClickItem'");
        target.tvSizeDown = Utils.findRequiredViewAsType(view, R.id.tv_size_down, "field 'tvSizeDown'", TextView.class);
        viewSizeDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_size_up, "field 'tvSizeUp' and method 'onClickItem'");
        target.tvSizeUp = Utils.findRequiredViewAsType(view, R.id.tv_size_up, "field 'tvSizeUp'", TextView.class);
        viewSizeUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name_down, "field 'tvNameDown' and method 'onClickItem'");
        target.tvNameDown = Utils.findRequiredViewAsType(view, R.id.tv_name_down, "field 'tvNameDown'", TextView.class);
        viewNameDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name_up, "field 'tvNameUp' and method 'onClickItem'");
        target.tvNameUp = Utils.findRequiredViewAsType(view, R.id.tv_name_up, "field 'tvNameUp'", TextView.class);
        viewNameUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_path_down, "field 'tvPathDown' and method 'onClickItem'");
        target.tvPathDown = Utils.findRequiredViewAsType(view, R.id.tv_path_down, "field 'tvPathDown'", TextView.class);
        viewPathDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_path_up, "field 'tvPathUp' and method 'onClickItem'");
        target.tvPathUp = Utils.findRequiredViewAsType(view, R.id.tv_path_up, "field 'tvPathUp'", TextView.class);
        viewPathUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_time_segment, "field 'tvTimeSegment' and method 'onClickItem'");
        target.tvTimeSegment = Utils.findRequiredViewAsType(view, R.id.tv_time_segment, "field 'tvTimeSegment'", TextView.class);
        viewTimeSegment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem(v);
            }
        });
        // This area has no field in SortDialog, so only the view is looked up and no cast is done.
        view = Utils.findRequiredView(source, R.id.view_other, "method 'onClickOther'");
        viewOther = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOther();
            }
        });
    }

    @Override
    public void unbind() {
        SortDialog target = this.target;
        // Calling unbind twice fails here because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // target is cleared before anything else, through the local copy, so even if a later step
        // threw, a repeat call would still be refused.
        this.target = null;

        target.tvTimeDown = null;
        target.tvTimeUp = null;
        target.tvSizeDown = null;
        target.tvSizeUp = null;
        target.tvNameDown = null;
        target.tvNameUp = null;
        target.tvPathDown = null;
        target.tvPathUp = null;
        target.tvTimeSegment = null;

        // Each listener captured the dialog, so removing it stops these views from keeping the
        // dialog reachable and stops a late tap from calling into it.
        viewTimeDown.setOnClickListener(null);
        viewTimeDown = null;
        viewTimeUp.setOnClickListener(null);
        viewTimeUp = null;
        viewSizeDown.setOnClickListener(null);
        viewSizeDown = null;
        viewSizeUp.setOnClickListener(null);
        viewSizeUp = null;
        viewNameDown.setOnClickListener(null);
        viewNameDown = null;
        viewNameUp.setOnClickListener(null);
        viewNameUp = null;
        viewPathDown.setOnClickListener(null);
        viewPathDown = null;
        viewPathUp.setOnClickListener(null);
        viewPathUp = null;
        viewTimeSegment.setOnClickListener(null);
        viewTimeSegment = null;
        viewOther.setOnClickListener(null);
        viewOther = null;
    }
}
