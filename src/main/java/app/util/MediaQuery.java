package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.cleaner.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists files of one kind from the MediaStore (images, videos, audio, documents, archives, APKs,
 * big files or any files), as FileItems sorted by a FileItem.sortFiles mode (1 to 8). Folders,
 * empty files and rows whose file is gone are left out. Times are in milliseconds.
 */
public class MediaQuery {

    /**
     * query reads these columns by index 0 to 3, so their order here must stay the same.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE
    };

    public static List<FileItem> queryImages(Context context, int sortMode) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, sortMode);
    }

    /**
     * Videos are marked hidden, which the lists read as "show the play badge".
     */
    public static List<FileItem> queryVideos(Context context, int sortMode) {
        List<FileItem> items = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, sortMode);
        for (FileItem item : items) {
            // The hidden flag is reused as the video marker, not for files that are actually
            // hidden.
            item.setHidden(true);
        }
        return items;
    }

    public static List<FileItem> queryAudio(Context context, int sortMode) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, sortMode);
    }

    public static List<FileItem> queryDocuments(Context context, int sortMode) {
        return queryByExtensions(context, sortMode,
                ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt");
    }

    public static List<FileItem> queryArchives(Context context, int sortMode) {
        return queryByExtensions(context, sortMode, ".zip", ".rar", ".7z");
    }

    /**
     * Files of at least minBytes bytes.
     */
    public static List<FileItem> queryFilesLargerThan(Context context, long minBytes, int sortMode) {
        // For example, minBytes = 10485760 lists files of 10 MiB or more.
        return query(context, filesUri(), MediaStore.MediaColumns.SIZE + " >= ?",
                new String[]{String.valueOf(minBytes)}, sortMode);
    }

    /**
     * Files matching a selection passed through as it is; null or "" lists every file.
     */
    public static List<FileItem> queryFilesUnchecked(Context context, String selection, String[] selectionArgs, int sortMode) {
        if (TextUtils.isEmpty(selection)) {
            // A null selection makes the provider return every row.
            selection = null;
        }
        return query(context, filesUri(), selection, selectionArgs, sortMode);
    }

    /**
     * Images that lie under none of the given absolute folders (compared without regard to case,
     * as shared storage is).
     */
    public static List<FileItem> queryImagesExcluding(Context context, int sortMode, List<String> dirs) {
        List<FileItem> items = queryImages(context, sortMode);
        List<String> prefixes = new ArrayList<>();
        for (String dir : dirs) {
            // Dirs are expected without a trailing "/"; the added slash keeps "/x/DCIM" from also
            // excluding "/x/DCIM2".
            prefixes.add(dir.toLowerCase(Locale.ROOT) + "/");
        }
        List<FileItem> result = new ArrayList<>();
        for (FileItem item : items) {
            String path = item.getPath().toLowerCase(Locale.ROOT);
            boolean excluded = false;
            for (String prefix : prefixes) {
                if (path.startsWith(prefix)) {
                    excluded = true;
                    break;
                }
            }
            if (!excluded) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * APK files, read with the package manager. The row fields carry the package's data: mime type
     * = app label, thumbnail = app icon, extension = package name, category = version name. A file
     * that cannot be parsed keeps its file name as label and empty package and version.
     */
    public static List<FileItem> queryApks(Context context, int sortMode) {
        List<FileItem> items = queryByExtensions(context, sortMode, ".apk");
        PackageManager pm = context.getPackageManager();
        for (FileItem item : items) {
            // Flags 0 read only the basic package fields: name, version and applicationInfo.
            PackageInfo info = pm.getPackageArchiveInfo(item.getPath(), 0);
            if (info == null || info.applicationInfo == null) {
                // An archive that cannot be parsed keeps its file name in the label field and gets
                // no icon.
                item.setMimeType(item.getName());
                item.setExtension("");
                item.setCategory("");
                continue;
            }
            ApplicationInfo app = info.applicationInfo;
            // Label and icon are loaded from the archive itself only once its paths point at it.
            app.sourceDir = item.getPath();
            app.publicSourceDir = item.getPath();
            item.setMimeType(String.valueOf(app.loadLabel(pm)));
            item.setThumbnail(app.loadIcon(pm));
            item.setExtension(info.packageName);
            item.setCategory(info.versionName == null ? "" : info.versionName);
        }
        return items;
    }

    private static Uri filesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    private static List<FileItem> queryByExtensions(Context context, int sortMode, String... extensions) {
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
            // Each argument becomes "%" + extension, for example "%.pdf". SQLite LIKE ignores
            // ASCII case, so "X.PDF" matches too.
            args[i] = "%" + extensions[i];
        }
        return query(context, filesUri(), selection.toString(), args, sortMode);
    }

    private static List<FileItem> query(Context context, Uri uri, String selection, String[] selectionArgs, int sortMode) {
        List<FileItem> items = new ArrayList<>();
        // No sort order is given here; rows are sorted in Java after filtering.
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, selectionArgs, null);
        // The resolver can return a null cursor, which gives an empty list.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                long size = cursor.getLong(1);
                // Folders and deleted files still have rows until the next media scan.
                if (TextUtils.isEmpty(path) || size <= 0 || !new File(path).isFile()) {
                    continue;
                }
                FileItem item = new FileItem();
                item.setPath(path);
                item.setSize(size);
                // DATE_MODIFIED is in seconds.
                item.setLastModified(cursor.getLong(2) * 1000L);
                item.setMimeType(cursor.getString(3));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        // sortMode must be one of the FileItem.sortFiles modes, 1 to 8.
        FileItem.sortFiles(items, sortMode);
        return items;
    }
}
