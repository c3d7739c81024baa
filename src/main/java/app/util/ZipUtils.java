package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file bundled in the app's assets, such as fp.zip with the path database.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the asset into destDir, keeping the entries' folders. With overwrite
     * false, files that already exist are kept. A file whose write fails is removed again, so no
     * half-written copy stays behind; the error is passed on.
     */
    public static void unzipAsset(Context context, String assetName, String destDir, boolean overwrite) throws IOException {
        // One buffer is shared by every entry.
        byte[] buffer = new byte[8192];
        ZipInputStream zis = new ZipInputStream(context.getAssets().open(assetName));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // Only the folder is made for a directory entry; it has no data.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // The skipped entry's data is passed over by the next getNextEntry call.
                if (target.exists() && !overwrite) {
                    continue;
                }
                // Archives may list files without their directory entries, so the parent folder is
                // made here too.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    // ZipInputStream returns -1 at the end of the current entry, not of the
                    // archive, so copy writes exactly one file.
                    copy(zis, out, buffer);
                    out.close();
                } catch (IOException e) {
                    // Closed before delete so no open handle stays on the partial file.
                    out.close();
                    target.delete();
                    throw e;
                }
            }
        } finally {
            // Closing the zip stream also closes the asset stream under it.
            zis.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
