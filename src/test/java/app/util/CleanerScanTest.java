package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.cleaner.FileItem;
import app.cleaner.AppCacheEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scans behind the chat-app cleaners and the junk clean's app caches. */
@RunWith(RobolectricTestRunner.class)
public class CleanerScanTest {

    /**
     * Robolectric's external storage; every file in these tests is written under it.
     */
    private final File root = Environment.getExternalStorageDirectory();

    private File write(String path, int bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    private static List<String> paths(List<FileItem> items) {
        List<String> paths = new ArrayList<>();
        for (FileItem item : items) {
            // Paths are relative to the storage root and sorted, so the check does not depend on
            // scan order.
            paths.add(item.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()));
        }
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void chatCleanScanCountsEachFileOnceAndStopsWhenTold() throws Exception {
        // Upper-case extension: matching against ".amr" must ignore case.
        write("tencent/MicroMsg/voice/a.AMR", 10);
        write("tencent/MicroMsg/image2/b.jpg", 20);
        // Inside a hidden folder, and still expected in the result.
        write("tencent/MicroMsg/image2/.hidden/c.jpg", 30);
        // Not one of the listed types, so the scan must skip it.
        write("tencent/MicroMsg/image2/notes.txt", 40);
        write("Android/data/com.tencent.mm/cache/d.jpg", 50);
        // A folder and one inside it, a path without its leading "/", and one that does not exist.
        List<String> folders = Arrays.asList("/tencent/MicroMsg", "tencent/MicroMsg/image2",
                "/Android/data/com.tencent.mm/cache", "/tencent/MobileQQ");
        List<String> types = Arrays.asList(".jpg", ".amr");

        List<FileItem> found = new ArrayList<>();
        List<FileItem> reported = new ArrayList<>();
        new FileScanner(reported::add).scanPaths(found, folders, types);
        // Each file appears once, although image2 also lies inside /tencent/MicroMsg. The missing
        // MobileQQ folder adds nothing.
        assertEquals(Arrays.asList("/Android/data/com.tencent.mm/cache/d.jpg", "/tencent/MicroMsg/image2/.hidden/c.jpg",
                "/tencent/MicroMsg/image2/b.jpg", "/tencent/MicroMsg/voice/a.AMR"), paths(found));
        // Every found item is also reported, in the same order.
        assertEquals(found, reported);

        // A cancelled scan: the callback says stop after the second file.
        List<FileItem> stopped = new ArrayList<>();
        // Null types accept every file.
        new FileScanner(item -> stopped.size() < 2).scanPaths(stopped, folders, null);
        assertEquals(2, stopped.size());
    }

    @Test
    public void junkCleanListsAppsWithCacheAndEmptiesItsOwn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String packageName : new String[]{"com.example.game", "com.example.idle"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            // The label is the package name after "com.example.", so "game" and "idle".
            info.applicationInfo.nonLocalizedLabel = packageName.substring(12);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        write("Android/data/com.example.game/cache/a.tmp", 5);
        write("Android/data/com.example.game/cache/img/b.tmp", 7);
        // An empty cache folder, so this app must not be listed.
        new File(root, "Android/data/com.example.idle/cache").mkdirs();

        List<AppCacheEntry> caches = CacheUtils.getInstalledAppCaches(context);
        assertEquals(1, caches.size());
        AppCacheEntry game = caches.get(0);
        assertEquals("game", game.getLabel());
        assertEquals(new File(root, "Android/data/com.example.game/cache").getPath(), game.getPath());
        // 5 + 7 bytes, including the file in the nested img folder.
        assertEquals(12, game.getSize());

        File own = new File(context.getCacheDir(), "glide/x.0");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), new byte[3]);
        CacheUtils.clearAppCache(context);
        // The cache's contents go, subfolders included, but the cache folder itself stays.
        assertFalse(own.getParentFile().exists());
        assertTrue(context.getCacheDir().exists());
    }
}
