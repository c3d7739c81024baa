/*
 * Assigns the five views of a NoticeAdapter.ViewHolder from a row view: the row layout, icon,
 * title, content text and select marker. It sets them to null again on unbind. Each lookup is
 * optional, so an id absent from the source view leaves that field null rather than throwing.
 */
package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

/**
 * Fills the NoticeAdapter holder from notice_item.
 */
public class NoticeAdapter$ViewHolder_ViewBinding implements Unbinder {
    public NoticeAdapter.ViewHolder target;

    @UiThread
    public NoticeAdapter$ViewHolder_ViewBinding(NoticeAdapter.ViewHolder target, View source) {
        this.target = target;

        // The icon field is looked up by the id named image.
        target.lvItem = Utils.findOptionalViewAsType(source, R.id.lv_item, "field 'lvItem'", LinearLayout.class);
        target.ivIcon = Utils.findOptionalViewAsType(source, R.id.image, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findOptionalViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivSelect = Utils.findOptionalViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvItem = null;
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.ivSelect = null;
    }
}
