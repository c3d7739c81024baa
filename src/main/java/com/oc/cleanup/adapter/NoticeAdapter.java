/*
 * Shows notifications in a ListView and tracks which ones are selected through each
 * NotificationInfo's dismissed flag. toggleSelection and selectAll change that flag on the items
 * and redraw the list. getView mirrors the flag on the select marker, and getSelectedItems
 * collects the flagged items. The item list is the caller's own object, so the caller also sees
 * every flag change.
 */
package com.oc.cleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oc.cleanup.R;

import java.util.ArrayList;
import java.util.List;

import app.cleaner.NotificationInfo;

public class NoticeAdapter extends BaseAdapter {
    public Context context;
    public List<NotificationInfo> items;
    /**
     * Reused by every call to getSelectedItems. It is cleared and refilled each time, so a list
     * returned earlier changes on the next call.
     */
    public List<NotificationInfo> selectedItems;

    public NoticeAdapter(Context context, List<NotificationInfo> items) {
        this.context = context;
        this.items = items;
        selectedItems = new ArrayList<>();
    }

    @Override
    public NotificationInfo getItem(int position) {
        return items.get(position);
    }

    public List<NotificationInfo> getSelectedItems() {
        selectedItems.clear();
        // Keeps the order of items. With no flagged items, the returned list is empty.
        for (NotificationInfo notificationInfo : items) {
            if (notificationInfo.isDismissed()) selectedItems.add(notificationInfo);
        }
        return selectedItems;
    }

    public void toggleSelection(int position) {
        // Flips the flag of one row. position must lie within items, or get throws
        // IndexOutOfBoundsException.
        items.get(position).setDismissed(!items.get(position).isDismissed());
        notifyDataSetChanged();
    }

    public void selectAll(boolean selected) {
        for (NotificationInfo notificationInfo : items) {
            // Sets every item to the same value, so passing false clears the whole selection.
            notificationInfo.setDismissed(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_item,
                    parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(getItem(i).getKey());
        viewHolder.tvContent.setText(getItem(i).getText());

        // A drawable takes precedence over an Icon. If both are null the image is cleared, so a
        // recycled row does not keep the previous row's image.
        if (getItem(i).getDrawable() != null) {
            viewHolder.ivIcon.setImageDrawable(getItem(i).getDrawable());
        } else {
            viewHolder.ivIcon.setImageIcon(getItem(i).getIcon());
        }
        // The selected state of the marker image shows the dismissed flag. It is set on every bind
        // so recycled rows stay in step with their items.
        viewHolder.ivSelect.setSelected(items.get(i).isDismissed());

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.lv_item)
        LinearLayout lvItem = null;

        @BindView(R.id.image)
        ImageView ivIcon = null;

        @BindView(R.id.iv_select)
        ImageView ivSelect = null;

        @BindView(R.id.tv_title)
        TextView tvTitle = null;

        @BindView(R.id.tv_content)
        TextView tvContent = null;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
