package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Junk clean and system clean as a user runs them from the main screen, on files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private AppDriver app;
    private File storage;

    /** The media store the system keeps: every file under shared storage whose path ends as asked. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Rows follow the caller's projection. It must name four columns in the order path, size,
         * modified time and MIME type, since MatrixCursor rejects a row of another length.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<File> files = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), files);
            for (File f : files) {
                // The first character of the first selection argument is dropped and the rest is
                // matched as a name suffix, so "%.apk" lists Download/game.apk. A query without
                // selection arguments throws here.
                if (f.getName().endsWith(args[0].substring(1))) {
                    // Modified time goes out in seconds. Every match is reported as an APK,
                    // whatever its name.
                    cursor.addRow(new Object[]{f.getPath(), f.length(), f.lastModified() / 1000, "application/vnd.android.package-archive"});
                }
            }
            return cursor;
        }
        private static void collect(File dir, List<File> out) {
            File[] children = dir.listFiles();
            // listFiles gives null for a folder that is gone or unreadable. That counts as empty,
            // so a deleted storage root yields no rows instead of failing.
            for (File c : children == null ? new File[0] : children) {
                if (c.isDirectory()) collect(c, out); else out.add(c);
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().agreed();
        storage = Environment.getExternalStorageDirectory();
        // Registered once the driver is set up, so queries to the "media" authority land here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    static File write(File file, int bytes) throws IOException {
        // The return value is ignored because an existing folder is fine. A failure shows up when
        // the stream fails to open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size matters to the scans, so the content is zeros. A size of 0 makes an
            // empty file.
            out.write(new byte[bytes]);
        }
        return file;
    }

    private PackageInfo pkg(String name, String label, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /** What the user sets on the system's all-files access page. */
    void allFilesAccess(int mode) {
        AppOpsManager ops = app.context().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.context().getApplicationInfo().uid, app.context().getPackageName(), mode);
    }

    private Activity openMain() throws Exception {
        return app.mainScreen();
    }

    /** Every text shown in the list after expanding all groups. */
    static List<String> texts(ExpandableListView list) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        // Measuring and laying out make the list create its row views. Only rows attached as
        // children are read here and in findRow, so 5000 px is meant to fit every expanded row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        collectTexts(list, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Gone or invisible texts are skipped, so hidden labels do not count as shown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void junkCleanScansCachesAndApksThenDeletesTheCheckedOnes() throws Exception {
        // The app is installed at 2.0 while the downloaded archive says 1.0, so that APK belongs
        // to an installed app.
        shadowOf(app.context().getPackageManager()).installPackage(pkg("com.example.chat", "聊天", "2.0"));
        File cache = new File(storage, "Android/data/com.example.chat/cache");
        write(new File(cache, "img/a.tmp"), 3072);
        write(new File(cache, "b.tmp"), 2048);
        File installedApk = write(new File(storage, "Download/chat-1.0.apk"), 2048);
        File strayApk = write(new File(storage, "Download/game.apk"), 10240);
        File ownCache = write(new File(app.context().getCacheDir(), "own.tmp"), 100);
        shadowOf(app.context().getPackageManager()).setPackageArchiveInfo(installedApk.getPath(), pkg("com.example.chat", "聊天", "1.0"));
        shadowOf(app.context().getPackageManager()).setPackageArchiveInfo(strayApk.getPath(), pkg("com.example.game", "游戏", "3.1"));

        // Access starts refused, so opening junk clean must ask for it. It is granted before the
        // result comes back, as the system page would leave it.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        Activity main = openMain();
        main.findViewById(R.id.clean_head).performClick();
        HeadCleanActivity junk = (HeadCleanActivity) app.next(main);
        Intent ask = shadowOf(junk).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(junk).receiveResult(ask, Activity.RESULT_OK, null);

        app.until("the scan", () -> junk.scanDone, 15000);
        assertEquals(View.VISIBLE, junk.findViewById(R.id.block_middle).getVisibility());
        // 3072 + 2048 bytes of cache is 5 KB, and 2048 + 10240 bytes of APKs is 12 KB: 17 KB in
        // all.
        assertEquals("17.0", junk.textCounter.getText().toString());
        assertEquals("KB", junk.sufix.getText().toString());
        List<String> rows = texts(junk.mListView);
        assertTrue(rows.toString(), rows.containsAll(List.of("缓存垃圾", "5 KB", "聊天", "无用安装包", "12 KB",
                "[已安装]", "版本号： 1.0", "游戏", "10 KB", "[未安装]", "版本号： 3.1")));
        assertEquals("一键清理 17.0 KB", junk.clearButton.getText().toString());

        // The user unticks the APK of the installed app, then cleans.
        View row = findRow(junk.mListView, "版本号： 1.0");
        List<String> rowTexts = new ArrayList<>();
        collectTexts(row, rowTexts);
        assertTrue(rowTexts.toString(), rowTexts.contains("[已安装]"));
        row.findViewById(R.id.choose_item_select).performClick();
        // Unticking the 2048-byte APK leaves 17408 − 2048 = 15360 bytes, shown as 15.0 KB.
        assertEquals("一键清理 15.0 KB", junk.clearButton.getText().toString());
        junk.clearButton.performClick();
        // Lets the clean start and the screen close before the result screen is taken.
        app.idle(200);
        assertTrue(junk.isFinishing());

        HeadCleanResultActivity result = (HeadCleanResultActivity) app.next(junk);
        app.until("the result", () -> result.backEnabled, 10000);
        assertEquals("已清理 15.0 KB 存储空间", result.statusText.getText().toString());
        assertFalse(cache.exists());
        assertFalse(strayApk.exists());
        // Only checked items are deleted, so the unticked APK stays.
        assertTrue(installedApk.exists());
        // The app's own cache folder is cleared as well.
        assertFalse(ownCache.exists());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void systemCleanListsJunkFoldersAndEmptyFilesUncheckedAndCleansTheSelected() throws Exception {
        // Sizes are a 4096 B log (4 KB), a 1024 B thumbnail, a 0 B file and an empty folder. The
        // camera photo is not junk and must not appear.
        File log = write(new File(storage, "tencent/MicroMsg/xlog/1.xlog"), 4096);
        File thumbs = write(new File(storage, "DCIM/.thumbnails/t1.jpg"), 1024);
        File emptyFile = write(new File(storage, "Documents/notes.txt"), 0);
        File emptyDir = new File(storage, "Music/Old");
        emptyDir.mkdirs();
        File photo = write(new File(storage, "DCIM/Camera/p.jpg"), 2048);
        allFilesAccess(AppOpsManager.MODE_ALLOWED);

        MainActivity main = (MainActivity) openMain();
        // Tab 1 holds the system clean entry.
        main.fragmentTabHost.setCurrentTab(1);
        app.idle(100);
        main.findViewById(R.id.system_clean).performClick();
        SystemCleanActivity system = (SystemCleanActivity) app.next(main);
        app.until("the scan", () -> system.scanFinished, 20000);
        assertEquals("系统清理", ((TextView) system.findViewById(R.id.action_title)).getText().toString());
        List<String> rows = texts(system.mListView);
        assertTrue(rows.toString(), rows.containsAll(List.of("缓存日志", "微信运行日志", "4 KB", "缩略图", "相册缩略图预览",
                "1 KB", "空白文件", "notes.txt", "Old", "0 B")));
        assertFalse(rows.toString(), rows.contains("p.jpg") || rows.contains("Camera"));
        // Nothing starts checked: the clean asks for a choice.
        assertEquals("一键清理", system.clearButton.getText().toString());
        system.clearButton.performClick();
        assertEquals("没有需要清理的项目", ShadowToast.getTextOfLatestToast());
        app.idle(100);

        findRow(system.mListView, "缓存日志").findViewById(R.id.choose_item_select).performClick();
        // Laid out again after the first tick, so findRow reads the current child views.
        texts(system.mListView);
        findRow(system.mListView, "notes.txt").findViewById(R.id.choose_item_select).performClick();
        // The log group's 4096 B plus the 0-byte file makes 4.0 KB.
        assertEquals("一键清理 4.0 KB", system.clearButton.getText().toString());
        system.clearButton.performClick();
        app.idle(200);
        HeadCleanResultActivity result = (HeadCleanResultActivity) app.next(system);
        app.until("the result", () -> result.backEnabled, 10000);
        assertEquals("已清理 4.0 KB 存储空间", result.statusText.getText().toString());
        // The whole log folder is removed, not just the file in it.
        assertFalse(log.getParentFile().exists());
        assertFalse(emptyFile.exists());
        // Unticked junk and the photo stay.
        assertTrue(thumbs.exists() && emptyDir.exists() && photo.exists());
    }

    @Test
    public void systemCleanWithoutAListableStorageRootStillShowsTheEmptyFilesGroup() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        MainActivity main = (MainActivity) openMain();
        main.fragmentTabHost.setCurrentTab(1);
        app.idle(100);
        // Shared storage is not mounted: listing its root gives nothing.
        Files.walk(storage.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        // The walk above deletes in reverse order, children before parents, so the root itself is
        // gone and listFiles on it gives null. This happens after the main screen is open.
        main.findViewById(R.id.system_clean).performClick();
        SystemCleanActivity system = (SystemCleanActivity) app.next(main);
        app.until("the scan", () -> system.scanFinished, 20000);
        List<String> rows = texts(system.mListView);
        // The groups still appear when nothing is found.
        assertTrue(rows.toString(), rows.containsAll(List.of("缓存日志", "缩略图", "空白文件")));
    }

    /**
     * Only rows currently attached to the list are searched, so texts() must have laid it out
     * first. A missing row fails the test with its text.
     */
    static View findRow(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            collectTexts(list.getChildAt(i), t);
            if (t.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
