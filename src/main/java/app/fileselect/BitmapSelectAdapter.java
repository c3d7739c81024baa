/*
 * Binds ItemRecord bitmaps into image cells through Glide, with an optional selection mode that
 * shows a checkbox on each cell. Selection is kept as a set of the records themselves, so
 * membership depends on ItemRecord's equality. Toggling a cell flips its membership and redraws
 * every row, and bindView reads that set to pick the checkbox icon and the overlay.
 */
package app.fileselect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.oc.cleanup.R;

import com.bumptech.glide.Glide;

import cleanup.store.ItemRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

public class BitmapSelectAdapter
        extends BaseItemAdapter<ItemRecord> {

    /**
     * This set is not cleared when selection mode is turned off, so earlier picks reappear when
     * the mode is turned back on.
     */
    public Set<ItemRecord> selectedItems = new HashSet<>();

    public boolean selectionMode;

    public BitmapSelectAdapter(Context context, List<ItemRecord> list, boolean selectionMode) {
        super(list, context, new int[]{R.layout.view_image_item});
        this.selectionMode = selectionMode;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<ItemRecord> list, int position) {
        bindView(holder, position);
    }

    public Set<ItemRecord> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void toggleSelection(int position) {

        ItemRecord record = items.get(position);
        if (selectedItems.contains(record)) {
            selectedItems.remove(record);
        } else {
            selectedItems.add(record);
        }

        notifyDataSetChanged();
    }

    public final void bindView(ViewHolder holder, int position) {

        ItemRecord fileItem = getItem(position);
        ImageView imageView = holder.getView(R.id.image);
        Glide.with(context)
                .asBitmap()
                .load(fileItem.getBitmap())
                .into(imageView);
        holder.setVisibility(R.id.duration, View.GONE);
        if (selectionMode) {
            holder.setVisibility(R.id.checkbox, View.VISIBLE);
            boolean selected = selectedItems.contains(fileItem);
            holder.setImageResource(R.id.checkbox, selected ? R.drawable.selicon_pressed : R.drawable.selicon_image_normal);
            imageView.setColorFilter(selected ? Color.parseColor("#77000000") : Color.TRANSPARENT);
            // The early return keeps the dark overlay on selected cells. Every other path falls
            // through and clears it, for example an unselected cell in selection mode or any cell
            // while selection mode is off.
            if (selectedItems.contains(fileItem)) {
                holder.setImageResource(R.id.checkbox, R.drawable.selicon_pressed);
                imageView.setColorFilter(Color.parseColor("#77000000")); // 半透明的灰色颜色过滤器
                return;

            } else {
                holder.setImageResource(R.id.checkbox, R.drawable.selicon_image_normal);
            }
        } else {
            holder.setVisibility(R.id.checkbox, View.GONE);
        }
        imageView.setColorFilter(Color.TRANSPARENT); // 清除颜色过滤器
    }

    /**
     * Redraws all rows so the checkboxes appear or hide at once.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
