// Replacement for the talent-development date utilities.
package kd.tdc.tdcs.common.util;

import java.text.SimpleDateFormat;

public class DateTimeUtils {
    public static final String USER_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // A new formatter per call (SimpleDateFormat is not thread-safe).
    public static SimpleDateFormat getUserDateTimeFormat() {
        return new SimpleDateFormat(USER_DATE_TIME_PATTERN);
    }
}
