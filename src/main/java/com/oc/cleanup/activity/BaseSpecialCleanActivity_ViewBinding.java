/*
 * Wires BaseSpecialCleanActivity's views into its fields: the constructor looks up each id under
 * source and assigns the view, and findRequiredViewAsType throws an exception naming the field
 * when an id is absent or of the wrong class. unbind sets the same nine fields back to null.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.oc.cleanup.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BaseSpecialCleanActivity_ViewBinding implements Unbinder {
    public BaseSpecialCleanActivity target;

    @UiThread
    public BaseSpecialCleanActivity_ViewBinding(BaseSpecialCleanActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        // header is fetched with findRequiredView and no cast, because the field is a plain View.
        target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
        target.textCounter = Utils.findRequiredViewAsType(source, R.id.textCounter, "field 'textCounter'", TextView.class);
        target.sufix = Utils.findRequiredViewAsType(source, R.id.sufix, "field 'sufix'", TextView.class);
        target.bottom_lin = Utils.findRequiredViewAsType(source, R.id.bottom_lin, "field 'bottom_lin'", LinearLayout.class);
        target.clearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'clearButton'", Button.class);

        target.mInfoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'mInfoText'", TextView.class);
        target.mInfoText2 = Utils.findRequiredViewAsType(source, R.id.info_text2, "field 'mInfoText2'", TextView.class);

        target.ivTopIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivTopIcon'", ImageView.class);
    }

    /**
     * Can run only once: it nulls target first, so a second call throws IllegalStateException.
     */
    public void unbind() {
        BaseSpecialCleanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
