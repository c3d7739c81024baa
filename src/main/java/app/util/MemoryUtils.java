package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Total and available RAM in bytes.
 */
public class MemoryUtils {

    /**
     * MemTotal from /proc/meminfo (given there in kB), or 0 when the file cannot be read.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // e.g. "MemTotal:        5772416 kB"
                    String[] parts = line.trim().split("\\s+");
                    // Trimmed and split on whitespace, "MemTotal:        5772416 kB" gives
                    // ["MemTotal:", "5772416", "kB"]. The kB value times 1024 is bytes: 5772416 kB
                    // is 5910953984 bytes.
                    return Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (IOException e) {
            Logger.logError("MemoryUtils", "meminfo: " + e.getMessage());
        } finally {
            // Closed in finally so the reader is released on the early return as well. A failing
            // close is ignored because the result is already decided.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached both on a read error and when no MemTotal line was found.
        return 0;
    }

    /**
     * Memory the system still has available, as ActivityManager reports it.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
