package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The size texts of the cleaners: the unit changes at each power of 1024, with the decimals each formatter names. */
public class StorageUtilsTest {

    private static final long KB = 1024, MB = KB * 1024, GB = MB * 1024;

    @Test
    public void unitsChangeAt1024AndEachFormatterKeepsItsDecimals() {
        // MB - KB is 1023 KB and stays in KB. 12936806 B is 12.337 MB, and 1374389535 B is just
        // over 1.28 GB.
        long[] sizes = {0, 1023, KB, 1536, MB - KB, MB, 12936806, GB - MB, GB, 56 * GB, 1374389535};
        String[] units = {"B", "B", "KB", "KB", "KB", "MB", "MB", "MB", "GB", "GB", "GB"};
        // Plain bytes get no decimals. 12.337 rounds to 12.3, and 1.28 rounds to 1.3.
        String[] noUnit = {"0", "1023", "1.0", "1.5", "1023.0", "1.0", "12.3", "1023.0", "1.0", "56.0", "1.3"};
        String[] twoDecimals = {"0 B", "1023 B", "1.00 KB", "1.50 KB", "1023.00 KB", "1.00 MB", "12.34 MB",
                "1023.00 MB", "1.00 GB", "56.00 GB", "1.28 GB"};
        // Trailing zeros are dropped: 1.50 becomes 1.5, and 1.00 becomes 1.
        String[] trimmed = {"0 B", "1023 B", "1 KB", "1.5 KB", "1023 KB", "1 MB", "12.34 MB", "1023 MB", "1 GB",
                "56 GB", "1.28 GB"};
        for (int i = 0; i < sizes.length; i++) {
            long size = sizes[i];
            assertEquals("unit of " + size, units[i], StorageUtils.getSizeUnit(size));
            assertEquals("number of " + size, noUnit[i], StorageUtils.formatSizeNoUnit(size));
            assertEquals("one decimal " + size, noUnit[i] + " " + units[i], StorageUtils.formatSizeOneDecimal(size));
            assertEquals("two decimals " + size, twoDecimals[i], StorageUtils.formatSizeTwoDecimals(size));
            assertEquals("trimmed " + size, trimmed[i], StorageUtils.formatSize(size));
        }
        // The list column keeps one width, so sizes line up.
        assertEquals("    512  B", StorageUtils.formatSizePadded(512));
        assertEquals("  12.34 MB", StorageUtils.formatSizePadded(12936806));
        assertEquals("1023.00 KB", StorageUtils.formatSizePadded(MB - KB));
    }
}
