package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevan.writing.app.WritingApp;

/**
 * The per-user store; MainActivity names its file "user_info_<id>" and opens prefs.
 */
public class UserPrefs {
    public SharedPreferences prefs;
    public Context context;
    public static UserPrefs instance;
    public static String PREFS_NAME = "user_info";

    public UserPrefs() {
        context = WritingApp.context;
    }

}
