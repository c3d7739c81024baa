package com.oc.cleanup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import binding.ViewFinder;

/**
 * Generated-style binder. Every view is required, so a layout missing any of these ids fails
 * during bind.
 */
public class BaseSpecialCleanActivity_ViewBinding implements Unbinder {
    public BaseSpecialCleanActivity target;

    @UiThread
    public BaseSpecialCleanActivity_ViewBinding(BaseSpecialCleanActivity target, View source) {
        this.target = target;

        target.mListView = ViewFinder.findRequiredViewAsType(source, 2131231018, "field 'mListView'", ListView.class);
        target.header = ViewFinder.findRequiredView(source, 2131230936, "field 'header'");
        target.textCounter = ViewFinder.findRequiredViewAsType(source, 2131231241, "field 'textCounter'", TextView.class);
        target.sufix = ViewFinder.findRequiredViewAsType(source, 2131231221, "field 'sufix'", TextView.class);
        target.bottom_lin = ViewFinder.findRequiredViewAsType(source, 2131230806, "field 'bottom_lin'", LinearLayout.class);
        target.clearButton = ViewFinder.findRequiredViewAsType(source, 2131230867, "field 'clearButton'", Button.class);

        target.mInfoText = ViewFinder.findRequiredViewAsType(source, 2131230957, "field 'mInfoText'", TextView.class);
        target.mInfoText2 = ViewFinder.findRequiredViewAsType(source, 2131230958, "field 'mInfoText2'", TextView.class);

        // This id comes from butterknife.R rather than the app's resource ids.
        target.ivTopIcon = ViewFinder.findRequiredViewAsType(source, R.id.icon, "field 'ivTopIcon'", ImageView.class);
    }

    public void unbind() {
        BaseSpecialCleanActivity target = this.target;
        // unbind may be called only once. A second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so no further unbind can reach it.
        this.target = null;

        target.mListView = null;
        target.header = null;
        target.textCounter = null;
        target.sufix = null;
        target.bottom_lin = null;
        target.clearButton = null;

        target.mInfoText = null;
        target.mInfoText2 = null;
        target.ivTopIcon = null;
    }
}
