/*
 * Lists LockInfo apps in a ListView with their name, icon and a lock checkbox, and writes each
 * checkbox change straight to CleanupDatabase. The adapter must be built with an AppLockActivity
 * as its Context, because tapping a checkbox also asks that activity to reload its installed apps.
 * setApps swaps in a new list and redraws it. Rows reuse their views through a ViewHolder kept in
 * the view tag.
 */
package com.oc.cleanup.adapter;

import cleanup.store.CleanupDatabase;
import cleanup.store.LockInfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.AppLockActivity;

import app.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class LockAppSearchAdapter extends BaseAdapter {
    public Context context = null;
    public AppLockActivity activity;

    public PackageManager packageManager = null;
    public CleanupDatabase lockManager;
    public List<LockInfo> apps;

    public LockAppSearchAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException for any other Context, so the adapter can only be
        // created with that activity.
        this.activity = (AppLockActivity) context;
        packageManager = context.getPackageManager();
        lockManager = CleanupDatabase.getInstance();
        // Starts empty, so getCount returns 0 until setApps is called.
        apps = new ArrayList<>();
    }

    @Override
    public LockInfo getItem(int i) {
        return apps.get(i);
    }

    public void setApps(List<LockInfo> apps) {
        this.apps = apps;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row is inflated only when ListView has none to recycle. A recycled row carries the
        // holder that was stored in its tag here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_lock_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LockInfo info = apps.get(i);
        viewHolder.tvAppName.setText(info.getAppName());
        viewHolder.ivAppIcon.setImageDrawable(packageManager.getApplicationIcon(info.getAppInfo()));
        viewHolder.cbLock.setChecked(info.isLocked());
        ViewHolder finalViewHolder = viewHolder;
        // A new listener is set on every bind so that it captures the LockInfo for the current
        // position, not the one the recycled row showed before. finalViewHolder is needed because
        // the anonymous class can only capture an effectively final local.
        viewHolder.cbLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.reportEvent(context, "1046");
                // The click has already toggled the checkbox, so isChecked gives the new state.
                // The in-memory flag and the database are both updated to match it.
                if (finalViewHolder.cbLock.isChecked()) {
                    info.setLocked(true);
                    lockManager.lockPackage(info.getPackageName());
                } else {
                    info.setLocked(false);
                    lockManager.unlockPackage(info.getPackageName());
                }
                notifyDataSetChanged();
                activity.loadInstalledApps();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.tv_appName)
        TextView tvAppName = null;

        @BindView(R.id.iv_appIcon)
        ImageView ivAppIcon = null;

        @BindView(R.id.cb_lock)
        CheckBox cbLock = null;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
