package app.cleaner;

import android.graphics.drawable.Drawable;

/**
 * Application entry with package, size and path; inherits label, icon and checked, which starts
 * true.
 */
public class AppEntry extends AppBase.AppItem {
    public String packageName;
    public long size;
    public boolean system;
    public String path;

    public AppEntry() {
    }

    public AppEntry(String label, Drawable icon, String packageName, long size, boolean system, String path) {
        super(label, icon);

        this.packageName = packageName;
        this.size = size;
        this.system = system;
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public boolean isSystem() {
        return system;
    }
}
