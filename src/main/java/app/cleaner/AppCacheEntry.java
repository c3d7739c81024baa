package app.cleaner;

import android.graphics.drawable.Drawable;

/**
 * One app's cache folder as junk: the folder path and its size in bytes.
 */
public class AppCacheEntry extends AppBase.AppItem {
    public String packageName;
    public String path;
    public long size;

    /**
     * The empty constructor leaves path null and size 0.
     */
    public AppCacheEntry() {
    }

    /**
     * The superclass keeps label and icon; size is in bytes.
     */
    public AppCacheEntry(String label, String packageName, Drawable icon, String path, long size) {
        super(label, icon);

        this.packageName = packageName;
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
