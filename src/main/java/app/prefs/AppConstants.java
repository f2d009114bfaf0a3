/*
 * Shares one constant: a day as 86,400,000 milliseconds, computed in long.
 */
package app.prefs;

public class AppConstants {
    public static long ONE_DAY_MILLIS = 24L * 3600L * 1000L;


}
