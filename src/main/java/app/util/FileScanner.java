package app.util;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import app.cleaner.FileItem;

import com.oc.cleanup.CleanApp;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Gathers files like FileCollector on Android 11 and later, where the Android/data folder can
 * only be read through the document tree the user granted (BaseActivity.checkAndroidDataAccess).
 * Paths under /Android/data go through that tree; the rest are walked with java.io.File. Files
 * found through the tree carry their DocumentFile and also a plain path.
 */
public class FileScanner {

    /**
     * Told of each file found; returning false stops the scan.
     */
    public interface Callback {
        boolean onFile(FileItem item);
    }

    /**
     * Lower case, with a trailing slash. "/Android/data" itself does not match, so that folder is
     * walked with java.io.File.
     */
    private static final String DATA_PREFIX = "/android/data/";

    private final Callback callback;

    private final FileCollector collector;

    /**
     * Lower-case paths of the files already reported, over all calls.
     */
    private final Set<String> seen = new HashSet<>();

    public FileScanner(Callback callback) {
        this.callback = callback;
        // The collector shares this callback. walk is handed this scanner's seen set, so files
        // found through File and through the tree are deduplicated together.
        this.collector = new FileCollector(callback::onFile);
    }

    /**
     * Same contract as FileCollector.collectFiles: paths relative to the storage root, extensions
     * (null = all) matched in any case, each file reported once over all calls.
     */
    public void scanPaths(List<FileItem> out, List<String> paths, List<String> extensions) {
        Context context = CleanApp.getInstance().getApplicationContext();
        // The tree is looked up once per call. When it is null, every path, Android/data included,
        // is walked with java.io.File.
        DocumentFile dataTree = getAndroidDataTree(context);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : paths) {
            String relative = path.startsWith("/") ? path : "/" + path;
            String lower = relative.toLowerCase(Locale.ROOT);
            boolean keepGoing;
            if (dataTree != null && lower.startsWith(DATA_PREFIX)) {
                // The part after the prefix keeps its case, for example
                // "/Android/data/com.x/cache" gives "com.x/cache"; findDocument matches it in any
                // case.
                DocumentFile document = findDocument(dataTree, relative.substring(DATA_PREFIX.length()));
                if (document == null) {
                    // A folder missing from the tree only skips this path; the scan goes on with
                    // the next one.
                    continue;
                }
                // File normalises the path ("a//b/" becomes "a/b") for the key.
                String key = new File(root + relative).getPath().toLowerCase(Locale.ROOT);
                keepGoing = walkDocument(context, document, key, out, extensions, seen);
            } else {
                File start = new File(root + relative);
                // Keys in this branch are canonical, while the tree branch uses normalised plain
                // paths; both go into the same seen set.
                keepGoing = collector.walk(start, FileCollector.canonicalKey(start), out, extensions, seen);
            }
            if (!keepGoing) {
                return;
            }
        }
    }

    /**
     * The granted Android/data tree, or null when there is no kept grant for it.
     */
    private static DocumentFile getAndroidDataTree(Context context) {
        // The tree URI of the primary volume's Android/data. Only a kept grant on exactly this URI
        // counts.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents",
                "primary:Android/data");
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // A grant is used only when it includes read permission.
            if (permission.getUri().equals(tree) && permission.isReadPermission()) {
                return DocumentFile.fromTreeUri(context, tree);
            }
        }
        return null;
    }

    /**
     * Follows the path's folders down from the tree, matching names in any case as shared storage
     * does; null when a folder is missing.
     */
    private static DocumentFile findDocument(DocumentFile tree, String relativePath) {
        DocumentFile current = tree;
        // split gives empty segments for a leading slash or "a//b", and these are skipped. An
        // empty path returns the tree itself.
        for (String segment : relativePath.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            DocumentFile next = null;
            for (DocumentFile child : current.listFiles()) {
                // The first child whose name matches in any case is taken.
                if (segment.equalsIgnoreCase(child.getName())) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current;
    }

    /**
     * Returns false once the callback asked to stop. key is the lower-case plain path.
     */
    private boolean walkDocument(Context context, DocumentFile document, String key, List<FileItem> out,
                                 List<String> extensions, Set<String> seen) {
        if (document.isDirectory()) {
            for (DocumentFile child : document.listFiles()) {
                String name = child.getName();
                // A child without a name is skipped, since both its key and the extension filter
                // need the name.
                if (name == null) {
                    continue;
                }
                if (!walkDocument(context, child, key + "/" + name.toLowerCase(Locale.ROOT), out, extensions, seen)) {
                    return false;
                }
            }
            return true;
        }
        String name = document.getName();
        // Same order as FileCollector.walk: the filter runs first, so rejected files are not
        // marked as seen.
        if (name == null || !FileCollector.matches(name, extensions) || !seen.add(key)) {
            return true;
        }
        FileItem item = new FileItem();
        item.setDocument(document);
        // The plain path is built from the document id, for example "primary:Android/data/x"
        // becomes the storage root + "/Android/data/x".
        item.setPath(FileUtils.getPathFromUri(context, document.getUri()));
        item.setSize(document.length());
        item.setLastModified(document.lastModified());
        item.setExtension(FileCollector.extensionOf(name));
        out.add(item);
        return callback.onFile(item);
    }
}
