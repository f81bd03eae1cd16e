/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern, such as the one noted
 * above formatDate.
 */
package com.cybelio.iodomn.translate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */

public final class DateUtils {
    //yyyy-MM-dd HH:mm:ss
    public static String formatDate(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        return formatter.format(new Date());
    }
}
