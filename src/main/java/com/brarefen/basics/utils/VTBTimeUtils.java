/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern in the default locale and time zone;
 * a new formatter per call means no formatter is shared between threads.
 */
package com.brarefen.basics.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VTBTimeUtils {
    public static String dateToStrOnPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long currentDateParserLong() {
        return System.currentTimeMillis();
    }

    public static String formatDateTime(long time, String pattern) {
        return dateToStrOnPattern(new Date(time), pattern);
    }
}
