package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.dramevan.writing.app.WritingApp;
import com.syronix.keyscorelib.util.WordFeatureData;

import java.util.ArrayList;
import java.util.List;

import app.download.AssetCopier;
import app.model.draft.BookInfo;
import app.model.draft.Course;
import app.model.draft.DraftItem;
import app.model.draft.Unit;
import app.prefs.PrefsHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word, feature and creation databases as the screens and tasks call them. */
@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {
    private final WordDao dao = WordDao.SingletonHolder.instance;

    @Before public void installBundledDb() {
        DatabaseHelper.instance = null; // process-wide singleton; each test has a new app
        DatabaseHelper.database = null;
        AssetCopier.updateCourseDb(); // as MainActivity does at start
    }

    private int update(ContentValues values, String word) { // as VideoActivity, ScoreDrawTask, AIPartner do
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        int rows = db.update(values, "word_name=?", new String[]{word});
        db.dbHelper.close();
        return rows;
    }

    private int count(String where) { // as MineFragment, PracticeRecord, FavoriteWords do
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = db.query(null, where, null, null);
        int n = cursor.getCount();
        cursor.close();
        db.dbHelper.close();
        return n;
    }

    private static List<String> names(List<DraftItem> items) {
        List<String> names = new ArrayList<>();
        for (DraftItem item : items) names.add(item.dateKey);
        return names;
    }

    @Test public void booksWithTheirWordCounts() {
        List<BookInfo> books = dao.getAllBooks();
        assertEquals(3, books.size());
        assertEquals("一年级上册", books.get(0).name);
        assertEquals(22, books.get(0).courseCount);
        assertEquals(12, books.get(1).courseCount);
        assertEquals(1, dao.getFirstBook().number);
        BookInfo third = dao.findBookByNumber(3);
        assertEquals("人教版", third.version);
        assertEquals(4, third.courseCount);
        assertNull(dao.findBookByNumber(9));
    }

    @Test public void unitsCoursesAndWordsOfACourse() {
        WordDatabase db = new WordDatabase(WritingApp.context, "words"); // BookActivity's unit tabs
        Cursor cursor = db.queryDistinct(true, new String[]{"_id", "unit_number", "unit_name"}, "book_number='1'", null, "unit_number", null);
        assertEquals(2, cursor.getCount());
        cursor.close();
        db.dbHelper.close();

        Unit unit = new Unit();
        unit.bookNumber = 1;
        unit.unitNumber = 1;
        unit.unitName = "识字";
        List<Course> courses = dao.getCoursesOfUnit(unit);
        assertEquals(3, courses.size());
        assertEquals("天地人", courses.get(0).courseName);
        assertEquals(6, courses.get(0).wordCount);
        assertEquals(0, courses.get(0).practicedCount);

        List<DraftItem> words = dao.getWordsOfCourse(courses.get(0));
        assertEquals(6, words.size());
        assertEquals("天", words.get(0).dateKey);
        assertEquals("无", words.get(0).label);
        assertNotNull(words.get(0).author); // video_url

        ContentValues practised = new ContentValues();
        practised.put("practice_count", 1);
        update(practised, "天");
        assertEquals(1, dao.getCoursesOfUnit(unit).get(0).practicedCount);
        assertEquals("天", dao.findWordByName("天").dateKey);
    }

    @Test public void wordsToPractiseStayWithinTheDailyQuota() {
        PrefsHelper.getInstance().putValue("sxs_oneday_word_num", 5);
        PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", 2);
        List<DraftItem> first = dao.getWordsToPractice();
        assertEquals(3, first.size());
        assertEquals("天", first.get(0).dateKey);

        ContentValues scored = new ContentValues(); // a scored word is no longer due
        scored.put("practice_score", "85");
        assertEquals(1, update(scored, "天"));
        assertTrue(!names(dao.getWordsToPractice()).contains("天"));

        PrefsHelper.getInstance().putValue("sxs_book_num", 3); // the chosen book
        PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", 0);
        List<DraftItem> third = dao.getWordsToPractice();
        assertEquals(4, third.size());
        assertEquals(dao.findWordByName(third.get(0).dateKey).filePath, "三年级上册");

        PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", 5); // quota done
        assertEquals(0, dao.getWordsToPractice().size());
    }

    @Test public void weakWordsAreLowScoresOrStrokeErrors() {
        assertEquals(0, dao.getWeakWords().size());
        ContentValues low = new ContentValues();
        low.put("practice_score", "62");
        update(low, "天");
        ContentValues high = new ContentValues();
        high.put("practice_score", "91");
        update(high, "地");
        ContentValues strokes = new ContentValues();
        strokes.put("reserve0", "3");
        update(strokes, "人");
        List<String> weak = names(dao.getWeakWords());
        assertEquals(2, weak.size());
        assertTrue(weak.contains("天") && weak.contains("人"));
    }

    @Test public void favouriteTogglesByWordName() {
        ContentValues on = new ContentValues();
        on.put("favorite", 1);
        assertEquals(1, update(on, "江"));
        assertEquals(1, count("favorite='1'"));
        assertEquals(1, dao.findWordByName("江").fontSize);
        ContentValues off = new ContentValues();
        off.put("favorite", 0);
        update(off, "江");
        assertEquals(0, count("favorite='1'"));
    }

    @Test public void practiceScoreIsStored() {
        ContentValues values = new ContentValues(); // ScoreDrawTask after a scan
        values.put("practice_score", "76");
        values.put("practice_time", "2024-05-01 10:00");
        values.put("reserve1", 2);
        values.put("practice_count", 1);
        assertEquals(1, update(values, "口"));
        DraftItem word = dao.findWordByName("口");
        assertEquals("76", word.label);
        assertEquals("2024-05-01 10:00", word.remark);
        assertEquals(1, count("practice_count>'0'"));
    }

    @Test public void newBundledDbIsMergedKeepingPracticeData() {
        ContentValues practice = new ContentValues();
        practice.put("practice_score", "88");
        practice.put("practice_count", 4);
        practice.put("favorite", 1);
        practice.put("course_name", "旧课名"); // content the new DB corrects
        update(practice, "天");
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        db.dbHelper.getWritableDatabase().delete("words", "_id=?", new String[]{"38"}); // a word the new DB adds
        db.dbHelper.close();
        assertEquals(37, count(null));

        PrefsHelper.getInstance().putValue("sxs_course_db_md5", "an older bundle");
        AssetCopier.updateCourseDb();

        assertEquals(38, count(null));
        DraftItem word = dao.findWordByName("天");
        assertEquals("天地人", word.coverUrl);
        assertEquals("88", word.label);
        assertEquals(4, word.version);
        assertEquals(1, word.fontSize);
        assertEquals(AssetCopier.readCourseDbMd5(), PrefsHelper.getInstance().getValue("sxs_course_db_md5", ""));
    }

    @Test public void wordFeaturesLoadFromTheBundledFile() {
        assertEquals(0, WordDao2.getInstance().countWords(WritingApp.context));
        AssetCopier.loadWordsFromAsset(WritingApp.context, "word_fea.txt"); // as CaptureState does
        assertEquals(38, WordDao2.getInstance().countWords(WritingApp.context));
        WordFeatureData feature = WordDao2.getInstance().findWord(WritingApp.context, "天", new int[8]);
        assertEquals(49, feature.getCenterRect()[0]);
        assertEquals(85, feature.getWordRect()[2]);
        assertEquals(16, feature.getInConF().length);
    }

    @Test public void creationsAreInsertedListedAndDeleted() {
        for (String caption : new String[]{"天 92", "地 80"}) { // EvaluationPreviewFragment's save
            CreationDatabase db = new CreationDatabase(WritingApp.context, "creations");
            ContentValues values = new ContentValues();
            values.put("creations_score", caption);
            values.put("creations_time", "1700000000000");
            values.put("creations_cover", new byte[]{1, 2, 3});
            values.put("creations_data", new byte[]{4, 5, 6});
            synchronized (CreationDatabase.LOCK) {
                db.dbHelper.getWritableDatabase().insert(db.tableName, null, values);
            }
            db.dbHelper.close();
        }
        CreationDatabase db = new CreationDatabase(WritingApp.context, "creations"); // CreationFragment's grid
        Cursor ids = db.query(new String[]{"_id"}, "creations_cover is not null ", null, "_id DESC");
        assertEquals(2, ids.getCount());
        ids.moveToFirst();
        int newest = ids.getInt(0);
        ids.close();
        Cursor one = db.query(new String[]{"creations_score", "creations_data"}, "_id=" + newest, null, null);
        one.moveToFirst();
        assertEquals("地 80", one.getString(0));
        assertEquals(3, one.getBlob(1).length);
        one.close();
        synchronized (CreationDatabase.LOCK) {
            db.dbHelper.getWritableDatabase().delete(db.tableName, "_id='" + newest + "'", null);
        }
        Cursor left = db.query(new String[]{"_id"}, null, null, null);
        assertEquals(1, left.getCount());
        left.close();
        db.dbHelper.close();
    }
}
