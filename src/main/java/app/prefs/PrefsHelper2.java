package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevan.writing.app.WritingApp;

/**
 * The per-user store; MainActivity names its file "user_info_<id>" and opens prefs.
 */
public class PrefsHelper2 {
    public SharedPreferences prefs;
    public Context context;
    public static PrefsHelper2 instance;
    public static String PREFS_NAME = "user_info";

    public PrefsHelper2() {
        context = WritingApp.context;
    }

}
