/*
 * Holds a group of file entries with a label, icon, type code and byte total, where the name, size
 * and children accessors are aliases over the same label, totalBytes and items fields. getItems
 * creates the list on its first call, and isLocked reads the enabled flag.
 */
package app.cleaner;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppGroup {
    public List<FileItem> items;
    /**
     * Written by setTotalBytes or setSize and never summed from the items, so it keeps whatever
     * value the caller last stored.
     */
    public long totalBytes;
    public Drawable icon;
    public boolean checked;
    public boolean enabled;
    public String label;
    /**
     * Type 0 by default; setType changes it and getType reads it back.
     */
    public int type = 0;

    public AppGroup() {
        this.totalBytes = 0L;
    }

    /**
     * When items is null a new empty list is stored and returned, so callers can add children
     * through the returned list.
     */
    public List<FileItem> getItems() {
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setItems(List<FileItem> items) {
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

    /**
     * getName and setName read and write label, the same field as getLabel and setLabel.
     */
    public String getName() {
        return label;
    }

    public void setName(String name) {
        this.label = name;
    }

    /**
     * getSize and setSize read and write totalBytes, the same field as getTotalBytes and
     * setTotalBytes.
     */
    public long getSize() {
        return totalBytes;
    }

    public void setSize(long size) {
        this.totalBytes = size;
    }

    /**
     * The same list as getItems, so the select-all row, which has none, counts no children.
     */
    public List<FileItem> getChildren() {
        return getItems();
    }

    public void setChildren(List<FileItem> children) {
        this.items = children;
    }

    /**
     * A locked group ignores taps on its check boxes. The flag is the field enabled, which nothing
     * sets, so no group is locked.
     */
    public boolean isLocked() {
        return enabled;
    }
}
