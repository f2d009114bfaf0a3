/*
 * Wraps a SQLite file with a "words" table of book, unit, course and word records plus practice
 * fields, and offers insert, update and query on it. One constructor opens "course_word.db" in the
 * current user's internal files folder, and the other opens any path the caller gives. Either way,
 * the inner helper's onCreate creates only the words table. Inserts and updates lock on the static
 * LOCK shared by every instance, while reads take no lock. On a missing table name or a caught
 * exception, operations return null or -1 instead of throwing.
 */
package app.database;

import android.content.ContentValues;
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

public class WordDatabase {
    public static Object LOCK = new Object();
    public DatabaseHelper dbHelper = null;
    public String tableName = null;

    /**
     * The factory argument is ignored and null is passed on.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                StringBuilder sb = new StringBuilder();

                // Builds one statement, "CREATE TABLE IF NOT EXISTS words (_id INTEGER PRIMARY KEY
                // AUTOINCREMENT,book_version TEXT,book_number INTEGER,...,reserve3 TEXT);". IF NOT
                // EXISTS lets the drop-and-recreate paths run it again.
                sb.append("CREATE TABLE IF NOT EXISTS ")
                        .append("words")

                        .append(" (_id")
                        .append(" ").append("INTEGER").append(" PRIMARY KEY AUTOINCREMENT")

                        .append(",").append("book_version")
                        .append(" ").append("TEXT")

                        .append(",").append("book_number")
                        .append(" ").append("INTEGER")

                        .append(",").append("book_grade")
                        .append(" ").append("TEXT")

                        .append(",").append("book_term")
                        .append(" ").append("TEXT")

                        .append(",").append("book_name")
                        .append(" ").append("TEXT")

                        .append(",").append("book_cover")
                        .append(" ").append("TEXT")

                        .append(",").append("unit_number")
                        .append(" ").append("INTEGER")

                        .append(",").append("unit_name")
                        .append(" ").append("TEXT")

                        .append(",").append("course_number")
                        .append(" ").append("INTEGER")

                        .append(",").append("course_name")
                        .append(" ").append("TEXT")

                        .append(",").append("word_number")
                        .append(" ").append("INTEGER")

                        .append(",").append("word_name")
                        .append(" ").append("TEXT")

                        .append(",").append("video_url")
                        .append(" ").append("TEXT")

                        .append(",").append("word_label")
                        .append(" ").append("TEXT")

                        .append(",").append("word_cover")
                        .append(" ").append("TEXT")

                        .append(",").append("practice_time")
                        .append(" ").append("TEXT")

                        .append(",").append("practice_count")
                        .append(" ").append("INTEGER")

                        .append(",").append("practice_score")
                        .append(" ").append("TEXT")

                        .append(",").append("favorite")
                        .append(" ").append("INTEGER")

                        .append(",").append("practice_done")
                        .append(" ").append("INTEGER")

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
                // Failures are printed and swallowed, so the helper still finishes opening the
                // file.
                e.printStackTrace();
            }

            Log.d("CourseWordDatabase", "DatabaseHelper onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A stored version other than 1 drops the words table with every row in it, then
            // recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS words");
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS words");
            onCreate(db);
        }
    }

    /**
     * Accepts any table name, including null, which turns every operation into a no-op result.
     * Because onCreate creates only words, any other name works only when the file at backupPath
     * already holds that table.
     */
    public WordDatabase(Context context, String backupPath, String tableName) {
        this.tableName = tableName;

        // 不使用默认数据库路径
        dbHelper = new DatabaseHelper(context, backupPath, null, 1);
    }

    public WordDatabase(Context context, String tableName) {
        if("words".equals(tableName)) {
            this.tableName = tableName;
            // Example: user id 42 and files dir "/data/files" give
            // "/data/files/42/course_word.db". Any other table name leaves tableName and dbHelper
            // null.
            String fileName = getUserDir() + "course_word.db";
            dbHelper = new DatabaseHelper(context, fileName, null, 1);
        }
    }

    /**
     * Returns a path ending in "/" under the internal files folder. When AppHelper.currentUser is
     * set, this is a per-user subfolder named by the user id and created if absent; otherwise it
     * is the files folder itself.
     */
    public static String getUserDir() {
        User currentUser = AppHelper.currentUser;
        if(currentUser != null) {
            File file = new File(WritingApp.appContext.getFilesDir().getAbsolutePath() + "/" + currentUser.getUserId());
            if(!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/";
        } else {
            return WritingApp.appContext.getFilesDir().getAbsolutePath() + "/";
        }
    }

    /**
     * Only builds the path "<files dir>/dbtmp/"; the folder is not created here.
     */
    public static String getTmpDir() {
        return WritingApp.appContext.getFilesDir().getAbsolutePath() + "/" + "dbtmp/";
    }

    /**
     * Returns the new row id, or -1 in three cases: no table name is set, SQLite's insert reports
     * failure, or an exception is logged. LOCK makes inserts and updates from all instances run
     * one at a time.
     */
    public long insert(ContentValues values) {
        if(tableName != null) {
            synchronized(LOCK) {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String nullColumnHack = null;
                    long rowId = db.insert(tableName, nullColumnHack, values);
                    return rowId;
                } catch(Exception e) {
                    Log.e("CourseWordDatabase", "CourseWordDatabase", e);
                }
            }
        }
        return -1;
    }

    /**
     * Returns the number of rows changed, or -1 when no table is set or an exception is logged. A
     * null where clause updates every row.
     */
    public int update(ContentValues values, String where, String[] whereArgs) {
        if(tableName != null) {
            synchronized(LOCK) {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    int num = db.update(tableName, values, where, whereArgs);
                    return num;
                } catch(Exception e) {
                    Log.e("CourseWordDatabase", "CourseWordDatabase", e);
                }
            }
        }
        return -1;
    }

    /**
     * The tableName parameter hides the field, so both the null check and the query use the
     * caller's value and can read any table in the file. The shorter overloads pass the field
     * instead. The caller must close the returned Cursor.
     */
    public Cursor query(boolean distinct, String tableName, String[] projection, String selection, String[] selectionArgs, String groupBy, String sortOrder) {
        if(tableName != null) {
            try {
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(tableName);
                builder.setDistinct(distinct);
                return builder.query(sqLiteDatabase, projection, selection, selectionArgs, groupBy, null, sortOrder);
            } catch(Exception e) {
                Log.e("CourseWordDatabase", "CourseWordDatabase", e);
            }
        }

        return null;
    }

    /**
     * Works like the short query, but the caller chooses DISTINCT and GROUP BY.
     */
    public Cursor queryDistinct(boolean distinct, String[] projection, String selection, String[] selectionArgs, String groupBy, String sortOrder) {
        return query(distinct, tableName, projection, selection, selectionArgs, groupBy, sortOrder);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(false, tableName, projection, selection, selectionArgs, null, sortOrder);
    }

    /**
     * A caller must have begun a transaction on the writable database first. Unless the caller
     * marked that transaction successful, its changes are rolled back.
     */
    public void endTransaction() {
        dbHelper.getWritableDatabase().endTransaction();
    }
}
