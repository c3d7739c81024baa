/*
 * Lists files as rows showing the full path, the last-modified time, a placeholder thumbnail and a
 * checkbox. Selection is held twice, as each FileItem's selected flag and as a set of paths.
 * toggleSelection updates both, then refreshes the delete button label and redraws. Checked-state
 * changes go to a CheckedChangeListener, and thumbnail taps go to an ItemClickListener by
 * position.
 */
package app.fileselect;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oc.cleanup.R;

import app.util.StorageUtils;

import app.cleaner.FileItem;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileSelectAdapter extends BaseItemAdapter<FileItem> {

    public int placeholderResId;

    /**
     * Keyed by path string, so two items that share a path count once.
     */
    public Set<String> selectedPaths = new HashSet<>();

    public FileSelectAdapter.ItemClickListener itemClickListener;

    public Activity activity;

    public CheckedChangeListener checkListener;

    public Button deleteButton;

    /**
     * An empty hook that runs from the constructor, before any subclass field initializers have
     * run.
     */
    public void onListChanged(List<FileItem> list) {

    }

    public FileSelectAdapter(List<FileItem> list, Context context,
                             int[] layoutResIds,
                             CheckedChangeListener checkListener,
                             int placeholderResId, ItemClickListener itemClickListener) {
        super(list, context, layoutResIds);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        this.checkListener = checkListener;
        this.placeholderResId = placeholderResId;
        this.itemClickListener = itemClickListener;
        // Resolved once here, so R.id.btn_delete must already be in the activity's layout when
        // the adapter is built, or updateDeleteButton will hit a null button.
        deleteButton = activity.findViewById(R.id.btn_delete);
        onListChanged(list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<FileItem> list, int position) {
        bindView(holder, list, position);
    }

    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * File.lastModified returns 0 for a missing file, which formats as the epoch in the local time
     * zone.
     */
    public final String formatModifiedTime(File file) {
        long lastModified = file.lastModified();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(lastModified);
    }

    public void toggleSelection(int position) {

        String tempPath = items.get(position).getPath();
        if (selectedPaths.contains(tempPath)) {
            items.get(position).setSelected(false);
            selectedPaths.remove(tempPath);
            // Any deselection reports false, even if not every item was selected before it.
            checkListener.onCheckedChanged(false);
        } else {
            items.get(position).setSelected(true);
            selectedPaths.add(tempPath);
            // True is reported only when the set size equals the item count, for example after the
            // fifth pick in a five-item list.
            if (selectedPaths.size() == items.size()) {
                checkListener.onCheckedChanged(true);
            }
        }
        // Runs after setSelected because the label sums the items' selected flags, not the path
        // set.
        updateDeleteButton();

        notifyDataSetChanged();
    }

    public final void bindView(ViewHolder holder, final List<FileItem> list, final int position) {

        FileItem fileItem = getItem(position);
        // The file name and parent directory are computed but not shown.
        String name = fileItem.getPath()
                .substring(fileItem.getPath().lastIndexOf('/') + 1);
        String relativeDirPath = fileItem.getPath().substring(0
                , fileItem.getPath().lastIndexOf('/')).replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

        if (TextUtils.isEmpty(relativeDirPath)) {
        }

        TextView nameView = holder.getView(R.id.title);
        TextView timeView = holder.getView(R.id.date);
        ImageView thumbView = holder.getView(R.id.thumbnail);
        String path = "路径： " + fileItem.getPath();
        nameView.setText(path);
        String lastUpdateTimeString = "上次修改时间: "
                + formatModifiedTime(new File(fileItem.getPath()));
        timeView.setText(lastUpdateTimeString);
        thumbView.setImageResource(placeholderResId);
        // The listener gets the position captured when this row was bound.
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.setImageResource(R.id.checkbox,
                fileItem.isSelected()
                        ? R.drawable.selicon_pressed : R.drawable.selicon_normal);
        // The path set decides the final icon, overriding the one chosen from the item flag just
        // above.
        if (selectedPaths.contains(fileItem.getPath()))
            holder.setImageResource(R.id.checkbox, R.drawable.selicon_pressed);
        else {
            holder.setImageResource(R.id.checkbox, R.drawable.selicon_normal);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void updateDeleteButton() {
        // Sums getSize over items whose flag is set. With nothing selected, or with all sizes 0,
        // the size part of the label is empty, leaving only the delete word and a space.
        long total = 0;
        for (FileItem item : items) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }
        String mb = total > 0 ? StorageUtils.formatSizeTwoDecimals(total) : "";
        String text = String.format("删除 %s", mb);
        deleteButton.setText(text);
    }

    public interface CheckedChangeListener {
        public void onCheckedChanged(boolean ischecked);
    }
}
