package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 64-bit perceptual hash (pHash) for finding similar photos: the photo is reduced to 32 x 32 grey
 * levels, transformed with a DCT, and each of the 8 x 8 lowest frequencies gives one bit, set when
 * it lies above the mean of the 63 non-constant ones. Resized, recompressed or slightly edited
 * copies keep (almost) the same bits; different pictures differ in many.
 */
public class PerceptualHash {

    private static final int SIZE = 32;
    private static final int LOW = 8;

    /** COS[u][x] = cos((2x + 1) u pi / 64), the DCT-II basis for 32 samples. */
    private static final double[][] COS = new double[LOW][SIZE];

    static {
        for (int u = 0; u < LOW; u++) {
            for (int x = 0; x < SIZE; x++) {
                // For u = 0 every cos is 1, so the first term is a plain sum. That is why dct[0]
                // is the total grey level.
                COS[u][x] = Math.cos((2 * x + 1) * u * Math.PI / (2 * SIZE));
            }
        }
    }

    /**
     * Brightness of the photo last hashed: the constant (DC) DCT term, which is the sum of its
     * 32 x 32 grey levels (0 to 261120). Photos of flat colour all hash alike, so the caller also
     * requires this to differ by less than 200000 (about 195 of 255 grey levels per pixel): a
     * black frame and a white one then stay apart. Set by each computePHash call.
     */
    public static double average;

    /**
     * Hashes the bitmap; recycle frees it afterwards (the caller keeps no other reference).
     */
    public static long computePHash(Bitmap bitmap, boolean recycle) {
        // Bilinear filtering (true) averages neighbouring pixels, so small details do not alias
        // into the 32 x 32 grid.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        int[] pixels = new int[SIZE * SIZE];
        // The pixels are read before any recycle below, because a recycled bitmap can no longer be
        // read.
        small.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        // createScaledBitmap may hand back the same bitmap when it is already 32 x 32. Recycling
        // it here would then free the caller's bitmap even with recycle false.
        if (small != bitmap) {
            small.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }

        double[][] grey = new double[SIZE][SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int pixel = pixels[y * SIZE + x];
                // Luma weights summing to 1, so each grey level is 0 to 255. 1024 of them total at
                // most 261120.
                grey[y][x] = 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
            }
        }

        // The 2D DCT is separable: first along each row, then along each column, keeping only the
        // 8 lowest frequencies of each.
        double[][] rows = new double[SIZE][LOW];
        for (int y = 0; y < SIZE; y++) {
            for (int u = 0; u < LOW; u++) {
                double sum = 0;
                for (int x = 0; x < SIZE; x++) {
                    sum += grey[y][x] * COS[u][x];
                }
                rows[y][u] = sum;
            }
        }
        double[] dct = new double[LOW * LOW];
        for (int v = 0; v < LOW; v++) {
            for (int u = 0; u < LOW; u++) {
                double sum = 0;
                for (int y = 0; y < SIZE; y++) {
                    sum += rows[y][u] * COS[v][y];
                }
                // Bit index v * 8 + u. Bit 0 is the DC term and bit 1 the lowest horizontal
                // frequency.
                dct[v * LOW + u] = sum;
            }
        }

        double mean = 0;
        // Starts at 1 to leave out dct[0], which is far larger than the rest and would pull the
        // mean up.
        for (int i = 1; i < dct.length; i++) {
            mean += dct[i];
        }
        // Divides by 63, the count of terms summed.
        mean /= dct.length - 1;

        long hash = 0L;
        for (int i = 0; i < dct.length; i++) {
            // Bit 0 compares dct[0] against the same mean, so it still takes part in the hash.
            if (dct[i] > mean) {
                hash |= 1L << i;
            }
        }
        // A shared static: read it right after this call, before another hash is computed.
        average = dct[0];
        return hash;
    }

    /**
     * Number of bits in which two hashes differ (0 to 64).
     */
    public static int hammingDistance(long hash1, long hash2) {
        // XOR leaves a 1 in each bit where the hashes differ, and bitCount counts them.
        return Long.bitCount(hash1 ^ hash2);
    }
}
