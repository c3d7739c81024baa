package app.cleaner;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on storage: its path, size, whether its package is installed and its version
 * name; inherits label, icon and checked, which starts true.
 */
public class AppEntry extends AppBase.AppItem {
    public String path;
    public long size;
    public boolean installed;
    public String version;

    public AppEntry() {
    }

    public AppEntry(String label, Drawable icon, String path, long size, boolean installed, String version) {
        super(label, icon);

        this.path = path;
        this.size = size;
        this.installed = installed;
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public boolean isInstalled() {
        return installed;
    }
}
