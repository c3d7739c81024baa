/*
 * Lists devices in a ListView, one row per ValueWithDefault. Its value fills the name, its default
 * value fills the IP line and its label fills the MAC line. Rows are recycled through a ViewHolder
 * stored in the view tag, and the icon shows whether the device is active.
 */
package com.oc.cleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

import java.util.List;

import app.cleaner.ValueWithDefault;

public class OnlineDeviceAdapter extends BaseAdapter {
    public Context context;
    public List<ValueWithDefault> devices;

    public OnlineDeviceAdapter(Context context, List<ValueWithDefault> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public ValueWithDefault getItem(int i) {
        return devices.get(i);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates only when ListView supplies no recycled view. Otherwise the holder saved in the
        // tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.online_device_item,
                    parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvName.setText(getItem(i).getValue());
        viewHolder.tvIp.setText(getItem(i).getDefaultValue());
        viewHolder.tvMac.setText(getItem(i).getLabel());
        // Both branches set a drawable, so a recycled row never keeps the previous device's
        // connected icon.
        if (getItem(i).isActive())
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_connected));
        else
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_disconnected));

        return view;
    }

    public class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon = null;

        @BindView(R.id.tv_name)
        TextView tvName = null;

        @BindView(R.id.tv_ip)
        TextView tvIp = null;

        @BindView(R.id.tv_mac)
        TextView tvMac = null;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
