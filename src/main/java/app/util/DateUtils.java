package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age cutoffs for grouping files by modification time, and date formatting. All times are epoch
 * milliseconds.
 */
public class DateUtils {

    /**
     * Seven calendar days back from now; the time of day is kept.
     */
    public static long oneWeekAgo() {
        return ago(Calendar.DAY_OF_YEAR, -7);
    }

    /**
     * Calendar clamps the day: one month before March 31 is the last day of February.
     */
    public static long oneMonthAgo() {
        return ago(Calendar.MONTH, -1);
    }

    public static long halfYearAgo() {
        return ago(Calendar.MONTH, -6);
    }

    /**
     * Formats the time with a SimpleDateFormat pattern such as "yyyy/MM/dd HH:mm".
     */
    public static String formatDate(long millis, String pattern) {
        // A new formatter per call; month and day names follow the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static long ago(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }
}
