package com.oc.cleanup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.oc.cleanup.R;

import binding.ViewFinder;

/**
 * Binds the four views of online_device_item into the holder. A missing ID or a wrong view type
 * fails at bind time with the named field.
 */
public class OnlineDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
    public OnlineDeviceAdapter.ViewHolder target;

    @UiThread
    public OnlineDeviceAdapter$ViewHolder_ViewBinding(OnlineDeviceAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivIcon = ViewFinder.findViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = ViewFinder.findViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIp = ViewFinder.findViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
        target.tvMac = ViewFinder.findViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    }
}
