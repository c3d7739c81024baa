package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cleaner.AppCacheEntry;

/**
 * App cache junk. Each installed app's cache folder on shared storage (Android/data/<package>/cache)
 * is what the junk clean lists and deletes. From Android 11 on other apps' folders cannot be read,
 * so only the app's own folder is found there.
 */
public class CacheUtils {

    /**
     * One entry per installed app whose cache folder holds data: label, package, icon, the folder
     * path (the path the clean deletes) and its size in bytes.
     */
    public static List<AppCacheEntry> getInstalledAppCaches(Context context) {
        PackageManager pm = context.getPackageManager();
        File dataRoot = new File(Environment.getExternalStorageDirectory(), "Android/data");
        List<AppCacheEntry> entries = new ArrayList<>();
        // Flag 0 lists every visible package, system apps included; from Android 11 on only
        // packages visible to this app appear.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            File cacheDir = new File(new File(dataRoot, app.packageName), "cache");
            // Packages without a cache folder, or whose folder cannot be seen, are skipped.
            if (!cacheDir.isDirectory()) {
                continue;
            }
            long size = FileUtils.getFileSize(cacheDir);
            // Empty folders are left out, so every entry has a size above zero.
            if (size > 0) {
                entries.add(new AppCacheEntry(pm.getApplicationLabel(app).toString(), app.packageName,
                        pm.getApplicationIcon(app), cacheDir.getPath(), size));
            }
        }
        return entries;
    }

    /**
     * Empties this app's own cache folders, internal and on shared storage.
     */
    public static void clearAppCache(Context context) {
        clearFolder(context.getCacheDir());
        // getExternalCacheDir is null when shared storage is unavailable, and clearFolder accepts
        // null.
        clearFolder(context.getExternalCacheDir());
    }

    private static void clearFolder(File dir) {
        // listFiles gives null for a missing folder, a plain file or an I/O error.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Only the children are deleted; the cache folder itself stays.
            FileUtils.deleteFile(child.getPath());
        }
    }
}
