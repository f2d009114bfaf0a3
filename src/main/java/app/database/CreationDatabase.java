/*
 * Opens a per-user SQLite file on external storage that holds one "creations" table, and lets
 * callers read it. The constructor works out the file path from the current user and builds the
 * inner helper only for the table name "creations". query then runs on that helper. When something
 * is missing, both steps leave or return null instead of throwing.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import common.helper.AppHelper;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.User;

import java.io.File;

public class CreationDatabase {
    public static Object LOCK = new Object();
    public DatabaseHelper dbHelper = null;
    public String tableName = null;

    /**
     * The factory argument is ignored and null is passed on, so SQLite uses its default cursors.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                StringBuilder sb = new StringBuilder();

                // Builds "CREATE TABLE IF NOT EXISTS creations (_id INTEGER PRIMARY KEY
                // AUTOINCREMENT,creations_score TEXT,creations_cover BLOB,creations_data
                // BLOB,creations_time TEXT,reserve0 TEXT,...,reserve3 TEXT);". IF NOT EXISTS lets
                // the upgrade and downgrade paths call this again after their DROP without error.
                sb.append("CREATE TABLE IF NOT EXISTS ")
                        .append("creations")

                        .append(" (_id")
                        .append(" ").append("INTEGER").append(" PRIMARY KEY AUTOINCREMENT")

                        .append(",").append("creations_score")
                        .append(" ").append("TEXT")

                        .append(",").append("creations_cover")
                        .append(" ").append("BLOB")

                        .append(",").append("creations_data")
                        .append(" ").append("BLOB")

                        .append(",").append("creations_time")
                        .append(" ").append("TEXT")

                        .append(",").append("reserve0")
                        .append(" ").append("TEXT")

                        .append(",").append("reserve1")
                        .append(" ").append("TEXT")

                        .append(",").append("reserve2")
                        .append(" ").append("TEXT")

                        .append(",").append("reserve3")
                        .append(" ").append("TEXT")

                        .append(");");

                db.execSQL(sb.toString());
            } catch (Exception e) {
                // The exception is printed and swallowed, so opening the database still completes.
                e.printStackTrace();
            }

            Log.d("CreationDatabase", "DatabaseHelper onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table with all its rows and recreates it empty. The
            // constructor always asks for version 1, so this runs only for a file stored under
            // another version.
            db.execSQL("DROP TABLE IF EXISTS creations");
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS creations");
            onCreate(db);
        }
    }

    public CreationDatabase(Context context, String tableName) {
        // Any other name, or unavailable external storage, leaves dbHelper null, and query then
        // returns null.
        if("creations".equals(tableName)) {
            // getExternalFilesDir can return null when external storage is unavailable.
            File externalDir = WritingApp.appContext.getExternalFilesDir(null);
            if(externalDir == null) {
                return;
            }
            this.tableName = tableName;
            String dirName;
            User currentUser = AppHelper.currentUser;
            if(currentUser != null) {
                // Example: external files dir "/ext/files" and user id 42 give
                // "/ext/files/42/excellent_creation.db". With no current user, the file sits
                // directly in "/ext/files/".
                File file = new File(externalDir.getAbsolutePath() + "/" + currentUser.getUserId());
                if(!file.exists()) {
                    file.mkdirs();
                }
                dirName = file.getAbsolutePath() + "/";
            } else {
                dirName = externalDir.getAbsolutePath() + "/";
            }
            String filePath = dirName + "excellent_creation.db";
            // Passing an absolute path as the name makes SQLiteOpenHelper open that file rather
            // than one in the default database folder. The file is only created on the first
            // getReadableDatabase call.
            dbHelper = new DatabaseHelper(context, filePath, null, 1);
        }
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // tableName is set only on the constructor path that also builds dbHelper, so a non-null
        // tableName means dbHelper exists. Open or query errors are logged and end in null, and
        // the caller must close any returned Cursor.
        if(tableName != null) {
            try {
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(tableName);
                builder.setDistinct(false);
                return builder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, sortOrder);
            } catch(Exception e) {
                Log.e("CreationDatabase", "CreationDatabase", e);
            }
        }

        return null;
    }
}
