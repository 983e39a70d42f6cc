/*
 * Formats and parses the chat's message times in one fixed pattern, in the device's default time
 * zone.
 */
package time;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The chat's message times: "yyyy-MM-dd HH:mm:ss" text, which toMillis reads back.
 */
public final class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat is made on each call because one instance cannot be shared between
     * threads.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    public static String formatTime(long millis) {
        return formatDate(new Date(millis));
    }

    /**
     * A missing or unreadable time (a welcome line has none) reads as 0.
     */
    public static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        try {
            // Text that does not match the pattern, such as "abc", throws ParseException and also
            // yields 0.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
