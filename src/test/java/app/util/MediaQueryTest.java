package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.cleaner.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file cleaners' lists from the MediaStore. (Robolectric's MediaStore keeps one table for all
 * media types, so only the SQL filters can be told apart here.)
 */
@RunWith(RobolectricTestRunner.class)
public class MediaQueryTest {

    private Context context;
    private String root;

    /** Adds a MediaStore row (DATE_MODIFIED in seconds) and, unless gone, the file it names. */
    private String add(String folder, String name, long size, long modifiedSeconds, byte[] content) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        String path;
        // The provider picks the stored path, so it is read back rather than built here.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // Null content leaves a row whose file does not exist.
        if (content != null) {
            new File(path).getParentFile().mkdirs();
            Files.write(new File(path).toPath(), content);
        }
        return path;
    }

    private static String names(List<FileItem> items) {
        StringBuilder names = new StringBuilder();
        for (FileItem item : items) {
            // The provider adds a number to each stored name: keep the given one.
            names.append(names.length() == 0 ? "" : " ").append(item.getName().replaceAll("--?\\d+\\.", "."));
        }
        return names.toString();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory().getAbsolutePath();
        byte[] some = {1, 2, 3};
        add("DCIM/Camera", "old.jpg", 2000, 1000, some);
        add("DCIM/Camera", "new.jpg", 3000, 3000, some);
        add("Pictures/Screenshots", "shot.png", 1500, 2000, some);
        // Exactly 10 MiB (10 × 1024 × 1024). notes.txt is one byte under it, which pins the
        // boundary.
        add("Documents", "report.pdf", 10485760, 500, some);
        add("Documents", "notes.txt", 10485759, 600, some);
        add("Download", "pack.zip", 700, 700, some);
        add("Download", "gone.rar", 800, 800, null);
        // Zero bytes, though its file exists.
        add("Download", "empty.7z", 0, 900, some);
        add("Download", "broken.apk", 13, 950, "not an archive".getBytes());
        // A real archive: the app's own packed resources and manifest.
        byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        add("Download", "cleaner.apk", apk.length, 960, apk);
    }

    @Test
    public void filtersBySizeAndExtensionAndSkipsRowsWithoutAFile() {
        // Big files: 10 MiB and more, the boundary included.
        assertEquals("report.pdf", names(MediaQuery.queryFilesLargerThan(context, 10485760L, 2)));
        // Documents by extension, sorted by size, largest first (mode 4).
        assertEquals("report.pdf notes.txt", names(MediaQuery.queryDocuments(context, 4)));
        // Archives: the missing .rar and the empty .7z are left out.
        assertEquals("pack.zip", names(MediaQuery.queryArchives(context, 5)));

        // Every file, newest first (mode 2), with the seconds of the row turned into milliseconds.
        List<FileItem> all = MediaQuery.queryFilesUnchecked(context, "", null, 2);
        // Ordered by DATE_MODIFIED, 3000 down to 500. The rows at 800 (no file) and 900 (zero
        // size) do not appear.
        assertEquals("new.jpg shot.png old.jpg cleaner.apk broken.apk pack.zip notes.txt report.pdf", names(all));
        // 3000 s × 1000 = 3,000,000 ms.
        assertEquals(3000_000L, all.get(0).getLastModified());

        // Images outside the chosen folders, whatever the case of the folder names.
        List<FileItem> images = MediaQuery.queryImagesExcluding(context, 1, Arrays.asList(
                root + "/pictures/SCREENSHOTS", root + "/Documents", root + "/download"));
        // shot.png is dropped by "pictures/SCREENSHOTS" though its stored folder is
        // "Pictures/Screenshots". Camera is the only folder left.
        assertEquals("old.jpg new.jpg", names(images));
    }

    @Test
    public void apkRowsCarryLabelIconPackageAndVersion() {
        List<FileItem> apks = MediaQuery.queryApks(context, 2);
        // Newest first: cleaner.apk (960) before broken.apk (950).
        assertEquals("cleaner.apk broken.apk", names(apks));
        FileItem app = apks.get(0);
        // These fields carry APK data here: the mime type holds the label, the extension the
        // package, and the category the version.
        assertEquals("手机清理", app.getMimeType());
        assertEquals("com.oc.cleanup", app.getExtension());
        assertEquals("1.3.2", app.getCategory());
        assertNotNull(app.getThumbnail());
        // An archive that cannot be read keeps its file name as label and no package.
        FileItem broken = apks.get(1);
        assertEquals(broken.getName(), broken.getMimeType());
        assertEquals("", broken.getExtension());
        assertEquals("", broken.getCategory());
    }
}
