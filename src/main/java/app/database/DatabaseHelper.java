/*
 * Keeps one application-wide SQLite helper for the file "word_td.db" at version 1. Its only schema
 * is the t_word table, created in onCreate.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static DatabaseHelper instance;

    public static SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "word_td.db", null, 1);
    }

    /**
     * Creates the instance on the first call only, and later calls ignore their context. It keeps
     * the application context, so the static instance holds no Activity.
     */
    public static DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            Log.d("DataBaseManger", "onCreate " + db);
            // The CREATE runs inside a transaction, and any exception is printed and swallowed so
            // that opening the file does not fail.
            db.beginTransaction();

            // 创建t_word表
            String createTableSql = "CREATE TABLE [t_word] (" +
                    "[id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[label] TEXT DEFAULT ''," +
                    "[center] TEXT," +
                    "[rect] TEXT," +
                    "[outConF] TEXT," +
                    "[inConF] TEXT" +
                    ")";
            db.execSQL(createTableSql);

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Upgrades do nothing, so an existing file keeps the schema it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
