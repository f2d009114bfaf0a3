package app.download;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and character texts of the screens: practice times, VIP expiry, Chinese-character check. */
public class DateUtils {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** A practice time as stored in the word database. */
    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    /** The day part of a stored practice time, "yyyy.MM.dd"; "" when there is none. */
    public static String formatPracticeTime(String time) {
        try {
            Date date = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** The date part of a VIP expiry ("yyyy-MM-dd[ HH:mm:ss]"). */
    public static String formatDate(String validate) {
        return validate == null ? "" : validate.trim().split(" ")[0];
    }

    public static boolean isChineseCharacter(String text) {
        return text != null && !text.isEmpty() && Character.UnicodeScript.of(text.codePointAt(0)) == Character.UnicodeScript.HAN;
    }
}
