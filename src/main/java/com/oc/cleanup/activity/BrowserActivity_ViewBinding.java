/*
 * Wires BrowserActivity's views into its fields and routes clicks on the return view to
 * onClickReturn. Each lookup is required, so a missing id or wrong class throws at construction.
 * unbind nulls the fields and removes the click listener.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BrowserActivity_ViewBinding implements Unbinder {
    public BrowserActivity target;
    public View returnButtonView;

    @UiThread
    public BrowserActivity_ViewBinding(final BrowserActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.action_return, "field 'ivReturn' and method 'onClickReturn'");
        target.ivReturn = Utils.castView(view, R.id.action_return, "field 'ivReturn'", ImageView.class);
        // Kept so unbind can remove the listener later.
        this.returnButtonView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap calls onClickReturn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickReturn(clicked);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'tvTitle'", TextView.class);
        target.rlRootView = Utils.findRequiredViewAsType(source, R.id.browser_root_view, "field 'rlRootView'", RelativeLayout.class);

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.browser_progress, "field 'progressBar'", ProgressBar.class);
    }

    public void unbind() {
        BrowserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.tvTitle = null;
        target.rlRootView = null;
        target.webView = null;
        target.progressBar = null;

        // Removing the listener stops a later click from calling onClickReturn on a target whose
        // fields are now null.
        this.returnButtonView.setOnClickListener(null);
        this.returnButtonView = null;
    }
}
