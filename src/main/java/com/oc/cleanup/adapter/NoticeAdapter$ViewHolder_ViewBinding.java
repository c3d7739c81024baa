package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import binding.ViewFinder;

/**
 * Fills the NoticeAdapter holder from notice_item. The icon is looked up by a numeric resource ID
 * instead of an R constant, so it breaks if the resource IDs are regenerated.
 */
public class NoticeAdapter$ViewHolder_ViewBinding implements Unbinder {
    public NoticeAdapter.ViewHolder target;

    @UiThread
    public NoticeAdapter$ViewHolder_ViewBinding(NoticeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.lvItem = ViewFinder.findViewAsType(source, R.id.lv_item, "field 'lvItem'", LinearLayout.class);
        target.ivIcon = ViewFinder.findViewAsType(source, 2131230955, "field 'ivIcon'", ImageView.class);
        target.tvTitle = ViewFinder.findViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = ViewFinder.findViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivSelect = ViewFinder.findViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    }
}
