/*
 * Lists installed apps in collapsible sections, with a lock checkbox on each app row. Each
 * SectionGroup is one group, and its entries are the LockInfo children, read straight from the
 * list given to setGroups. Rows reuse recycled views through holders kept in the view tag. Ticking
 * or clearing a box locks or unlocks that package in CleanupDatabase, then asks the owning
 * AppLockActivity to reload.
 */
package com.oc.cleanup.adapter;

import cleanup.store.CleanupDatabase;
import cleanup.store.LockInfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AnalyticsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.AppLockActivity;

import app.cleaner.SectionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Group and child lookups index straight into groups, so positions must lie within the current
 * list and its entries.
 */
public class ExpAppLockAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<SectionGroup> groups;
    public CleanupDatabase lockManager;
    public PackageManager packageManager;
    public AppLockActivity activity;

    public ExpAppLockAdapter(Context context) {
        this.context = context;
        // The context must be an AppLockActivity; any other context fails with a
        // ClassCastException when the adapter is built.
        this.activity = (AppLockActivity) context;
        this.packageManager = context.getPackageManager();
        // The database is the shared singleton, so lock changes made here go to the same store the
        // rest of the app reads.
        this.lockManager = CleanupDatabase.getInstance();
        // Starts empty so the counts are zero until setGroups is called.
        this.groups = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getEntries().size();
    }

    @Override
    public SectionGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public LockInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getEntries().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves: group 2 has id 2, and the third child of any group has
        // id 2.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A view is inflated and given a holder only when there is no view to recycle; a recycled
        // view already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(groups.get(groupPosition).getTitle());
        // The arrow's selected state follows the expansion, so the drawable can show either
        // direction.
        holder.ivArrow.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_lock, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final LockInfo lockInfo = groups.get(groupPosition).getEntries().get(childPosition);
        holder.tvAppName.setText(lockInfo.getAppName());
        // The icon is fetched from the PackageManager on every bind, using the ApplicationInfo
        // held by the entry.
        holder.ivAppIcon.setImageDrawable(packageManager.getApplicationIcon(lockInfo.getAppInfo()));
        holder.cbLock.setChecked(lockInfo.isLocked());
        // A new listener replaces the old one on each bind, so a recycled view always acts on the
        // holder and LockInfo of the row it now shows.
        holder.cbLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.reportEvent(context, "1046");

                // A CheckBox toggles itself before the click listener runs, so isChecked() already
                // holds the new state: checked locks the package, cleared unlocks it.
                if (holder.cbLock.isChecked()) {
                    lockManager.lockPackage(lockInfo.getPackageName());
                } else {
                    lockManager.unlockPackage(lockInfo.getPackageName());
                }

                // The adapter does not change groups itself here; it leaves the refresh to the
                // activity's loadInstalledApps after each change.
                activity.loadInstalledApps();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws, so the counts and rows
     * come from this list from now on.
     */
    public void setGroups(List<SectionGroup> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    /**
     * Its fields are filled by ButterKnife.bind from the generated _ViewBinding class, using the
     * ids in the annotations.
     */
    public class GroupViewHolder {
        @BindView(R.id.m_group_title)
        TextView tvTitle;
        @BindView(R.id.m_group_arrow)
        ImageView ivArrow;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class ChildViewHolder {
        @BindView(R.id.tv_app_name)
        TextView tvAppName;
        @BindView(R.id.iv_app_icon)
        ImageView ivAppIcon;
        @BindView(R.id.cb_lock)
        CheckBox cbLock;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
