/*
 * Formats epoch milliseconds as date or time text in the device's default time zone.
 */
package com.privavan.taokeba.myutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** yyyy-MM-dd HH:mm:ss（提交给服务器的时间） */
    public static String getDateToStringss(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** yyyy-MM-dd */
    public static String getDateToYMDString(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** HH:mm（时分） */
    public static String getDateToSFString(long time) {
        return format("HH:mm", time);
    }

    private static String format(String pattern, long time) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads; Locale.CHINA fixes the output style whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
