package app.cleaner;

import android.graphics.drawable.Drawable;

/**
 * Application entry carrying version text and install time; getTimestamp returns the same install
 * time.
 */
public class VersionedEntry extends AppBase.AppItem {
    public String packageName;
    public String version;
    public long installTime;

    public VersionedEntry() {
    }

    public VersionedEntry(String label, String packageName, Drawable icon, String version, long installTime) {
        super(label, icon);

        this.packageName = packageName;
        this.version = version;
        this.installTime = installTime;
    }

    public String getVersion() {
        return version;
    }

    public long getInstallTime() {
        return installTime;
    }

    public long getTimestamp() {
        return installTime;
    }
}
