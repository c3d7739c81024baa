package app.util;

import android.os.Environment;
import android.os.StatFs;

import com.oc.cleanup.CleanApp;

import java.io.File;
import java.util.Locale;

import app.cleaner.TrafficCounts;

/**
 * Storage capacity of the phone and of a removable card, and the byte-size formatters.
 *
 * Every formatter picks the unit the same way, on powers of 1024: under 1 KB "B", under 1 MB
 * "KB", under 1 GB "MB", else "GB". Byte counts are whole numbers, so a size under 1 KB is
 * always shown without decimals ("512 B"); larger sizes use the decimals the method names.
 */
public class StorageUtils {
    private static final long KB = 1024L;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Total and available bytes of the internal (data) partition.
     */
    public static TrafficCounts getInternalStorageInfo() {
        // The data directory lies on the partition that holds app data.
        return getStorageInfo(Environment.getDataDirectory());
    }

    /**
     * Total and available bytes of a removable storage card, or null when none is mounted. The
     * emulated shared storage lives on the internal partition, so it is not counted here.
     */
    public static TrafficCounts getExternalStorageInfo() {
        // One entry per volume. Index 0 is the primary shared storage, the rest are secondary
        // volumes.
        File[] dirs = CleanApp.getInstance().getExternalFilesDirs(null);
        for (File dir : dirs) {
            // A volume that is not mounted gives a null entry.
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                return getStorageInfo(dir);
            }
        }
        return null;
    }

    private static TrafficCounts getStorageInfo(File path) {
        StatFs statFs = new StatFs(path.getPath());
        TrafficCounts counts = new TrafficCounts();
        // The long getters matter: block count times block size passes 2^31 on any volume over 2
        // GB.
        counts.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        // Counts only blocks usable by apps, not those reserved for the system, so it can be below
        // the free block count.
        counts.available = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return counts;
    }

    /**
     * The unit of a size: "B", "KB", "MB" or "GB".
     */
    public static String getSizeUnit(long size) {
        // A negative size also falls under "B".
        if (size < KB) {
            return "B";
        } else if (size < MB) {
            return "KB";
        } else if (size < GB) {
            return "MB";
        }
        return "GB";
    }

    /**
     * The number part with one decimal, for a counter whose unit (getSizeUnit) is shown apart:
     * 12936806 gives "12.3", 512 gives "512".
     */
    public static String formatSizeNoUnit(long size) {
        return formatNumber(size, 1);
    }

    /**
     * Number and unit with one decimal: "12.3 MB", the same figure formatSizeNoUnit gives.
     */
    public static String formatSizeOneDecimal(long size) {
        return formatNumber(size, 1) + " " + getSizeUnit(size);
    }

    /**
     * Number and unit with two decimals: "12.34 MB".
     */
    public static String formatSizeTwoDecimals(long size) {
        return formatNumber(size, 2) + " " + getSizeUnit(size);
    }

    /**
     * Number and unit with up to two decimals and no trailing zeros: "56 GB", "1.28 GB",
     * "12.3 MB".
     */
    public static String formatSize(long size) {
        String number = formatNumber(size, 2);
        if (number.indexOf('.') >= 0) {
            // Strips trailing zeros, then a bare point: "56.00" becomes "56" and "1.20" becomes
            // "1.2". Byte counts have no point, so "100" keeps its zeros.
            number = number.replaceAll("\\.?0+$", "");
        }
        return number + " " + getSizeUnit(size);
    }

    /**
     * Two decimals, right-aligned to a fixed width so that sizes line up in a list:
     * "  12.34 MB", "   512  B".
     */
    public static String formatSizePadded(long size) {
        // "%7s" fits "1023.99", and "%2s" pads "B" to " B" so it lines up with "KB". A wider
        // number is not cut; it pushes the unit right.
        return String.format(Locale.US, "%7s %2s", formatNumber(size, 2), getSizeUnit(size));
    }

    private static String formatNumber(long size, int decimals) {
        if (size < KB) {
            return String.valueOf(size);
        }
        double value;
        if (size < MB) {
            // For example 12936806 / 1048576 = 12.3375 MB, printed as "12.3" or "12.34".
            value = (double) size / KB;
        } else if (size < GB) {
            value = (double) size / MB;
        } else {
            value = (double) size / GB;
        }
        // Locale.US keeps the decimal point a '.', which the regex in formatSize relies on. Some
        // locales would give a comma.
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
