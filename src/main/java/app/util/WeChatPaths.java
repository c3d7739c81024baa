package app.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where WeChat keeps its files on shared storage. All paths are relative to the storage root and
 * start with "/".
 */
public class WeChatPaths {

    /**
     * WeChat's data roots: the old one on the storage root and the one in its app folder.
     */
    public static final List<String> WECHAT_DIRS = Arrays.asList(
            "/Tencent/MicroMsg",
            "/Android/data/com.tencent.mm/MicroMsg");

    /**
     * The per-account folders found under the WeChat roots, such as
     * "/Tencent/MicroMsg/0123456789abcdef0123456789abcdef" (an account folder is named by a
     * 32-digit hex hash). Empty when WeChat has none or the roots cannot be read.
     */
    public static List<String> getWeChatCachePaths() {
        File storage = Environment.getExternalStorageDirectory();
        List<String> paths = new ArrayList<>();
        for (String root : WECHAT_DIRS) {
            // listFiles gives null when the folder is missing, unreadable or not a folder, and
            // that root is then skipped.
            File[] children = new File(storage, root).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                // matches needs the whole name to fit, so only names of exactly 32 hex digits
                // count. Other WeChat folders are left out.
                if (child.isDirectory() && child.getName().matches("[0-9a-fA-F]{32}")) {
                    // Stays storage-relative with a leading '/', in the same form as WECHAT_DIRS.
                    paths.add(root + "/" + child.getName());
                }
            }
        }
        return paths;
    }
}
