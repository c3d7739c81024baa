package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.settings.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the file manager and the cleaners rely on in FileUtils. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private final File root = Environment.getExternalStorageDirectory();

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @After
    public void tearDown() {
        // deleteEnabled is set on the shared instance. Dropping it keeps the switch from reaching
        // the next test.
        AdConfig.instance = null;
    }

    @Test
    public void deleteRemovesAFolderTreeUnlessDeletingIsSwitchedOff() throws Exception {
        File tree = new File(root, "tencent/MicroMsg/xlog");
        write(new File(tree, "a.log"), "a");
        write(new File(tree, "2024/.hidden/b.log"), "bb");
        new File(tree, "empty").mkdirs();
        // Bytes of every file, hidden folders included: 1 ("a") + 2 ("bb") = 3. The empty folder
        // adds nothing.
        assertEquals(3, FileUtils.getFileSize(tree));

        // With the delete switch off the dialogs say files are kept: nothing goes.
        AdConfig.getInstance().deleteEnabled = false;
        assertFalse(FileUtils.deleteFile(tree.getPath()));
        assertTrue(new File(tree, "2024/.hidden/b.log").exists());

        AdConfig.getInstance().deleteEnabled = true;
        assertTrue(FileUtils.deleteFile(tree.getPath()));
        assertFalse(tree.exists());
        // Only the named folder goes; its parent stays.
        assertTrue(tree.getParentFile().exists());
        // An empty path deletes nothing and reports false.
        assertFalse(FileUtils.deleteFile(""));
    }

    @Test
    public void copyTargetsNeverOverwriteAndOpenFilesGetTheirMimeType() throws Exception {
        // The name has two dots, so the counter must go before the last one.
        File source = write(new File(root, "Download/report.final.pdf"), "original");
        // Pasting into the folder the file is in takes the next free name; the source keeps its data.
        File first = FileUtils.createFile(source.getPath());
        File second = FileUtils.createFile(source.getPath());
        // Each call takes the next free number, so the second call finds "(1)" taken.
        assertEquals("report.final (1).pdf", first.getName());
        assertEquals("report.final (2).pdf", second.getName());
        assertEquals("original", new String(Files.readAllBytes(source.toPath()), "UTF-8"));
        // Into a folder that does not exist yet: it is made, and the name kept.
        File moved = FileUtils.createFile(new File(root, "Documents/new/README").getPath());
        assertTrue(moved.isFile());
        assertEquals("README", moved.getName());

        assertEquals("application/pdf", FileUtils.getMimeType(source));
        // The extension is matched whatever its case.
        assertEquals("image/jpeg", FileUtils.getMimeType(new File("IMG_01.JPG")));
        // A name without an extension gets the catch-all type, as an unknown extension does.
        assertEquals("*/*", FileUtils.getMimeType(moved));
        assertEquals("*/*", FileUtils.getMimeType(new File("data.unknownext")));
    }

    @Test
    public void documentUrisTurnIntoPathsAndPrivateFilesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        String base = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";
        // A tree URI on the primary volume maps onto the external storage root.
        assertEquals(root.getAbsolutePath() + "/Android/data", FileUtils.getPathFromUri(context, Uri.parse(base)));
        assertEquals(root.getAbsolutePath() + "/Android/data/com.tencent.mm/cache/x.jpg", FileUtils.getPathFromUri(context,
                Uri.parse(base + "/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm%2Fcache%2Fx.jpg")));
        // Any other volume id becomes a folder under /storage.
        assertEquals("/storage/1A2B-3C4D/DCIM", FileUtils.getPathFromUri(context,
                Uri.parse("content://com.android.externalstorage.documents/document/1A2B-3C4D%3ADCIM")));
        // Only external storage document URIs are mapped; any other URI gives null.
        assertNull(FileUtils.getPathFromUri(context, Uri.parse("content://media/external/file/7")));

        // The settings file AdConfig keeps: text in and out as UTF-8, null when there is none.
        assertNull(FileUtils.readFile(context, "app_settings.json"));
        assertTrue(FileUtils.writeFile(context, "app_settings.json", "{\"title\":\"清理\"}"));
        assertEquals("{\"title\":\"清理\"}", FileUtils.readFile(context, "app_settings.json"));
    }

    /** A zip whose entry names are in the given charset. */
    private File zip(String name, String charset) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        // With GBK, java.util.zip writes the name bytes without the UTF-8 flag, so the detector
        // has to judge by the bytes.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), Charset.forName(charset))) {
            out.putNextEntry(new ZipEntry("照片/清理.txt"));
            out.write(1);
            out.closeEntry();
        }
        return file;
    }

    @Test
    public void extractingReadsEntryNamesInTheCharsetTheArchiveUses() throws Exception {
        for (String charset : new String[]{"GBK", "UTF-8"}) {
            File archive = zip("Download/" + charset + ".zip", charset);
            String detected = EncodingDetector.detectFileEncoding(archive.getPath(), true);
            assertEquals(charset, detected);
            // Only the detected charset reads the name back intact.
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive), Charset.forName(detected))) {
                assertEquals("照片/清理.txt", in.getNextEntry().getName());
            }
        }
        // Not a zip: the zip default.
        assertEquals("UTF-8", EncodingDetector.detectFileEncoding(write(new File(root, "x.zip"), "text").getPath(), true));
    }
}
