package app.util;

import android.os.Environment;

import app.cleaner.FileItem;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Gathers the files under a list of folders on shared storage with java.io.File (used below
 * Android 11, where every folder can be walked), hidden folders included. Each file found is added
 * to the output list and reported to the callback, which can stop the walk. One collector reports
 * a file once over all its calls, so a file that the folder lists of two sections share is counted
 * in the first of them only.
 */
public class FileCollector {

    /**
     * Told of each file found; returning false stops the collection.
     */
    public interface Callback {
        boolean onFile(FileItem item);
    }

    private final Callback callback;

    /**
     * Lower-case canonical paths of the files already reported.
     */
    private final Set<String> seen = new HashSet<>();

    public FileCollector(Callback callback) {
        this.callback = callback;
    }

    /**
     * Collects the files under each path. Paths are relative to the storage root, with or without
     * a leading "/" ("DCIM" and "/DCIM" are the same folder). extensions keeps only names ending
     * in one of them, in any case; null keeps every file. A file is reported once even when the
     * lists name it twice, through a parent and a child folder or in two spellings of one folder
     * (shared storage ignores case), or when an earlier call reported it, so sizes and counts are
     * not inflated.
     */
    public void collectFiles(List<FileItem> out, List<String> paths, List<String> extensions) {
        File root = Environment.getExternalStorageDirectory();
        for (String path : paths) {
            // A leading "/" is added when missing, so "DCIM" and "/DCIM" both give root + "/DCIM"
            // rather than joining the names into root + "DCIM".
            String relative = path.startsWith("/") ? path : "/" + path;
            File start = new File(root.getAbsolutePath() + relative);
            // A stop from the callback ends the whole call, and later paths are not walked. The
            // start key is resolved once through canonicalKey, and every key below it is built
            // from names.
            if (!walk(start, canonicalKey(start), out, extensions, seen)) {
                return;
            }
        }
    }

    /**
     * Returns false once the callback asked to stop. key is the lower-case canonical path; below
     * a start folder it is extended by name, without resolving each file again. Only files taken
     * are marked as seen: a folder walked with one extension filter is walked again for another.
     */
    boolean walk(File file, String key, List<FileItem> out, List<String> extensions, Set<String> seen) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles gives null for a folder that cannot be read; such a folder is treated as
            // empty and the walk goes on.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    String childKey = key + "/" + child.getName().toLowerCase(Locale.ROOT);
                    if (!walk(child, childKey, out, extensions, seen)) {
                        return false;
                    }
                }
            }
            return true;
        }
        // The filter runs before seen.add on purpose. A file rejected by this call's extensions
        // stays unmarked, so a later call with other extensions can still take it.
        if (!matches(file.getName(), extensions) || !seen.add(key)) {
            return true;
        }
        FileItem item = new FileItem();
        item.setPath(file.getAbsolutePath());
        item.setSize(file.length());
        item.setLastModified(file.lastModified());
        item.setExtension(extensionOf(file.getName()));
        out.add(item);
        // The item is already in out when the callback asks to stop.
        return callback.onFile(item);
    }

    static boolean matches(String name, List<String> extensions) {
        if (extensions == null) {
            return true;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            // This is a plain suffix test: "jpg" matches "photo.JPG" and also "notjpg", while
            // ".jpg" needs the dot.
            if (lower.endsWith(extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        // "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and a name with no dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String canonicalKey(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            // When canonical resolution fails, the absolute path still lets the walk run, but that
            // key is left unresolved.
            path = file.getAbsolutePath();
        }
        return path.toLowerCase(Locale.ROOT);
    }
}
