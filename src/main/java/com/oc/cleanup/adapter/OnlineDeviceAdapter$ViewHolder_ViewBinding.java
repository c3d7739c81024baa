/*
 * Assigns the icon, name, IP and MAC views of an OnlineDeviceAdapter.ViewHolder from a row view,
 * and sets them to null again on unbind. Each view is looked up optionally, so an id missing from
 * the source leaves its field null rather than failing.
 */
package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import butterknife.internal.Utils;

public class OnlineDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
    public OnlineDeviceAdapter.ViewHolder target;

    @UiThread
    public OnlineDeviceAdapter$ViewHolder_ViewBinding(OnlineDeviceAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findOptionalViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIp = Utils.findOptionalViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
        target.tvMac = Utils.findOptionalViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnlineDeviceAdapter.ViewHolder target = this.target;
        // A binding can be cleared only once: the second unbind sees a null target and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
        target.tvIp = null;
        target.tvMac = null;
    }
}
