/*
 * Formats dates as HTTP-style GMT strings.
 */
package cn.belvatix.be.auth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * HTTP date in GMT, for example "Tue, 15 Nov 1994 08:12:31 GMT".
     */
    public static String getGMTDatetime(Date date) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the day and month names in English on any device.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
