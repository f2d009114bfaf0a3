package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * prefs and context are never assigned in this class.
 */
public class PrefsHelper2 {
    public SharedPreferences prefs;
    public Context context;
    public static PrefsHelper2 instance;
    public static String PREFS_NAME = "user_info";

    public PrefsHelper2() {

    }

}
