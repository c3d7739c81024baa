/*
 * Lists files as rows with the path, the last-modified time, the formatted size and a Glide-loaded
 * thumbnail, plus a checkbox. Selection is kept both in each FileItem's flag and in a path set.
 * toggleSelection changes both, then rewrites the delete button label with the selected total and
 * redraws. Thumbnail taps go to an ItemClickListener by position.
 */
package app.fileselect;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oc.cleanup.R;

import app.util.StorageUtils;

import com.bumptech.glide.Glide;

import app.cleaner.FileItem;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoSelectAdapter extends BaseItemAdapter<FileItem> {

    /**
     * Keyed by path. updateDeleteButton does not read this set; it uses the items' flags instead.
     */
    public Set<String> selectedPaths = new HashSet<>();

    public ItemClickListener itemClickListener;

    public Activity activity;

    public Button deleteButton;


    public PhotoSelectAdapter(List<FileItem> list, Context context,
                            int[] layoutResIds
                            , ItemClickListener listener) {
        super(list, context, layoutResIds);
        // The context must be an Activity, and R.id.btn_delete must already be in its layout. The
        // button is looked up once here and later used by updateDeleteButton.
        activity = (Activity) context;
        itemClickListener = listener;
        deleteButton = activity.findViewById(R.id.btn_delete);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<FileItem> list, int position) {
        bindView(holder, list, position);
    }

    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * A missing file has lastModified 0, which formats as the epoch in the local time zone.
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
        } else {
            items.get(position).setSelected(true);
            selectedPaths.add(tempPath);
        }
        // Called after the flag changes because the label sums the items' flags.
        updateDeleteButton();

        notifyDataSetChanged();
    }

    public final void bindView(ViewHolder holder, final List<FileItem> list, final int position) {

        FileItem fileItem = getItem(position);
        TextView titleView = holder.getView(R.id.title);
        TextView dateView = holder.getView(R.id.date);
        TextView sizeView = holder.getView(R.id.size);
        ImageView thumbView = holder.getView(R.id.thumbnail);
        titleView.setText(fileItem.getPath());
        dateView.setText(formatModifiedTime(new File(fileItem.getPath())));
        sizeView.setText(StorageUtils.formatSizeTwoDecimals(fileItem.getSize()));
        // Loads the file itself as the thumbnail; for files that are not images the result depends
        // on Glide.
        Glide.with(context)
                .load(fileItem.getPath())
                .into(thumbView);
        // Reports the position captured when this row was bound.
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
        // The path set overrides the icon chosen from the item flag above.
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
        // Totals the sizes of flagged items. A total of 0 leaves the size part of the label empty,
        // so the text becomes only the delete word and a space.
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
}
