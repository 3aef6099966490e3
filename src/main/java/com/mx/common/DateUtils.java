/*
 * Formats instants with a pattern in the default locale and truncates them to the start of their
 * local day. toDate gives the same result as getDayStart.
 */
package com.mx.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Local midnight of the day that holds millis.
     */
    public static long getDayStart(long millis) {
        // Calendar.getInstance uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long toDate(long millis) {
        return getDayStart(millis);
    }
}
