/*
 * Describes a scanned file with path, name, size, modification time, category, MIME type and
 * selection state, plus static comparators and a sorter keyed by an integer code. setPath also
 * derives the display name, which setName can later replace. sortFiles maps codes 1 to 8 onto
 * date, size, name and path orderings, odd codes ascending and even codes descending. Any other
 * code leaves the list untouched.
 */
package app.cleaner;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.util.Logger;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serializable file entry. Document and thumbnail are not serializable types, so they are
 * transient: a deserialized copy has neither and is found by its path.
 */
public class FileItem implements Serializable {
    /**
     * Set through setPath, which keeps name in step with it.
     */
    public String path;
    /**
     * Derived from path by setPath; it stays null if setPath only ever got a null or empty path
     * and setName was never called.
     */
    public String name;
    public String category;
    public long size;
    public long lastModified;
    /**
     * Starts false, unlike app items, which start checked.
     */
    public boolean selected = false;
    public boolean hidden = false;
    /**
     * Whether the file has been deleted; scans create entries with false and nothing reads it.
     */
    public boolean deleted = false;

    public transient DocumentFile document;
    public String mimeType;
    public String extension;
    public transient Drawable thumbnail;

    public void setMimeType(String type) {
        this.mimeType = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLastModified(long time) {
        this.lastModified = time;
    }

    public void setDocument(DocumentFile file) {
        this.document = file;
    }

    public void setThumbnail(Drawable bmp) {
        this.thumbnail = bmp;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPath(String filePath) {
        this.path = filePath;

        // A null or empty path leaves name unchanged, so an earlier name survives.
        if (!TextUtils.isEmpty(filePath)) {
            // Takes everything after the last slash, so "/sdcard/a/b.txt" gives "b.txt". With no
            // slash lastIndexOf returns -1 and the whole path becomes the name. A trailing slash
            // gives an empty name.
            int slashIndex = filePath.lastIndexOf('/');
            name = filePath.substring(slashIndex + 1);
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Replaces the name that setPath derived from the path, for entries shown under a label.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public DocumentFile getDocument() {
        return document;
    }

    public String getName() {
        return name;
    }

    public Drawable getThumbnail() {
        return thumbnail;
    }

    public String getExtension() {
        return extension;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * 按照日期升序排序
     */
    public static int compareByDateAsc(FileItem item1, FileItem item2) {
        // Long.compare avoids the overflow that subtracting two timestamps could cause.
        return Long.compare(item1.getLastModified(), item2.getLastModified());
    }

    /**
     * 按照日期降序排序
     */
    public static int compareByDateDesc(FileItem item1, FileItem item2) {
        return Long.compare(item2.getLastModified(), item1.getLastModified());
    }

    /**
     * 按照大小升序排序
     */
    public static int compareBySizeAsc(FileItem item1, FileItem item2) {
        return Long.compare(item1.getSize(), item2.getSize());
    }

    /**
     * 按照大小降序排序
     */
    public static int compareBySizeDesc(FileItem item1, FileItem item2) {
        return Long.compare(item2.getSize(), item1.getSize());
    }

    /**
     * 按照名称字母升序排序
     */
    public static int compareByNameAsc(FileItem item1, FileItem item2) {
        // Plain String.compareTo is case-sensitive by UTF-16 code unit, so "B" sorts before "a",
        // and a null name throws.
        return item1.getName().compareTo(item2.getName());
    }

    /**
     * 按照名称字母降序排序
     */
    public static int compareByNameDesc(FileItem item1, FileItem item2) {
        return item2.getName().compareTo(item1.getName());
    }

    /**
     * 按照路径字母升序排序
     */
    public static int compareByPathAsc(FileItem item1, FileItem item2) {
        // Uses the same case-sensitive comparison on the full path, so files in one directory sort
        // next to each other.
        return item1.getPath().compareTo(item2.getPath());
    }

    /**
     * 按照路径字母降序排序
     */
    public static int compareByPathDesc(FileItem item1, FileItem item2) {
        return item2.getPath().compareTo(item1.getPath());
    }

    /**
     * 排序文件列表
     *
     * @param list 要排序的列表
     * @param type 排序类型（1-8）
     */
    public static void sortFiles(List<FileItem> list, int type) {
        // Sorts the caller's list in place with a stable sort, so items with equal keys keep their
        // relative order.
        Comparator<FileItem> comparer;

        switch (type) {
            case 1:
                comparer = (a, b) -> FileItem.compareByDateAsc(a, b);
                break;
            case 2:
                comparer = (a, b) -> FileItem.compareByDateDesc(a, b);
                break;
            case 3:
                comparer = (a, b) -> FileItem.compareBySizeAsc(a, b);
                break;
            case 4:
                comparer = (a, b) -> FileItem.compareBySizeDesc(a, b);
                break;
            case 5:
                comparer = (a, b) -> FileItem.compareByNameAsc(a, b);
                break;
            case 6:
                comparer = (a, b) -> FileItem.compareByNameDesc(a, b);
                break;
            case 7:
                comparer = (a, b) -> FileItem.compareByPathAsc(a, b);
                break;
            case 8:
                comparer = (a, b) -> FileItem.compareByPathDesc(a, b);
                break;
            default:
                Logger.logWarn("sort", "Unknown sort type: " + type);
                return; // 直接返回，避免执行排序
        }

        // 使用标准的排序方法
        Collections.sort(list, comparer);
    }
}
