package kd.scm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in of the date utilities of another module (it can't be had here; see README).
 */
public class DateUtil {

    /**
     * Parses a date with the pattern given, or with no pattern as "yyyy-MM-dd HH:mm:ss" or else
     * "yyyy-MM-dd"; null when the text does not parse.
     */
    public static Date string2date(String text, String pattern) {
        String[] patterns = pattern != null ? new String[]{pattern} : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String tried : patterns) {
            try {
                return new SimpleDateFormat(tried).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    public static Date addMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }
}
