/*
 * Shows a list of SettingItem entries as file and folder rows in a RecyclerView, treating each
 * item's subtitle as a path on disk. sortItems reorders the list it was given in place and redraws
 * every row. onBindViewHolder reads the item at each position, checks that path on disk to choose
 * between a folder row and a file row, and picks an icon from the title's extension. The adapter
 * keeps the caller's own list object, so changes the caller makes appear after a notify call.
 */
package com.oc.cleanup.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.R;

import app.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.cleaner.SettingItem;

public class InternalStorageListAdapter extends RecyclerView.Adapter<InternalStorageListAdapter.MyViewHolder> {
    /**
     * Public and shared with the caller: sortItems reorders it in place and getItemCount reads its
     * size, so it must not be null.
     */
    public List<SettingItem> items;

    public InternalStorageListAdapter(List<SettingItem> items) {
        this.items = items;
    }

    // Enabled items first, then by title.
    public void sortItems() {
        // Collections.sort is stable, so items that compare equal keep their earlier relative
        // order. Example: enabled "b", disabled "a", enabled "a" sorts to enabled "a", enabled
        // "b", disabled "a".
        Collections.sort(items, new Comparator<SettingItem>() {
            @Override
            public int compare(SettingItem item1, SettingItem item2) {
                if (item1.isEnabled() && !item2.isEnabled()) {
                    return -1;
                }
                if (!item1.isEnabled() && item2.isEnabled()) {
                    return 1;
                }
                // Reached only when both items have the same enabled flag. String.compareTo is
                // case-sensitive, so "Zoo" sorts before "apple".
                return item1.getTitle().compareTo(item2.getTitle());
            }
        });
        // A sort can move every position, so the whole list is rebound rather than single rows.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_internal_storage, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SettingItem item = items.get(position);
        holder.tvName.setText(item.getTitle());

        // With no dot, lastIndexOf gives -1, so the whole title becomes the extension: "README"
        // yields "readme". The match ignores case, so "photo.JPG" gets the image thumbnail.
        String fileExtension =
                item.getTitle().substring(item.getTitle().lastIndexOf(".") + 1)
                        .toLowerCase(Locale.ROOT);
        // The subtitle is used as the file path. isDirectory returns false for regular files and
        // also for paths that don't exist, so a missing folder is shown as a file row.
        File file = new File(item.getSubtitle());

        // Folders show a description line with a count taken from getPosition, and files show only
        // a size formatted from getTimestamp. Each branch sets the visibility of both views
        // because holders are reused across rows of either kind.
        if (file.isDirectory()) {
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(item.getDescription() + " - " + item.getPosition() + "项");
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvInfo.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.tvSize.setText(FileUtils.formatSize(item.getTimestamp()));
        }

        if (file.isDirectory()) {
            holder.ivIcon.setImageResource(R.drawable.ic_folder);
        } else {
            // Checked only for non-directories. Any extension not listed falls through to the
            // generic file icon at the end of the chain.
            if (fileExtension.equals("mp3")) {
                holder.ivIcon.setImageResource(R.drawable.icon_music);
            } else if (fileExtension.equals("m4a")) {
                holder.ivIcon.setImageResource(R.drawable.icon_mac);
            } else if (fileExtension.equals("wav")) {
                holder.ivIcon.setImageResource(R.drawable.icon_wma);
            } else if (fileExtension.equals("mp4")) {
                holder.ivIcon.setImageResource(R.drawable.icon_mp4);
            } else if (fileExtension.equals("avi")
                    || fileExtension.equals("3gp")
                    || fileExtension.equals("mov")
                    || fileExtension.equals("rmvb")
                    || fileExtension.equals("mkv")
                    || fileExtension.equals("flv")
                    || fileExtension.equals("rm")) {
                holder.ivIcon.setImageResource(R.drawable.icon_avi);
            } else if (fileExtension.equals("txt")
                    || fileExtension.equals("log")
                    || fileExtension.equals("xml")) {
                holder.ivIcon.setImageResource(R.drawable.icon_txt);
            } else if (fileExtension.equals("zip")) {
                holder.ivIcon.setImageResource(R.drawable.icon_zip);
            } else if (fileExtension.equals("rar")) {
                holder.ivIcon.setImageResource(R.drawable.icon_rar);

            } else if (fileExtension.equals("7z")) {
                holder.ivIcon.setImageResource(R.drawable.icon_7z);
            } else if (fileExtension.equals("png")
                    || fileExtension.equals("gif")
                    || fileExtension.equals("jpeg")
                    || fileExtension.equals("jpg")) {
                // A missing image file gets the generic file icon. The decode reads the full image
                // on the UI thread before it is scaled to 64x64.
                if (new File(item.getSubtitle()).exists()) {
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(item.getSubtitle());
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, 64, 64);
                    holder.ivIcon.setImageBitmap(thumbnail);
                } else {
                    holder.ivIcon.setImageResource(R.drawable.ic_file);
                }
            } else if (fileExtension.equals("apk")) {
                holder.ivIcon.setImageResource(R.drawable.icon_apk);
            } else if (fileExtension.equals("doc")
                    || fileExtension.equals("docx")) {
                holder.ivIcon.setImageResource(R.drawable.icon_word);
            } else if (fileExtension.equals("xls")
                    || fileExtension.equals("xlsx")) {
                holder.ivIcon.setImageResource(R.drawable.icon_excel);
            } else if (fileExtension.equals("ppt")
                    || fileExtension.equals("pptx")) {
                holder.ivIcon.setImageResource(R.drawable.icon_ppt);
            } else if (fileExtension.equals("pdf")) {
                holder.ivIcon.setImageResource(R.drawable.icon_pdf);
            } else {
                holder.ivIcon.setImageResource(R.drawable.ic_file);
            }
        }
        // isChecked switches the row into selection mode, where the checkbox replaces the arrow.
        // Outside that mode only folder rows show the arrow.
        if (item.isChecked()) {
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.cbCheck.setVisibility(View.GONE);
            if (file.isDirectory()) {
                holder.ivArrow.setVisibility(View.VISIBLE);
            } else {
                holder.ivArrow.setVisibility(View.GONE);
            }
        }
        // The tick comes from isVisible, not from isChecked. Both branches set it so a reused
        // holder never keeps the previous row's tick.
        if (item.isVisible()) {
            holder.cbCheck.setChecked(true);
        } else {
            holder.cbCheck.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the six row views once per inflated layout, so each bind reuses the references
     * instead of searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvInfo, tvSize;
        public ImageView ivIcon, ivArrow;
        public CheckBox cbCheck;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            cbCheck = itemView.findViewById(R.id.cb_check);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvSize = itemView.findViewById(R.id.tv_size);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
