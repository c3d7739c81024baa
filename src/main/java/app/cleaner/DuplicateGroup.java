/*
 * Groups files treated as duplicates and reports how much space the extra copies take. Static
 * comparators and a sorter order groups by file count. Sort code 10 sorts ascending and 11
 * descending; any other code logs a warning and leaves the list unchanged.
 */
package app.cleaner;

import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DuplicateGroup implements Serializable {
    public List<FileItem> files = new ArrayList<>();
    public double similarity;
    public boolean selected = false;
    public long size;
    public String hash;

    public FileItem getFirstFile() {
        if (files.size() == 0)
            return null;

        return files.get(0);
    }

    public long getWastedSize() {
        // Uses the first file's size for every copy, so three files of 2000 bytes give 2000 × 2 =
        // 4000. Fewer than two files waste nothing.
        return (files.size() < 2) ? 0 : files.get(0).getSize() * (files.size() - 1);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 按照条目个数升序排序
     */
    public static int compareByCountAsc(DuplicateGroup item1, DuplicateGroup item2) {
        return Long.compare(item1.files.size(), item2.files.size());
    }

    /**
     * 按照条目个数降序排序
     */
    public static int compareByCountDesc(DuplicateGroup item1, DuplicateGroup item2) {
        return Long.compare(item2.files.size(), item1.files.size());
    }

    /**
     * 排序分组列表
     *
     * @param list 要排序的列表
     * @param type 排序类型（10 或 11）
     */
    public static void sortGroups(List<DuplicateGroup> list, int type) {
        // Sorts the caller's list in place; Collections.sort is stable, so groups with equal
        // counts keep their relative order.
        Comparator<DuplicateGroup> comparer;

        switch (type) {
            case 10:
                comparer = (a, b) -> DuplicateGroup.compareByCountAsc(a, b);
                break;
            case 11:
                comparer = (a, b) -> DuplicateGroup.compareByCountDesc(a, b);
                break;
            default:
                Logger.logWarn("sort", "Unknown sort type: " + type);
                return; // 直接返回，避免执行排序
        }

        // 使用标准的排序方法
        Collections.sort(list, comparer);
    }
}
