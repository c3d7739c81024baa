/*
 * Expandable group of file entries with a label, level, type, count, and selection and expansion
 * flags. Its total size is summed from the children on each call rather than stored.
 */
package app.cleaner;

import app.util.Logger;

import java.util.List;

public class StorageGroup {
    /**
     * Set only by setCount and not derived from children, so it can differ from the list size.
     */
    public int count;
    public boolean expanded;

    public List<FileItem> children;
    public int level;
    public String label;
    public boolean selected;

    public int type = 0;

    public int getLevel() {
        return level;
    }

    public List<FileItem> getChildren() {
        return children;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null children give 0; an empty list also gives 0 but skips the log. Two files of 300 and 700
     * bytes give 1000.
     */
    public long getTotalSize() {
        if (children == null) return 0L;

        long sum = 0L;
        for (FileItem item : children) {
            sum += item.getSize();
        }

        if (children.size() > 0) {
            // Logs only non-empty groups, so empty groups add no log lines.
            Logger.logVerbose("SPCI", "getTotalSize: " + label + ", " + sum);
        }

        return sum;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getType() {
        return type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChildren(List<FileItem> children) {
        this.children = children;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }
}
