/*
 * Reads and writes the words table of a local SQLite database for a writing-practice app. Each row
 * of that table carries one word together with its book, unit and course fields and its practice
 * statistics. The public methods each open a fresh WordDatabase, run one or more queries, copy the
 * cursor columns into BookInfo, Course or DraftItem objects, and close both the cursor and the
 * helper before returning. Book and course summaries are built in two stages: a distinct query
 * lists the entries, then per-entry queries count matching rows. A caller reaches the single
 * instance through SingletonHolder.instance, since the constructor is private.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dramevan.writing.app.WritingApp;

import app.model.draft.BookInfo;
import app.model.draft.Course;
import app.model.draft.DraftItem;
import app.model.draft.Unit;
import app.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class WordDao {

    /**
     * Holds the one WordDao instance; it is created when the holder class is first initialised,
     * that is, on the first read of instance.
     */
    public static class SingletonHolder {
        public static WordDao instance = new WordDao();
    }

    /**
     * Private so that only SingletonHolder can create the instance.
     */
    private WordDao() {
    }

    /**
     * Returns the book whose book_number equals number, with courseCount filled in, or null when
     * no row has that number or the first query returns no cursor.
     */
    public BookInfo findBookByNumber(int number) {
        // Each call builds its own WordDatabase on the words table and closes its helper in the
        // finally block, so no connection stays open between calls.
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = wordDatabase.queryDistinct(true, new String[]{"_id", "book_version", "book_number", "book_grade", "book_term", "book_name"}, "book_number='" + number + "'", null, "book_number", "book_number");
        if (cursor == null) {
            return null;
        }

        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int bookVersionColumn = cursor.getColumnIndexOrThrow("book_version");
        int bookNumberColumn = cursor.getColumnIndexOrThrow("book_number");
        int bookGradeColumn = cursor.getColumnIndexOrThrow("book_grade");
        int bookTermColumn = cursor.getColumnIndexOrThrow("book_term");
        int bookNameColumn = cursor.getColumnIndexOrThrow("book_name");

        BookInfo bookInfo = null;
        try {
            // Only the first row of the distinct result is read; any further rows for the same
            // number are ignored.
            if (cursor.moveToNext()) {
                bookInfo = new BookInfo();
                bookInfo.id = cursor.getInt(idColumn);
                bookInfo.version = cursor.getString(bookVersionColumn);
                bookInfo.number = cursor.getInt(bookNumberColumn);
                bookInfo.grade = cursor.getString(bookGradeColumn);
                bookInfo.term = cursor.getString(bookTermColumn);
                bookInfo.name = cursor.getString(bookNameColumn);
            } else {
                bookInfo = null;
            }
            if (bookInfo != null) {
                // courseCount is the number of rows in the whole table that carry this book
                // number. For example, a book with 3 rows in one course and 4 in another gets
                // courseCount 7.
                cursor = wordDatabase.query(null, "book_number='" + bookInfo.number + "'", null, null);
                bookInfo.courseCount = cursor.getCount();
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            if (cursor != null)
                cursor.close();
            // Closing the helper after the cursor releases the database that was opened for this
            // call.
            wordDatabase.dbHelper.close();
        }

        return bookInfo;
    }

    /**
     * Lists every book from the distinct query and gives each one a courseCount, using the same
     * per-book row count as findBookByNumber; the method returns null only when the first query
     * returns no cursor.
     */
    public List<BookInfo> getAllBooks() {
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = wordDatabase.queryDistinct(true, new String[]{"_id", "book_version", "book_number", "book_grade", "book_term", "book_name"}, null, null, "book_number", null);
        if (cursor == null) {
            return null;
        }

        // The initial capacity is the number of distinct rows, which is the final size unless an
        // exception stops the loop early.
        List<BookInfo> items = new ArrayList<>(cursor.getCount());

        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int bookVersionColumn = cursor.getColumnIndexOrThrow("book_version");
        int bookNumberColumn = cursor.getColumnIndexOrThrow("book_number");
        int bookGradeColumn = cursor.getColumnIndexOrThrow("book_grade");
        int bookTermColumn = cursor.getColumnIndexOrThrow("book_term");
        int bookNameColumn = cursor.getColumnIndexOrThrow("book_name");
        try {
            while (cursor.moveToNext()) {
                BookInfo item = new BookInfo();

                item.id = cursor.getInt(idColumn);
                item.version = cursor.getString(bookVersionColumn);
                item.number = cursor.getInt(bookNumberColumn);
                item.grade = cursor.getString(bookGradeColumn);
                item.term = cursor.getString(bookTermColumn);
                item.name = cursor.getString(bookNameColumn);

                items.add(item);
            }
            // All books are read before this loop starts, because its first pass closes the
            // distinct cursor. Each later pass closes the previous count cursor before opening the
            // next, so at most one cursor is open at a time and the finally block closes the last
            // one.
            for (int i = 0; i < items.size(); i++) {
                cursor.close();
                cursor = wordDatabase.query(null, "book_number='" + items.get(i).number + "'", null, null);
                items.get(i).courseCount = cursor.getCount();
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            if (cursor != null)
                cursor.close();
            wordDatabase.dbHelper.close();
        }

        return items;
    }

    /**
     * Lists the courses of one unit, identified by the unit's book and unit numbers, and attaches
     * two counts to each course. It returns null only when the distinct query returns no cursor.
     */
    public List<Course> getCoursesOfUnit(Unit unit) {
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = wordDatabase.queryDistinct(true, new String[]{"_id", "course_number", "course_name"}, "book_number='" + unit.bookNumber + "' AND unit_number='" + unit.unitNumber + "'", null, "course_number", null);
        if (cursor == null) {
            return null;
        }

        List<Course> items = new ArrayList<>(cursor.getCount());

        int courseNameColumn = cursor.getColumnIndexOrThrow("course_name");
        int courseNumberColumn = cursor.getColumnIndexOrThrow("course_number");
        try {
            while (cursor.moveToNext()) {
                Course item = new Course();

                // Book number, unit number and unit name come from the argument, not from the
                // cursor, which supplies only the course columns.
                item.bookNumber = unit.bookNumber;
                item.unitNumber = unit.unitNumber;
                item.unitName = unit.unitName;
                item.courseName = cursor.getString(courseNameColumn);
                item.courseNumber = cursor.getInt(courseNumberColumn);

                items.add(item);
            }
            // First pass: wordCount is the number of rows for this book, unit and course.
            for (int i = 0; i < items.size(); i++) {
                cursor.close();
                cursor = wordDatabase.query(null, "book_number='" + unit.bookNumber + "' AND unit_number='" + unit.unitNumber + "' AND course_number='" + items.get(i).courseNumber + "'", null, null);
                items.get(i).wordCount = cursor.getCount();
            }
            // Second pass: practicedCount counts only the rows whose practice_count is above zero.
            // For example, a course with 5 rows, 2 of them practiced, ends with wordCount 5 and
            // practicedCount 2.
            for (int i = 0; i < items.size(); i++) {
                cursor.close();
                cursor = wordDatabase.query(null, "book_number='" + unit.bookNumber + "' AND unit_number='" + unit.unitNumber + "' AND course_number='" + items.get(i).courseNumber + "' AND practice_count>'0'", null, null);
                items.get(i).practicedCount = cursor.getCount();
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            if (cursor != null)
                cursor.close();
            wordDatabase.dbHelper.close();
        }

        return items;
    }

    /**
     * Looks up a word by its exact word_name and returns the first matching row as a DraftItem, or
     * null when nothing matches.
     */
    public DraftItem findWordByName(String name) {
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        // The name is bound as a selection argument instead of being placed in the SQL text.
        // String.valueOf turns a null name into the text "null", so that case can only match a
        // word stored under that text.
        Cursor cursor = wordDatabase.query(null, "word_name=?", new String[]{String.valueOf(name)}, null);
        if (cursor == null) {
            return null;
        }

        // Each column goes into the DraftItem field of the same name; reserve0 holds the hint count.
        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int wordNameColumn = cursor.getColumnIndexOrThrow("word_name");
        int courseNameColumn = cursor.getColumnIndexOrThrow("course_name");
        int unitNameColumn = cursor.getColumnIndexOrThrow("unit_name");
        int bookNameColumn = cursor.getColumnIndexOrThrow("book_name");
        int videoUrlColumn = cursor.getColumnIndexOrThrow("video_url");
        int wordLabelColumn = cursor.getColumnIndexOrThrow("word_label");
        int wordCoverColumn = cursor.getColumnIndexOrThrow("word_cover");
        int practiceTimeColumn = cursor.getColumnIndexOrThrow("practice_time");
        int practiceCountColumn = cursor.getColumnIndexOrThrow("practice_count");
        int practiceScoreColumn = cursor.getColumnIndexOrThrow("practice_score");
        int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
        int reserve0Column = cursor.getColumnIndexOrThrow("reserve0");
        DraftItem item = null;
        try {
            while (cursor.moveToNext()) {
                item = new DraftItem();
                item.id = cursor.getInt(idColumn);
                item.wordName = cursor.getString(wordNameColumn);
                item.courseName = cursor.getString(courseNameColumn);
                item.unitName = cursor.getString(unitNameColumn);
                item.bookName = cursor.getString(bookNameColumn);
                item.videoUrl = cursor.getString(videoUrlColumn);
                item.wordLabel = cursor.getString(wordLabelColumn);
                item.wordCover = cursor.getString(wordCoverColumn);
                item.practiceTime = cursor.getString(practiceTimeColumn);
                item.practiceCount = cursor.getInt(practiceCountColumn);
                item.practiceScore = cursor.getString(practiceScoreColumn);
                item.favorite = cursor.getInt(favoriteColumn);
                item.hintCount = cursor.getInt(reserve0Column);
                // The break keeps only the first matching row, so on duplicate names the result
                // depends on the order SQLite returns them in.
                break;
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            cursor.close();
            wordDatabase.dbHelper.close();
        }

        return item;
    }

    /**
     * Same as findBookByNumber but without a filter: it takes the first row the distinct book
     * query yields and counts that book's rows into courseCount. It returns null on an empty
     * table.
     */
    public BookInfo getFirstBook() {
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = wordDatabase.queryDistinct(true, new String[]{"_id", "book_version", "book_number", "book_grade", "book_term", "book_name"}, null, null, "book_number", "book_number");

        if (cursor == null) {
            return null;
        }

        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int bookVersionColumn = cursor.getColumnIndexOrThrow("book_version");
        int bookNumberColumn = cursor.getColumnIndexOrThrow("book_number");
        int bookGradeColumn = cursor.getColumnIndexOrThrow("book_grade");
        int bookTermColumn = cursor.getColumnIndexOrThrow("book_term");
        int bookNameColumn = cursor.getColumnIndexOrThrow("book_name");

        BookInfo bookInfo = null;
        try {
            if (cursor.moveToNext()) {
                bookInfo = new BookInfo();
                bookInfo.id = cursor.getInt(idColumn);
                bookInfo.version = cursor.getString(bookVersionColumn);
                bookInfo.number = cursor.getInt(bookNumberColumn);
                bookInfo.grade = cursor.getString(bookGradeColumn);
                bookInfo.term = cursor.getString(bookTermColumn);
                bookInfo.name = cursor.getString(bookNameColumn);
            } else {
                bookInfo = null;
            }
            if (bookInfo != null) {
                cursor = wordDatabase.query(null, "book_number='" + bookInfo.number + "'", null, null);
                bookInfo.courseCount = cursor.getCount();
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            if (cursor != null)
                cursor.close();
            wordDatabase.dbHelper.close();
        }

        return bookInfo;
    }

    /**
     * Collects the words picked out by the selection below, each with its hint count and flags,
     * and returns an empty list when none qualify.
     */
    public List<DraftItem> getWeakWords() {
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        // A row qualifies when its practice_score lies strictly between 0 and 80, or when
        // reserve0, the hint count, exceeds 2. For example, a word scored 90 but with 3 hints is
        // included, while a word scored 90 with 1 hint is not.
        Cursor cursor = wordDatabase.query(null, "(practice_score>'0' AND practice_score<'80') OR reserve0 > 2 ", null, null);
        if (cursor == null) {
            return null;
        }

        List<DraftItem> items = new ArrayList<>(cursor.getCount());

        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int wordNameColumn = cursor.getColumnIndexOrThrow("word_name");
        int courseNameColumn = cursor.getColumnIndexOrThrow("course_name");
        int unitNameColumn = cursor.getColumnIndexOrThrow("unit_name");
        int bookNameColumn = cursor.getColumnIndexOrThrow("book_name");
        int videoUrlColumn = cursor.getColumnIndexOrThrow("video_url");
        int wordLabelColumn = cursor.getColumnIndexOrThrow("word_label");
        int wordCoverColumn = cursor.getColumnIndexOrThrow("word_cover");
        int practiceTimeColumn = cursor.getColumnIndexOrThrow("practice_time");
        int practiceCountColumn = cursor.getColumnIndexOrThrow("practice_count");
        int practiceScoreColumn = cursor.getColumnIndexOrThrow("practice_score");
        int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
        int reserve0Column = cursor.getColumnIndexOrThrow("reserve0");
        int reserve1Column = cursor.getColumnIndexOrThrow("reserve1");
        try {
            while (cursor.moveToNext()) {
                DraftItem item = new DraftItem();

                item.id = cursor.getInt(idColumn);
                item.wordName = cursor.getString(wordNameColumn);
                item.courseName = cursor.getString(courseNameColumn);
                item.unitName = cursor.getString(unitNameColumn);
                item.bookName = cursor.getString(bookNameColumn);
                item.videoUrl = cursor.getString(videoUrlColumn);
                item.wordLabel = cursor.getString(wordLabelColumn);
                item.wordCover = cursor.getString(wordCoverColumn);
                item.practiceTime = cursor.getString(practiceTimeColumn);
                item.practiceCount = cursor.getInt(practiceCountColumn);
                item.practiceScore = cursor.getString(practiceScoreColumn);
                item.favorite = cursor.getInt(favoriteColumn);
                item.hintCount = cursor.getInt(reserve0Column);
                // This is the only query in the class that reads reserve1, into flags.
                item.flags = cursor.getInt(reserve1Column);

                items.add(item);
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            cursor.close();
            wordDatabase.dbHelper.close();
        }

        return items;
    }

    /**
     * Picks today's batch of unpracticed words from the current book. The three preference values
     * decide which book is used and how many rows to return.
     */
    public List<DraftItem> getWordsToPractice() {
        // The stored book number defaults to 0, and 0 means no book has been chosen yet. The daily
        // quota defaults to 1 and today's finished count defaults to 0.
        int lastIndex = PrefsHelper.getInstance().getValue("sxs_book_num", 0).intValue();
        int practiceNumOfDay = PrefsHelper.getInstance().getValue("sxs_oneday_word_num", 1).intValue();
        // The LIMIT below is the quota minus today's finished count. For example, a quota of 10
        // with 4 finished gives LIMIT 6, and the defaults give LIMIT 1.
        int finishedToday = PrefsHelper.getInstance().getValue("sxs_oneday_word_finish_num", 0).intValue();

        // With no stored book, the first book from getFirstBook is used. Otherwise the stored
        // number is looked up through findBookByNumber, whose result, when found, carries that
        // same number.
        int bookNumber;
        if (lastIndex == 0) {
            BookInfo bookInfo = getFirstBook();
            bookNumber = bookInfo.number;
        } else {
            BookInfo lastBook = findBookByNumber(lastIndex);
            bookNumber = lastBook.number;
        }

        // Opened only after the book lookups, which open and close their own databases.
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        // Unpracticed words of the current book, limited to what is left of today's quota
        Cursor cursor = wordDatabase.query(new String[]{"_id", "unit_number", "unit_name",
                        "course_number", "course_name", "word_number", "word_name",
                        "video_url", "practice_time", "practice_count", "practice_score", "favorite"},
                "book_number = ?  and practice_score = ? ",
                new String[]{bookNumber + "", "无"},
                "book_number asc LIMIT " + (practiceNumOfDay - finishedToday));
        // The LIMIT clause rides on the ordering argument of query, so the quota count becomes
        // part of that text.
        if (cursor == null) {
            return null;
        }

        List<DraftItem> items = new ArrayList<>(cursor.getCount());

        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int unitNumberColumn = cursor.getColumnIndexOrThrow("unit_number");
        int unitNameColumn = cursor.getColumnIndexOrThrow("unit_name");
        int courseNumberColumn = cursor.getColumnIndexOrThrow("course_number");
        int courseNameColumn = cursor.getColumnIndexOrThrow("course_name");
        int wordNumberColumn = cursor.getColumnIndexOrThrow("word_number");
        int wordNameColumn = cursor.getColumnIndexOrThrow("word_name");
        int videoUrlColumn = cursor.getColumnIndexOrThrow("video_url");
        int practiceTimeColumn = cursor.getColumnIndexOrThrow("practice_time");
        int practiceCountColumn = cursor.getColumnIndexOrThrow("practice_count");
        int practiceScoreColumn = cursor.getColumnIndexOrThrow("practice_score");
        int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
        try {
            while (cursor.moveToNext()) {
                DraftItem item = new DraftItem();

                item.id = cursor.getInt(idColumn);
                // Unlike the other word queries, this one also reads unit_number, course_number
                // and word_number.
                item.unitNumber = (cursor.getInt(unitNumberColumn));
                item.unitName = cursor.getString(unitNameColumn);
                item.courseNumber = cursor.getInt(courseNumberColumn);
                item.courseName = (cursor.getString(courseNameColumn));
                item.wordNumber = cursor.getInt(wordNumberColumn);
                item.wordName = (cursor.getString(wordNameColumn));
                item.videoUrl = (cursor.getString(videoUrlColumn));
                item.practiceTime = (cursor.getString(practiceTimeColumn));
                item.practiceCount = cursor.getInt(practiceCountColumn);
                item.practiceScore = (cursor.getString(practiceScoreColumn));
                item.favorite = cursor.getInt(favoriteColumn);
                items.add(item);
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            cursor.close();
            wordDatabase.dbHelper.close();
        }

        return items;
    }

    /**
     * Returns every row of one course, matched on its book, unit and course numbers, without the
     * hint count or flags.
     */
    public List<DraftItem> getWordsOfCourse(Course course) {
        WordDatabase wordDatabase = new WordDatabase(WritingApp.context, "words");
        // All three numbers must match. The same course number can appear under several units, so
        // dropping unit_number would mix courses from different units.
        Cursor cursor = wordDatabase.query(null, "book_number='" + course.bookNumber + "'" +
                " AND unit_number='" + course.unitNumber + "'" +
                " AND course_number='" + course.courseNumber + "'", null, null);
        if (cursor == null) {
            return null;
        }

        List<DraftItem> items = new ArrayList<>(cursor.getCount());

        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int wordNameColumn = cursor.getColumnIndexOrThrow("word_name");
        int courseNameColumn = cursor.getColumnIndexOrThrow("course_name");
        int unitNameColumn = cursor.getColumnIndexOrThrow("unit_name");
        int bookNameColumn = cursor.getColumnIndexOrThrow("book_name");
        int videoUrlColumn = cursor.getColumnIndexOrThrow("video_url");
        int wordLabelColumn = cursor.getColumnIndexOrThrow("word_label");
        int wordCoverColumn = cursor.getColumnIndexOrThrow("word_cover");
        int practiceTimeColumn = cursor.getColumnIndexOrThrow("practice_time");
        int practiceCountColumn = cursor.getColumnIndexOrThrow("practice_count");
        int practiceScoreColumn = cursor.getColumnIndexOrThrow("practice_score");
        int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
        try {
            while (cursor.moveToNext()) {
                DraftItem item = new DraftItem();

                item.id = cursor.getInt(idColumn);
                item.wordName = cursor.getString(wordNameColumn);
                item.courseName = cursor.getString(courseNameColumn);
                item.unitName = cursor.getString(unitNameColumn);
                item.bookName = cursor.getString(bookNameColumn);
                item.videoUrl = cursor.getString(videoUrlColumn);
                item.wordLabel = cursor.getString(wordLabelColumn);
                item.wordCover = cursor.getString(wordCoverColumn);
                item.practiceTime = cursor.getString(practiceTimeColumn);
                item.practiceCount = cursor.getInt(practiceCountColumn);
                item.practiceScore = cursor.getString(practiceScoreColumn);
                item.favorite = cursor.getInt(favoriteColumn);

                items.add(item);
            }
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            cursor.close();
            wordDatabase.dbHelper.close();
        }

        return items;
    }

    // Copies every row of the source database's words table into the target one,
    // updating rows whose _id already exists there and inserting the others.
    public void mergeWords(String oldDb, String newDb) {
        // Both databases are opened on the words table; the first argument names the database to
        // read from and the second the one to write into.
        WordDatabase db1 = new WordDatabase(WritingApp.context, oldDb, "words");
        WordDatabase db2 = new WordDatabase(WritingApp.context, newDb, "words");
        Cursor cursor1 = db1.query(null, null, null, "_id");

        if (cursor1 == null) {
            return;
        }

        // Collects every _id already in the target. When the target query returns no cursor, the
        // list stays empty and every source row is inserted.
        List<Integer> llist = new ArrayList<Integer>();
        String[] columns = {"_id"};
        Cursor cursor2 = db2.query(columns, null, null, "_id");
        if (cursor2 != null) {
            int columnId = cursor2.getColumnIndexOrThrow("_id");
            while (cursor2.moveToNext()) {
                llist.add(cursor2.getInt(columnId));
            }
        }

        // Each index variable is used for the column whose name it is looked up with, whatever the
        // variable is called.
        int idColumn = cursor1.getColumnIndexOrThrow("_id");
        int jsonColumn = cursor1.getColumnIndexOrThrow("book_version");
        int localizationColumn = cursor1.getColumnIndexOrThrow("book_number");
        int organizationColumn = cursor1.getColumnIndexOrThrow("book_grade");
        int uniqueColumn = cursor1.getColumnIndexOrThrow("book_term");
        int versionColumn = cursor1.getColumnIndexOrThrow("book_name");
        int langflagColumn = cursor1.getColumnIndexOrThrow("book_cover");

        int mulUnitNum = cursor1.getColumnIndexOrThrow("unit_number");
        int mulUnitName = cursor1.getColumnIndexOrThrow("unit_name");
        int mulBookNum = cursor1.getColumnIndexOrThrow("course_number");
        int mulBookName = cursor1.getColumnIndexOrThrow("course_name");
        int practisenum = cursor1.getColumnIndexOrThrow("word_number");
        int name = cursor1.getColumnIndexOrThrow("word_name");
        int url = cursor1.getColumnIndexOrThrow("video_url");
        int label = cursor1.getColumnIndexOrThrow("word_label");
        int cover = cursor1.getColumnIndexOrThrow("word_cover");

        // The writes run inside one transaction on the target's writable database, so the rows are
        // committed together when the loop finishes.
        db2.dbHelper.getWritableDatabase().beginTransaction();
        try {
            while (cursor1.moveToNext()) {
                // Only the 16 book, unit, course and word columns are copied. The practice
                // columns, favorite, reserve0 and reserve1 are left out, so an updated row keeps
                // its own progress and an inserted row gets the table's defaults for them.
                ContentValues item = new ContentValues();
                item.put("_id", cursor1.getInt(idColumn));
                item.put("book_version", cursor1.getString(jsonColumn));
                item.put("book_number", cursor1.getInt(localizationColumn));
                item.put("book_grade", cursor1.getString(organizationColumn));
                item.put("book_term", cursor1.getString(uniqueColumn));
                item.put("book_name", cursor1.getString(versionColumn));
                item.put("book_cover", cursor1.getString(langflagColumn));

                item.put("unit_number", cursor1.getInt(mulUnitNum));
                item.put("unit_name", cursor1.getString(mulUnitName));
                item.put("course_number", cursor1.getInt(mulBookNum));
                item.put("course_name", cursor1.getString(mulBookName));
                item.put("word_number", cursor1.getInt(practisenum));
                item.put("word_name", cursor1.getString(name));
                item.put("video_url", cursor1.getString(url));
                item.put("word_label", cursor1.getString(label));
                item.put("word_cover", cursor1.getString(cover));

                // An _id already present in the target is updated in place; any other is inserted.
                // The contains check scans the whole list once for each source row.
                if (llist.contains(item.getAsInteger("_id"))) {
                    db2.update(item, "_id='" + item.getAsInteger("_id") + "'", null);
                } else {
                    db2.insert(item);
                }
            }
            // Reached only when every row was written; an exception skips it, so the transaction
            // ends without being marked successful and SQLite discards the changes.
            db2.dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("ContentValues", "ContentValues", ex);
        } finally {
            // The transaction is ended before the cursors and helpers are closed, because it
            // belongs to the target connection that the last close releases.
            db2.endTransaction();
            if (cursor2 != null)
                cursor2.close();
            cursor1.close();
            db1.dbHelper.close();
            db2.dbHelper.close();
        }
    }
}
