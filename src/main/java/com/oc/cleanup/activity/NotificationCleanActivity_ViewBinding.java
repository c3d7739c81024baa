/*
 * Binds six NotificationCleanActivity view fields and four handlers, including the list's
 * item-click callback. A view that is both a field and a click target is looked up once with a
 * description naming both, then cast to the field type. Each such view is kept here for unbind,
 * which nulls the fields and then detaches each listener through the kept views.
 */
package com.oc.cleanup.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oc.cleanup.R;

public class NotificationCleanActivity_ViewBinding implements Unbinder {
  public NotificationCleanActivity target;

  public View viewSelectAll;

  public View viewNotice;

  public View viewClean;

  public View viewOpenFunction;

  @UiThread
  public NotificationCleanActivity_ViewBinding(final NotificationCleanActivity target, View source) {
    this.target = target;

    View view;
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.rlLead = Utils.findRequiredViewAsType(source, R.id.rl_lead, "field 'rlLead'", RelativeLayout.class);
    // One lookup serves both the field and the click handler; castView throws if the view is not
    // an ImageView, naming the field in the message.
    view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll' and method 'onClickSelectAll'");
    target.ivSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectAll();
      }
    });
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_notice, "field 'lvNotice' and method 'onNotificationItemClick'");
    target.lvNotice = Utils.castView(view, R.id.lv_notice, "field 'lvNotice'", ListView.class);
    viewNotice = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onNotificationItemClick(parent, itemView, position, id);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clean, "field 'btnClean' and method 'onClickClear'");
    target.btnClean = Utils.castView(view, R.id.btn_clean, "field 'btnClean'", Button.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClear();
      }
    });
    // btn_open_function is bound to no activity field, so only this binding holds the view.
    view = Utils.findRequiredView(source, R.id.btn_open_function, "method 'onClickOpenFunction'");
    viewOpenFunction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOpenFunction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanActivity target = this.target;
    // A second unbind throws here instead of failing on the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMain = null;
    target.rlLead = null;
    target.ivSelectAll = null;
    target.tvInfo = null;
    target.lvNotice = null;
    target.btnClean = null;

    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    ((AdapterView<?>) viewNotice).setOnItemClickListener(null);
    viewNotice = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewOpenFunction.setOnClickListener(null);
    viewOpenFunction = null;
  }
}
