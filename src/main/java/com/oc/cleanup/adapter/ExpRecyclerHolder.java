/*
 * Holds one file row in the expanded file list: a thumbnail, a size label and a selection
 * checkbox. bindData attaches the FileItem and its group, then refreshView fills the size, the
 * check state and a thumbnail chosen by the group's viewType. Tapping the checkbox copies its
 * state into the FileItem and then refreshes the group's owning expandable-list adapter.
 */
package com.oc.cleanup.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.R;

import app.util.StorageUtils;

import app.fileselect.FileGroupData;

import app.cleaner.FileItem;

public class ExpRecyclerHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail = null;                              // 缩略图控件
    public CheckBox checkBox = null;                                // 选择框
    public FileItem file = null;                                     // 表示的文件
    public TextView sizeText = null;                                // 文件大小文字
    public FileGroupData dataSet = null;                            // 分组数据
    public ExpRecyclerHolder(@NonNull View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.expand_item_thumb);
        checkBox = itemView.findViewById(R.id.item_file_check);
        sizeText = itemView.findViewById(R.id.expand_item_size);
        // The listener is set once per holder; it acts on whichever file was bound last, so
        // bindData must run before any tap.
        checkBox.setOnClickListener(v -> onCheckClick(v));
    }

    private void onCheckClick(View v) {
        onSelectionChanged();
    }

    /**
     * The check state goes into the file first, and only then is the owner notified, so the owner
     * reads the updated selection. Without a group or an owner, the file's flag is still updated.
     */
    public final void onSelectionChanged() {
        file.setSelected(checkBox.isChecked());  // 设置文件勾选
        if (dataSet == null)                                                 // 分组数据无效时返回
            return;
        BaseExpandableListAdapter adapter = dataSet.owner;                // 获取适配器
        if (adapter == null)
            return;
        // This refreshes the expandable list that owns the group, not the RecyclerView this holder
        // sits in.
        adapter.notifyDataSetChanged();
    }

    // 刷新视图
    public final void refreshView(Context ctx) {
        // Without a bound file or the looked-up views, nothing is shown or changed.
        if (file == null)                       // 无效文件
            return;
        if (thumbnail == null)
            return;
        if (checkBox == null)
            return;
        long size = file.getSize();             // 获取文件大小
        String sizeInfo = "";
        // Sizes of zero or less show an empty label; a positive size is formatted to two decimals
        // by StorageUtils.
        if (size > 0) {
            sizeInfo = StorageUtils.formatSizeTwoDecimals(size);
        }

        sizeText.setText(sizeInfo);
        checkBox.setChecked(file.isSelected());         // 设置是否勾选
        // 按文件类型设置缩略图
        int type = dataSet.viewType;
        // Types 2 and 3 load the file itself through Glide, and 6, 7 and 4 get fixed icons. Any
        // other type leaves whatever image the recycled view already shows.
        if(type == 2 || type == 3) {
            Glide.with(ctx)
                    .load(file.getPath())
                    .into(thumbnail);
        } else if(type == 6) {
            thumbnail.setImageResource(R.drawable.icon_zip);
        } else if(type == 7) {
            thumbnail.setImageResource(R.drawable.icon_apk);
        } else if(type == 4) {
            thumbnail.setImageResource(R.drawable.sound_icon);
        }
    }

    /**
     * The group and file are stored before refreshView, which reads both of them.
     */
    public void bindData(FileGroupData parent, FileItem fileInfo, Context ctx) {
        dataSet = parent;       // 设置父节点
        file = fileInfo;        // 设置文件
        refreshView(ctx);       // 刷新视图
    }
}
