/*
 * Holds a selectable group of app entries with its label, icon, type code and byte total, plus a
 * nested item class for the group's children. The group and each item carry their own checked
 * flag, and nothing here links them, so callers must keep the group's flag and its items' flags in
 * step. The item list is created lazily on first read.
 */
package app.cleaner;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppBase {
    public int type;
    public long totalBytes;
    public Drawable icon;
    public boolean checked;
    public boolean locked;
    public String label;
    /**
     * May be null until getItems runs or setItems stores a list; setItems can also store null,
     * which the next getItems replaces with a fresh empty list.
     */
    public List<AppItem> items;
    /**
     * Read by getCount but set by no method here and not derived from items, so it can disagree
     * with items.size().
     */
    public int count;

    public static class AppItem {
        public String label;
        public Drawable icon;
        public boolean checked;

        /**
         * Items start checked, so every new entry is selected by default.
         */
        public AppItem() {
            this.checked = true;
        }

        public AppItem(String label, Drawable icon) {
            this();

            this.label = label;
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public AppBase() {
        this.type = 0;
        this.totalBytes = 0L;
    }

    public int getCount() {
        return count;
    }

    /**
     * The returned list is the stored one, so adding to it changes this group's children.
     */
    public List<AppItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        return items;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getType() {
        return type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }
}
