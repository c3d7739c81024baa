package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * Image helpers: a reduced-size decode of a photo file for comparing photos, and an installed
 * app's icon.
 */
public class ImageUtils {

    /**
     * Shortest side, in pixels, that a decoded photo keeps at least; photos are only compared at
     * 32 x 32, so a small decode saves memory and time.
     */
    private static final int MIN_DECODE_SIZE = 128;

    /**
     * Decodes the image subsampled by a power of two. Throws when the file is no decodable image.
     */
    public static Bitmap decodeBitmap(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A bounds-only decode returns no bitmap and leaves the sizes at or below 0 for data it
        // cannot read.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file.getPath());
        }
        int sampleSize = 1;
        // The side is halved while both halved sides stay at least 128. For 4000 x 3000 the sample
        // size reaches 16 (250 x 187); 32 would give 125, which is below 128.
        while (options.outWidth / (sampleSize * 2) >= MIN_DECODE_SIZE
                && options.outHeight / (sampleSize * 2) >= MIN_DECODE_SIZE) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file.getPath());
        }
        return bitmap;
    }

    /**
     * The icon of an installed app, or null when the package is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
