/*
 * Shows one grid cell per DuplicateGroup, drawn from the group's first file: its name, its size, a
 * Glide thumbnail with a file-type icon as fallback, and a red count of the files in the group.
 * Selection is kept as group flags plus selectedPaths, a set of first-file paths. toggleSelection
 * and selectAll update both, and rebuildSelection rebuilds the set from the flags. The host learns
 * of detail taps and of the all-selected state through PhotoGridAdapterListener. The summary
 * counts groups, and the delete button sums getWastedSize over selected groups. The context must
 * be an Activity whose layout holds the summary and delete button views.
 */
package app.fileselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oc.cleanup.R;

import com.bumptech.glide.load.engine.GlideException;

import app.util.StorageUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.Glide;

import app.cleaner.DuplicateGroup;
import app.cleaner.FileItem;

public class PhotoGridAdapter extends BaseItemAdapter<DuplicateGroup>
{
    public Activity activity;
    public PhotoGridAdapterListener listener;
    public Button deleteButton;
    public TextView summaryText;
    /**
     * Appended to the summary and to each cell's count text.
     */
    public String label = "文件";

    public PhotoGridAdapter(List<DuplicateGroup> list, Context context,int[] resIds, PhotoGridAdapterListener listener)
    {
        super(list, context, resIds);
        activity = (Activity)context;
        this.listener = listener;
        summaryText = activity.findViewById(R.id.selectfile_tx_summary);
        deleteButton = activity.findViewById(R.id.selectfile_btn_delete);
        updateSummary(list);
    }

    /**
     * Same setup as the constructor above, with a caller-chosen label.
     */
    public PhotoGridAdapter(List<DuplicateGroup> list, Context context,int[] resIds, PhotoGridAdapterListener listener, String label)
    {
        super(list, context, resIds);
        activity = (Activity)context;
        this.listener = listener;
        this.label = label;
        summaryText = activity.findViewById(R.id.selectfile_tx_summary);
        deleteButton = activity.findViewById(R.id.selectfile_btn_delete);
        updateSummary(list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<DuplicateGroup> list, int position)
    {
        // The click listener is attached only while the view has no tag, that is, on its first
        // bind. From then on the tag holds the current position, which is read at click time, so a
        // recycled cell toggles the group it now shows.
        ImageView view = holder.getView(R.id.checkbox_action);
        if(view.getTag()==null)
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = (Integer)view.getTag();
                    toggleSelection(position);
                }
            });
        // This must follow the null-tag check; setting the tag first would skip installing the
        // listener.
        view.setTag(position);

        bindDuplicateItem(holder, list, position);
    }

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

    // 选中项集合
    public Set<String> selectedPaths = new HashSet<>();
    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void onItemClicked(int position) {
        listener.onDetailClick(position);
    }

    public final void toggleSelection(int position) {
        // A group is identified by its first file's path.
        String path = items.get(position).getFirstFile().getPath();
        if (selectedPaths.contains(path)) {
            items.get(position).setSelected(false);
            selectedPaths.remove(path);
            listener.onAllCheckedChanged(false);
        } else {
            items.get(position).setSelected(true);
            selectedPaths.add(path);
            // For example, with 4 groups of which 3 are selected, selecting the last gives a set
            // size of 4, equal to the group count, so the host hears true.
            if(selectedPaths.size()==items.size())
                listener.onAllCheckedChanged(true);
        }
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the set from the group flags. It neither notifies the host nor updates the button;
     * updateSelectAllState does both.
     */
    public void rebuildSelection() {
        selectedPaths.clear();
        for (DuplicateGroup group : items) {
            if (group.isSelected()) {
                selectedPaths.add(group.getFirstFile().getPath());
            }
        }
    }

    public final void bindDuplicateItem(ViewHolder holder, List<DuplicateGroup> list, int position) {
        // 获取首个文件节点
        FileItem item = getItem(position).getFirstFile();

        // Precondition: the path contains '/', otherwise substring(0, -1) throws.
        String fileName = item.getPath().substring(item.getPath().lastIndexOf('/')+1);
        String filePath = item.getPath().substring(0, item.getPath().lastIndexOf('/'));

        // Computed before the load starts so the failure callback can show it.
        int icFile = getFileIcon(fileName, R.drawable.pic_default);
        // 文件大小
        TextView sizeView = holder.getView(R.id.file_size);
        sizeView.setText(StorageUtils.formatSizeOneDecimal(item.getSize()));

        ImageView icFlag = holder.getView(R.id.image_flag);

        TextView itemTxTitle = holder.getView(R.id.tv_title);
        TextView itemTxDesc = holder.getView(R.id.tv_desc);
        itemTxTitle.setText(fileName);
        // With 3 files and the default label the text is "共 3 个重复文件", and the span from 2 to 3
        // colours the "3". A count of 12 gives the span 2 to 4.
        String num = String.valueOf(getItem(position).files.size());
        String content = "共 " + num + " 个重复"+label;
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);
        // The count starts after "共 ".
        int startIndex = 2;
        int endIndex = startIndex + num.length();
        spannableBuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.colorRed)), //红色
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        itemTxDesc.setText(spannableBuilder);

        ImageView thumbnail = holder.getView(R.id.image_thumbnail);
        Glide.with(context)
                .load(item.getPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        thumbnail.setImageResource(icFile);
                        thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        icFlag.setImageResource(icFile);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Both callbacks set the scale type, so a recycled view never keeps the
                        // other one. Returning false lets Glide put the loaded drawable into the
                        // thumbnail.
                        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        icFlag.setImageResource(R.drawable.pic_png);
                        return false;
                    }
                })
                .into(thumbnail);

        // 隐藏文件标识
        holder.setVisibility(R.id.view_hidden_indicator, item.isHidden()?View.VISIBLE:View.GONE);

        // 初始化勾选状态
        holder.setImageResource(R.id.checkbox_action, item.isSelected() ?
                R.drawable.checkbox_checked : R.drawable.checkbox_unchecked_thin);
        thumbnail.setColorFilter(item.isSelected() ? Color.parseColor("#77000000") : 0);

        // 根据选中状态设置图标和遮罩
        if (selectedPaths.contains(item.getPath())) {
            holder.setImageResource(R.id.checkbox_action, R.drawable.checkbox_checked);
            thumbnail.setColorFilter(Color.parseColor("#77000000"));
        } else {
            holder.setImageResource(R.id.checkbox_action, R.drawable.checkbox_unchecked_thin);
            thumbnail.setColorFilter(0);
        }
    }

    // 全选/取消全选
    public void selectAll(boolean select) {
        // The path set is rebuilt and the group selected flags follow, so the delete button sums
        // all groups or none.
        selectedPaths.clear();
        // All group flags are written. When deselecting, the set stays empty.
        for (DuplicateGroup group : items) {
            group.setSelected(select);
        }
        if (select) {
            for (DuplicateGroup group : items) {
                selectedPaths.add(group.getFirstFile().getPath());
            }
        }
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Replaces the groups shown and refreshes the summary and the delete button; the caller
     * refreshes the grid.
     */
    public void setGroups(List<DuplicateGroup> groups) {
        // selectedPaths is not rebuilt here; call rebuildSelection if the new groups' flags differ
        // from it.
        items = groups;
        updateSummary(groups);
        updateDeleteButton();
    }

    /**
     * Tells the host whether every group is now selected and refreshes the delete button.
     */
    public void updateSelectAllState() {
        // An empty list reports false, even though the set size and the group count are both 0.
        listener.onAllCheckedChanged(!items.isEmpty() && selectedPaths.size() == items.size());
        updateDeleteButton();
    }

    public void updateSummary(List<DuplicateGroup> groups) {
        if (summaryText != null) {
            // 更新汇总信息
            summaryText.setText("共 " + groups.size() + " 组"+label);
        }
    }

    public void updateDeleteButton() {
        long totalWasted = 0;
        // 计算选中项的总浪费空间
        for (DuplicateGroup group : items) {
            if (group.isSelected()) {
                totalWasted += group.getWastedSize();
            }
        }

        String buttonText = String.format("删除 %s",
                (totalWasted > 0) ? StorageUtils.formatSizeTwoDecimals(totalWasted) : "");
        deleteButton.setText(buttonText);
    }

    /**
     * Implemented by the host screen that receives detail taps and all-selected changes.
     */
    public interface PhotoGridAdapterListener
    {
        void onDetailClick(int position);
        void onAllCheckedChanged(boolean isAllChecked);
    }
}
