/*
 * Lists FileItem rows for a file-cleaning screen hosted by a BaseFileCleanActivity. Modes 2 and 3
 * bind image-grid cells; other modes bind file rows, with an icon chosen per mode. Selection is
 * kept in two places, the selectedPaths set and each item's selected flag. toggleSelection and
 * selectAll update both, and binding checks the set last, so the set decides what a cell shows.
 * The summary text and delete button are looked up from the activity. updateSummary counts all
 * rows, while updateDeleteButton sums only flagged rows.
 */
package app.fileselect;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BaseFileCleanActivity;

import app.util.DateUtils;
import app.util.StorageUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

import com.bumptech.glide.Glide;

import app.cleaner.FileItem;

public class FileListAdapter extends BaseItemAdapter<FileItem>
{
    /**
     * Taken from the constructor's context, which must be a BaseFileCleanActivity.
     */
    public BaseFileCleanActivity activity;
    public Button deleteButton;
    public TextView sizeText;

    /**
     * Paths are the keys, so items sharing a path count as one entry.
     */
    public Set<String> selectedPaths = new HashSet<>();
    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }
    /**
     * Deselecting always reports "not all selected". Selecting reports "all selected" once the set
     * size equals the row count; for example, with 3 rows and 2 already selected, selecting the
     * third gives 3 == 3.
     */
    public void toggleSelection(int position) {
        String path = items.get(position).getPath();
        if (selectedPaths.contains(path)) {
            items.get(position).setSelected(false);
            selectedPaths.remove(path);
            activity.setSelectAll(false);
        } else {
            items.get(position).setSelected(true);
            selectedPaths.add(path);
            if(selectedPaths.size()==items.size())
                activity.setSelectAll(true);
        }
        updateDeleteButton();
        notifyDataSetChanged();
    }

    public long totalSize = 0;
    /**
     * Modes 2 and 3 choose image cells; modes 4 to 9 choose the icon in bindFileItem.
     */
    public int mode = 0;
    public boolean showDate = false;
    public FileListAdapter(List<FileItem> list, Context context, int[] resIds, int mode)
    {
        super(list, context, resIds);
        activity = (BaseFileCleanActivity)context;
        // Both views come from the activity's layout. updateSummary skips the summary when it is
        // missing.
        sizeText = activity.findViewById(R.id.selectfile_tx_summary);
        deleteButton = activity.findViewById(R.id.selectfile_btn_delete);
        totalSize = 0;
        this.mode = mode;
        // The summary is filled from the initial list right away.
        updateSummary(list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<FileItem> list, int position)
    {
        if(mode==2 || mode==3)
            bindImageItem(holder, list, position);
        else
            bindFileItem(holder, list, position);
    }

    public final void bindImageItem(ViewHolder holder, List<FileItem> list, int position) {
        FileItem item = getItem(position);

        ImageView fileIcon = holder.getView(R.id.image_thumbnail);
        Glide.with(context)
            .load(item.getPath())
            .into(fileIcon);

        // 隐藏文件标识
        holder.setVisibility(R.id.view_hidden_indicator, item.isHidden()?View.VISIBLE:View.GONE);

        // 初始化勾选状态
        holder.setImageResource(R.id.checkbox_action, item.isSelected() ?
                            R.drawable.checkbox_checked : R.drawable.checkbox_unchecked_thin);
        // The item flag sets the first look, but the selectedPaths check below overrides both the
        // checkbox image and the dimming filter.
        fileIcon.setColorFilter(item.isSelected() ? Color.parseColor("#77000000") : 0);

        // 根据选中状态设置图标和遮罩
        if (selectedPaths.contains(item.getPath())) {
            holder.setImageResource(R.id.checkbox_action, R.drawable.checkbox_checked);
            fileIcon.setColorFilter(Color.parseColor("#77000000"));
        } else {
            holder.setImageResource(R.id.checkbox_action, R.drawable.checkbox_unchecked_thin);
            fileIcon.setColorFilter(0);
        }

        // 选择框点击事件
        holder.getView(R.id.checkbox_action).setOnClickListener(v -> {
            // The lambda captures this bind's position, and each bind installs a fresh one.
            toggleSelection(position);
        });

        // 点击图片的事件
        fileIcon.setOnClickListener(v -> {
            activity.openFile(position);
        });
        fileIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.onItemMenuClick(position, v);
                return true;
            }
        });
    }

    public final void bindFileItem(ViewHolder holder, List<FileItem> list, int position) {
        FileItem item = getItem(position);
        // Precondition: the path contains '/'. Otherwise lastIndexOf returns -1 and substring(0,
        // -1) throws. For "/storage/emulated/0/Download/a.pdf" the name is "a.pdf".
        String fileName = item.getPath().substring(item.getPath().lastIndexOf('/')+1);
        String filePath = item.getPath().substring(0, item.getPath().lastIndexOf('/'));
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath(); // /storage/emulated/0
        // replace removes every occurrence of the root path, not only the prefix.
        // "/storage/emulated/0/Download" becomes "/Download", and the root itself becomes "" and
        // then "/".
        filePath = filePath.replace(rootPath,""); //修改显示路径

        if(TextUtils.isEmpty(filePath)) filePath = "/";

        // With showDate set, the title shows the modification time instead of the name.
        if(showDate)
        {
            String dateStr = DateUtils.formatDate(item.getLastModified(), "yyyy/MM/dd HH:mm");
            holder.setText(R.id.item_tx_title, dateStr);
        }else
        {
            holder.setText(R.id.item_tx_title, fileName);
        }
        holder.setText(R.id.item_tx_description, "目录: " + filePath);
        holder.setText(R.id.item_tx_size, StorageUtils.formatSizePadded(item.getSize()));

        // 根据模式设置文件图标
        if(mode==4)
            holder.setImageResource(R.id.img_fileicon, getFileIcon(fileName, R.drawable.pic_doc));
        else if(mode==7)
        {
            holder.setText(R.id.item_tx_title, item.getMimeType());
            holder.setText(R.id.item_tx_description, "文件: " + item.getPath().replace(rootPath,""));

            if(item.getThumbnail()!=null){
                holder.setImageDrawable(R.id.img_fileicon, item.getThumbnail());
            }else{
                holder.setImageResource(R.id.img_fileicon, R.drawable.ic_file);
            }
        }
        else if(mode==6)
            holder.setImageResource(R.id.img_fileicon, getFileIcon(fileName, R.drawable.pic_zip));
        else if(mode==5)
            holder.setImageResource(R.id.img_fileicon, getFileIcon(fileName, R.drawable.pic_apk));
        else if(mode==8 || mode==9)
            holder.setImageResource(R.id.img_fileicon, getFileIcon(fileName, R.drawable.pic_default));

        // 初始化勾选状态
        holder.setImageResource(R.id.checkbox_action, item.isSelected() ?
                R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);

        // 根据选中状态设置图标和遮罩
        if (selectedPaths.contains(item.getPath())) {
            holder.setImageResource(R.id.checkbox_action, R.drawable.checkbox_checked);
        } else {
            holder.setImageResource(R.id.checkbox_action, R.drawable.checkbox_unchecked);
        }
    }

    /**
     * Matches the lower-cased suffix, and the first match wins, so "Report.PDF" gives pic_pdf.
     * Suffixes not listed fall back to defaultIcon.
     */
    public final int getFileIcon(String fileName, int defaultIcon)
    {
        fileName = fileName.toLowerCase();
        if(fileName.endsWith(".doc") || fileName.endsWith(".docx"))
            return R.drawable.pic_word;
        else if(fileName.endsWith(".xls") || fileName.endsWith(".xlsx"))
            return R.drawable.pic_xls;
        else if(fileName.endsWith(".ppt") || fileName.endsWith(".pptx"))
            return R.drawable.pic_ppt;
        else if(fileName.endsWith(".pdf"))
            return R.drawable.pic_pdf;
        else if(fileName.endsWith(".txt"))
            return R.drawable.pic_txt;
        else if(fileName.endsWith(".mp4"))
            return R.drawable.pic_video;
        else if(fileName.endsWith(".mp3"))
            return R.drawable.pic_mp3;
        else if(fileName.endsWith(".zip"))
            return R.drawable.pic_zip;
        else if(fileName.endsWith(".rar"))
            return R.drawable.pic_rar;
        else if(fileName.endsWith(".7z"))
            return R.drawable.pic_7z;
        else if(fileName.endsWith(".m4a"))
            return R.drawable.pic_m4a;
        else if(fileName.endsWith(".wav"))
            return R.drawable.pic_wav;
        return defaultIcon;
    }

    /**
     * Replaces the rows and refreshes the summary; the caller refreshes the list.
     */
    public void setFiles(List<FileItem> files) {
        // Only the list reference and the summary change. selectedPaths and the delete button keep
        // their old state.
        items = files;
        updateSummary(files);
    }

    public void setShowDate(boolean b) {
        showDate = b;
    }

    // 全选/取消全选
    public void selectAll(boolean select) {
        // Rebuilds the set from scratch, and duplicate paths collapse into one entry. Item
        // selected flags follow, so the delete button sums all rows or none.
        selectedPaths.clear();
        // Every row's flag is written. When deselecting, the set stays empty after the clear.
        for (FileItem file : items) {
            file.setSelected(select);
        }
        if (select) {
            for (FileItem file : items) {
                selectedPaths.add(file.getPath());
            }
        }
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Counts and sums every row passed in, whether selected or not.
     */
    public void updateSummary(List<FileItem> files) {
        if (sizeText != null) {
            // 更新汇总信息
            long totalSize = 0;
            for (FileItem file : files)
                totalSize+=file.getSize();
            sizeText.setText(String.format("共 %d 个文件, 占用 %s",
                    files.size(), StorageUtils.formatSizeTwoDecimals(totalSize)));

        }
    }

    /**
     * The sum comes from item flags, not from selectedPaths. When it is 0, the button shows "删除 "
     * with no size.
     */
    public void updateDeleteButton() {
        long totalWasted = 0;
        // 计算选中项的总大小
        for (FileItem fileItem : items) {
            if (fileItem.isSelected())
                totalWasted += fileItem.getSize();
        }

        String buttonText = String.format("删除 %s",
                (totalWasted > 0) ? StorageUtils.formatSizeTwoDecimals(totalWasted) : "");
        deleteButton.setText(buttonText);
    }
}
