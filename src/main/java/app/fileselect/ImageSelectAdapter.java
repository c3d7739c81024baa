/*
 * Shows image files as a grid, loading each cell from its path through Glide. Selection is held
 * both in each FileItem's selected flag and in a path set. toggleSelection changes both and
 * redraws all rows, and bindView marks selected cells with a pressed checkbox and a dark overlay.
 */
package app.fileselect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.oc.cleanup.R;

import com.bumptech.glide.Glide;

import app.cleaner.FileItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

public class ImageSelectAdapter extends BaseItemAdapter<FileItem> {

    /**
     * Membership in this path set, not the item flag, decides how bindView finally draws a cell.
     */
    public Set<String> selectedPaths = new HashSet<>();

    public ImageSelectAdapter(Context context, List<FileItem> list) {
        super(list, context, new int[]{R.layout.view_image_item});
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<FileItem> list, int position) {
        bindView(holder, position);
    }

    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * The position must index the current items list. The flag and the set are flipped together so
     * they keep matching.
     */
    public void toggleSelection(int position) {

        String tempPath = items.get(position).getPath();
        if (selectedPaths.contains(tempPath)) {
            items.get(position).setSelected(false);
            selectedPaths.remove(tempPath);
        } else {
            items.get(position).setSelected(true);
            selectedPaths.add(tempPath);
        }

        notifyDataSetChanged();
    }

    public final void bindView(ViewHolder holder, int position) {

        FileItem fileItem = getItem(position);
        ImageView imageView = holder.getView(R.id.image);
        Glide.with(context)
                .load(fileItem.getPath())
                .into(imageView);
        // The duration label from the shared layout is always hidden here.
        holder.setVisibility(R.id.duration, View.GONE);
        holder.setImageResource(R.id.checkbox, fileItem.isSelected() ? R.drawable.selicon_pressed : R.drawable.selicon_image_normal);
        imageView.setColorFilter(fileItem.isSelected() ? Color.parseColor("#77000000") : Color.TRANSPARENT);
        if (selectedPaths.contains(fileItem.getPath())) {
            holder.setImageResource(R.id.checkbox, R.drawable.selicon_pressed);
            imageView.setColorFilter(Color.parseColor("#77000000")); // 半透明的灰色颜色过滤器
        } else {
            holder.setImageResource(R.id.checkbox, R.drawable.selicon_image_normal);
            imageView.setColorFilter(Color.TRANSPARENT); // 清除颜色过滤器
        }
    }
}
