/*
 * Stores and reads word features in the t_word table, where each word label has four stored
 * features kept as comma-separated text: center, rect, outConF and inConF. insertWord writes five
 * caller strings as they are, through the shared connection in DatabaseHelper.database, which it
 * opens again when that is null or closed. countWords and findWord each get a readable database
 * from DatabaseHelper and close it. findWord turns the first matching row back into int arrays on
 * a WordFeatureData, and uses zeros for a missing row or for a field with the wrong number of
 * parts. Callers share one instance through getInstance.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronix.keyscorelib.util.WordFeatureData;

import app.util.LogHelper;

public class WordFeatureDao {
    /**
     * Returns the single instance from InstanceHolder; the JVM builds it once when that holder
     * class is first initialized, so this method needs no locking.
     */
    public static WordFeatureDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取单词的总数
     */
    public int countWords(Context context) {
        SQLiteDatabase db = DatabaseHelper.getHelper(context).getReadableDatabase();
        // Selects every column of every row only to count them; getCount on the cursor gives the
        // number of rows in the result.
        Cursor cursor = db.query("t_word", null, null, null, null, null, null);
        int count = 0;
        // A null cursor leaves the count at 0.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * 插入单词
     *
     * @return 新插入行的ID，失败为-1
     */
    public long insertWord(Context context, String inString[]) {
        // The array is read at positions 0 to 4, so it needs at least five entries; a shorter
        // array is rejected by the check below.
        int length = inString.length;
        LogHelper.logInt("insert splitArray.length : ", length, "e");
        if (length < 5) {
            return -1;
        }
        // The shared connection is opened only when needed and is not closed here, so later
        // inserts reuse it.
        if (DatabaseHelper.database == null || !DatabaseHelper.database.isOpen()) {
            DatabaseHelper.database = DatabaseHelper.getHelper(context).getWritableDatabase();
        }
        SQLiteDatabase db = DatabaseHelper.database;
        ContentValues values = new ContentValues();
        // 将数据保存到数据库中
        values.put("label", inString[0]);
        // Each value is stored as the caller's text, with no parsing. findWord later splits these
        // on commas, so it reads back center only from 2 parts, rect from 4 and each ConF from 16,
        // for example "3,4" for center.
        values.put("center", inString[1]);
        values.put("rect", inString[2]);
        values.put("outConF", inString[3]);
        values.put("inConF", inString[4]);
        // 插入数据表
        return db.insert("t_word", null, values);
    }

    /**
     * 按标签查询单词特征数据，查询失败时返回null
     */
    public WordFeatureData findWord(Context context, String localLabel, int inString[]) {
        SQLiteDatabase db = DatabaseHelper.getHelper(context).getReadableDatabase();
        // The result object is built before the query, so every path except the exception below
        // returns data, not null.
        WordFeatureData wordFeatureData = new WordFeatureData();
        // The label is passed as a bound argument. If several rows share a label, only the first
        // row the cursor returns is read.
        Cursor cursor = db.query("t_word",
                null,
                "label = ? ",
                new String[]{localLabel},
                null, null, null);
        // moveToFirst on an empty result only returns false. Only an exception here, for example
        // from a null cursor, takes the null path, which closes the database and returns null.
        try {
            cursor.moveToFirst();
        } catch (Exception e) {
            try {
                db.close();
            } catch (Exception e2) {
            }
            return null;
        }

        int index_label = cursor.getColumnIndex("label");
        int index_center = cursor.getColumnIndex("center");
        int index_rect = cursor.getColumnIndex("rect");
        int index_outConF = cursor.getColumnIndex("outConF");
        int index_inConF = cursor.getColumnIndex("inConF");

        // An empty result is detected by getCount, not by the value moveToFirst returned.
        int count = cursor.getCount();
        LogHelper.logInt("query count: ", count, "e");
        // With no stored row, the requested label is kept and every stored feature becomes zeros:
        // 2 for center, 4 for rect and 16 for each ConF.
        if (count == 0) {
            wordFeatureData.setWordLabel(localLabel);
            // Grid points come from the caller, not from the table. Only an array of exactly 8 is
            // used; any other length becomes eight zeros.
            if ((inString.length == 8)) {
                wordFeatureData.setGridPoints(inString);
            } else {
                wordFeatureData.setGridPoints(new int[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
            wordFeatureData.setCenterRect(new int[]{0, 0});
            wordFeatureData.setWordRect(new int[]{0, 0, 0, 0});
            wordFeatureData.setOutConF(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            wordFeatureData.setInConF(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

        } else {
            wordFeatureData.setWordLabel(cursor.getString(index_label));
            if ((inString.length == 8)) {
                wordFeatureData.setGridPoints(inString);
            } else {
                wordFeatureData.setGridPoints(new int[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
            // Example: "12, 34" splits into "12" and " 34", and trim gives {12, 34}. String.split
            // drops trailing empty parts, so "12,34," also gives two parts, while "12" alone gives
            // one part and falls back to {0, 0}. A part that is not an integer makes parseInt
            // throw, and the exception leaves this method.
            String[] tempArrayStr = cursor.getString(index_center).split(",");
            if (tempArrayStr.length == 2) {
                wordFeatureData.setCenterRect(new int[]{Integer.parseInt(tempArrayStr[0].trim()), Integer.parseInt(tempArrayStr[1].trim())});
            } else {
                wordFeatureData.setCenterRect(new int[]{0, 0});
            }

            tempArrayStr = cursor.getString(index_rect).split(",");
            // Rect needs exactly four parts. "0,0,100,50" gives {0, 0, 100, 50}, while three parts
            // give four zeros.
            if (tempArrayStr.length == 4) {
                wordFeatureData.setWordRect(new int[]{Integer.parseInt(tempArrayStr[0].trim()), Integer.parseInt(tempArrayStr[1].trim()), Integer.parseInt(tempArrayStr[2].trim()), Integer.parseInt(tempArrayStr[3].trim())});
            } else {
                wordFeatureData.setWordRect(new int[]{0, 0, 0, 0});
            }
            tempArrayStr = cursor.getString(index_outConF).split(",");
            // Each ConF field needs exactly 16 parts, read in order into a 16-int array; any other
            // count gives 16 zeros. The same rule holds for inConF below.
            if (tempArrayStr.length == 16) {
                wordFeatureData.setOutConF(new int[]{Integer.parseInt(tempArrayStr[0].trim()), Integer.parseInt(tempArrayStr[1].trim()), Integer.parseInt(tempArrayStr[2].trim()), Integer.parseInt(tempArrayStr[3].trim()),
                        Integer.parseInt(tempArrayStr[4].trim()), Integer.parseInt(tempArrayStr[5].trim()), Integer.parseInt(tempArrayStr[6].trim()), Integer.parseInt(tempArrayStr[7].trim()),
                        Integer.parseInt(tempArrayStr[8].trim()), Integer.parseInt(tempArrayStr[9].trim()), Integer.parseInt(tempArrayStr[10].trim()), Integer.parseInt(tempArrayStr[11].trim()),
                        Integer.parseInt(tempArrayStr[12].trim()), Integer.parseInt(tempArrayStr[13].trim()), Integer.parseInt(tempArrayStr[14].trim()), Integer.parseInt(tempArrayStr[15].trim())});
            } else {
                wordFeatureData.setOutConF(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            }

            tempArrayStr = cursor.getString(index_inConF).split(",");
            if (tempArrayStr.length == 16) {
                wordFeatureData.setInConF(new int[]{Integer.parseInt(tempArrayStr[0].trim()), Integer.parseInt(tempArrayStr[1].trim()), Integer.parseInt(tempArrayStr[2].trim()), Integer.parseInt(tempArrayStr[3].trim()),
                        Integer.parseInt(tempArrayStr[4].trim()), Integer.parseInt(tempArrayStr[5].trim()), Integer.parseInt(tempArrayStr[6].trim()), Integer.parseInt(tempArrayStr[7].trim()),
                        Integer.parseInt(tempArrayStr[8].trim()), Integer.parseInt(tempArrayStr[9].trim()), Integer.parseInt(tempArrayStr[10].trim()), Integer.parseInt(tempArrayStr[11].trim()),
                        Integer.parseInt(tempArrayStr[12].trim()), Integer.parseInt(tempArrayStr[13].trim()), Integer.parseInt(tempArrayStr[14].trim()), Integer.parseInt(tempArrayStr[15].trim())});
            } else {
                wordFeatureData.setInConF(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            }
        }

        cursor.close();
        db.close();
        return wordFeatureData;
    }

    //===========================================单例模式延迟加载============================================================

    public static class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first initialized, which happens on the first
         * access such as the first getInstance call.
         */
        public static WordFeatureDao instance = new WordFeatureDao();
    }
}
