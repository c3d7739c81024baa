package com.oc.cleanup.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the clean button to cleanAll; the base binding handles the inherited views.
 */
public class QQCleanActivity_ViewBinding extends BaseSpecialCleanActivity_ViewBinding {
    public QQCleanActivity qqTarget;
    public View cleanAllView;

    @UiThread
    public QQCleanActivity_ViewBinding(QQCleanActivity target, View source) {
        super(target, source);
        this.qqTarget = target;

        View view;
        // The button that shows the size (clear_button, see refreshCounter) runs cleanAll. This
        // throws if the layout has none, with the message naming cleanAll.
        view = Utils.findRequiredView(source, R.id.clear_button, "method 'cleanAll'");
        this.cleanAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cleanAll();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QQCleanActivity target = this.qqTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.qqTarget = null;

        cleanAllView.setOnClickListener(null);
        cleanAllView = null;

        super.unbind();
    }
}
