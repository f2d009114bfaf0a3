package app.util;

import android.util.Log;

/**
 * Logs a message followed by a number at the level its last argument names ("e", "w", "i", else
 * debug).
 */
public class LogHelper {
    private static final String TAG = "LogHelper";

    public static void logInt(String message, int value, String level) {
        String text = message + value;
        if ("e".equals(level)) {
            Log.e(TAG, text);
        } else if ("w".equals(level)) {
            Log.w(TAG, text);
        } else if ("i".equals(level)) {
            Log.i(TAG, text);
        } else {
            Log.d(TAG, text);
        }
    }
}
