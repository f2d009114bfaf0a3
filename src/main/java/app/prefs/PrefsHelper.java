/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run before
 * use: until then the getters return their defaults and the putters do nothing. The getters and
 * putters choose the typed SharedPreferences call from the runtime class of the default or value.
 * The user variants append the current user's id to the key, so each user gets separate entries in
 * the same file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import common.helper.AppHelper;

import com.dramevan.writing.login.bean.response.User;

public class PrefsHelper {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;
    public static PrefsHelper instance;

    public static final String PREFS_NAME = "word_orc";

    public PrefsHelper() {

    }

    /**
     * Opens the app's store; the Application calls it first, so every read and write has it.
     */
    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is kept and reused, and every put and clear commits synchronously on the
        // caller's thread.
        editor = prefs.edit();
    }

    /**
     * Removes every key in the file, including the keys of all users.
     */
    public void clear() {
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Creates the instance under the class lock only when the first check sees null. Later calls
     * skip the lock.
     */
    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * With tag "score" and user id 42 the key is "score42", and with no user it is just "score". A
     * default of another type, such as Double, or a null default comes back unchanged. Reading a
     * key stored as a different type makes SharedPreferences throw ClassCastException.
     */
    public <V> V getUserValue(String tag, V t) {

        User user = AppHelper.currentUser;
        String key = user == null ? tag : new StringBuilder(tag).append(user.getUserId()).toString();

        if (prefs != null) {
            if (t instanceof String) {
                t = (V) prefs.getString(key, (String) t);
            } else if (t instanceof Integer) {
                t = (V) Integer.valueOf(prefs.getInt(key, (Integer) t));
            } else if (t instanceof Long) {
                t = (V) Long.valueOf(prefs.getLong(key, (Long) t));
            } else if (t instanceof Boolean) {
                t = (V) Boolean.valueOf(prefs.getBoolean(key, (Boolean) t));
            } else if (t instanceof Float) {
                t = (V) Float.valueOf(prefs.getFloat(key, (Float) t));
            }
        }

        return t;
    }

    /**
     * Same type dispatch as getUserValue, but on the raw key. The default's class must match what
     * was stored under that key.
     */
    public <V> V getValue(String key, V t) {
        if (prefs != null) {
            if (t instanceof String) {
                t = (V) prefs.getString(key, (String) t);
            } else if (t instanceof Integer) {
                t = (V) Integer.valueOf(prefs.getInt(key, (Integer) t));
            } else if (t instanceof Long) {
                t = (V) Long.valueOf(prefs.getLong(key, (Long) t));
            } else if (t instanceof Boolean) {
                t = (V) Boolean.valueOf(prefs.getBoolean(key, (Boolean) t));
            } else if (t instanceof Float) {
                t = (V) Float.valueOf(prefs.getFloat(key, (Float) t));
            }
        }

        return t;
    }

    /**
     * Builds the same composed key as getUserValue, so values round-trip for the same user.
     * Unsupported types write nothing, but commit still runs.
     */
    public <V> void putUserValue(String key, V value) {
        User user = AppHelper.currentUser;
        String tag = user == null ? key : new StringBuilder(key).append(user.getUserId()).toString();

        if (editor != null) {
            if (value instanceof String) {
                editor.putString(tag, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(tag, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(tag, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(tag, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(tag, (Float) value);
            }
            editor.commit();
        }
    }

    /**
     * Writes under the raw key, so this entry is shared by all users.
     */
    public <V> void putValue(String key, V value) {
        if (editor != null) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
            editor.commit();
        }
    }
}
