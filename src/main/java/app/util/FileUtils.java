package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import app.settings.AdConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * The app's file helpers: deleting files and folders (plain paths and document-tree entries),
 * sizes, MIME types, dates and child counts for the file lists, and the app-private settings file.
 * Not to be confused with app.util2.FileUtils, which is another class.
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Deletes a file, or a folder with everything in it (the file manager and the system clean
     * hand over folders). With deletion switched off in the settings the delete dialogs say
     * "(不删除文件)", so nothing is removed then and false is returned.
     */
    public static boolean deleteFile(String path) {
        // The delete switch is checked before anything else; an empty path also gives false.
        if (!AdConfig.getInstance().isDeleteEnabled() || TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results for the children are ignored. A child that stays makes the folder's
                    // own delete fail, so the returned value covers the top entry only.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Deletes an entry reached through a document tree (Android/data on Android 11+); a folder
     * goes with its contents. Follows the same delete switch as deleteFile.
     */
    public static boolean deleteDocument(DocumentFile document) {
        if (!AdConfig.getInstance().isDeleteEnabled() || document == null) {
            return false;
        }
        return document.delete();
    }

    /**
     * The plain path of a file or external-storage document URI: "primary:Android/data/x" becomes
     * "<external storage>/Android/data/x", a removable volume "1234-5678:x" becomes
     * "/storage/1234-5678/x". Other URIs give null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // URIs from any other provider give null.
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return null;
        }
        // A bare tree URI (tree/<id>) names its root; otherwise the document id is the last one.
        List<String> segments = uri.getPathSegments();
        // A bare tree URI has the segments "tree" and the id, for example an id of
        // "primary:Android/data". A document below a tree has four segments.
        String documentId = segments.size() == 2 && "tree".equals(segments.get(0))
                ? DocumentsContract.getTreeDocumentId(uri)
                : DocumentsContract.getDocumentId(uri);
        // An id with no colon is taken as a whole volume, so "primary" maps to the storage root
        // itself.
        int colon = documentId.indexOf(':');
        String volume = colon < 0 ? documentId : documentId.substring(0, colon);
        String relative = colon < 0 ? "" : documentId.substring(colon + 1);
        String root = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + volume;
        return TextUtils.isEmpty(relative) ? root : root + "/" + relative;
    }

    /**
     * Size in bytes; a folder counts everything below it.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Folders that cannot be read add 0.
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * MIME type from the file name's extension, for opening the file with another app; the
     * any-type wildcard when the extension is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "*/*" : type;
    }

    /**
     * Creates the file (and its missing folders) for a copy or move target. An existing file is
     * never handed back: copying into the folder a file is already in would otherwise open the
     * source itself for writing and empty it. A free name such as "a (1).txt" is taken instead.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; createNewFile throws an IOException if the
            // folder is still missing.
            parent.mkdirs();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The test dot > 0 keeps a leading-dot name whole: ".nomedia" becomes ".nomedia (1)".
        // "a.tar.gz" becomes "a.tar (1).gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        int number = 1;
        // Numbers are tried upward from 1: "a.txt", then "a (1).txt", then "a (2).txt", until a
        // name is free.
        while (file.exists()) {
            file = new File(parent, base + " (" + number + ")" + extension);
            number++;
        }
        file.createNewFile();
        return file;
    }

    /**
     * Copies a folder with everything in it into the folder at path, or moves it there when move
     * is set. It takes its own name, or a free one such as "Docs (1)" when that is taken. A folder
     * cannot go into itself or a folder below it.
     */
    public static void copyFolder(File source, String path, boolean move) throws IOException {
        File target = new File(path, source.getName());
        // Free names are tried in order: "Docs", then "Docs (1)", then "Docs (2)".
        for (int number = 1; target.exists(); number++) {
            target = new File(path, source.getName() + " (" + number + ")");
        }
        // The trailing "/" on both sides keeps "/x/Docs2" from counting as inside "/x/Docs". The
        // check runs on the final target name.
        if ((target.getPath() + "/").startsWith(source.getPath() + "/")) {
            throw new IOException(source + " cannot go into itself");
        }
        if (move ? !source.renameTo(target) : !copyRecursively(source, target)) {
            throw new IOException("cannot copy or move " + source);
        }
    }

    private static boolean copyRecursively(File source, File target) throws IOException {
        File[] children = source.listFiles();
        // This gives false when the source cannot be listed or the target folder cannot be made;
        // the caller turns that into an IOException.
        if (children == null || !target.mkdirs()) {
            return false;
        }
        for (File child : children) {
            File copy = new File(target, child.getName());
            if (child.isDirectory()) {
                if (!copyRecursively(child, copy)) {
                    return false;
                }
                continue;
            }
            // The input is opened before try, and finally closes it even when opening the output
            // throws.
            InputStream in = new FileInputStream(child);
            OutputStream out = null;
            try {
                out = new FileOutputStream(copy);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return true;
    }

    /**
     * Last-modified time as "yyyy/MM/dd HH:mm", the date shown in the file lists and dialogs.
     */
    public static String getModifiedDate(File file) {
        return DateUtils.formatDate(file.lastModified(), "yyyy/MM/dd HH:mm");
    }

    /**
     * Number of entries in a folder; 0 when it cannot be read.
     */
    public static int getChildCount(File file) {
        String[] names = file.list();
        // list gives null for a non-folder or an unreadable folder.
        return names == null ? 0 : names.length;
    }

    public static String formatSize(long size) {
        return StorageUtils.formatSize(size);
    }

    /**
     * Reads a file from the app's private files folder as UTF-8 text; null when it is missing or
     * unreadable.
     */
    public static String readFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is held in memory before it is decoded.
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes UTF-8 text to a file in the app's private files folder, replacing it; false when the
     * write fails.
     */
    public static boolean writeFile(Context context, String fileName, String content) {
        OutputStream out = null;
        try {
            // Without append mode, an existing file is truncated before the write.
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(content.getBytes(UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
