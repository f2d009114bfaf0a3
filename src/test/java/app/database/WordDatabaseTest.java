/*
 * Checks the course word database, the word-feature store and the merge of a newer bundled course
 * database, all against the rows a fresh Robolectric app installs from its assets. Before each
 * test the DatabaseHelper statics are cleared and AssetCopier.updateCourseDb installs the bundle,
 * so every test starts from the same rows. Reads go through WordDao's query methods. Writes go
 * through short-lived WordDatabase objects opened and closed around each call. The merge test
 * changes rows, stores a different checksum in prefs and runs the install again.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.dramevan.writing.app.WritingApp;
import com.syronix.keyscorelib.util.WordFeatureData;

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
    /**
     * A single WordDao from its holder serves every test. Only DatabaseHelper's static fields are
     * reset between tests.
     */
    private final WordDao dao = WordDao.SingletonHolder.instance;

    @Before public void installBundledDb() {
        // Both statics are cleared together, so the first database access in this test builds them
        // again for the current application context.
        DatabaseHelper.instance = null; // process-wide singleton; each test has a new app
        DatabaseHelper.database = null;
        // Runs before any query in every test, so the assertions below can count on the bundled
        // rows being present.
        AssetCopier.updateCourseDb(); // as MainActivity does at start
    }

    /**
     * Updates every row whose word_name equals word and returns the row count SQLite reports,
     * which is 0 for a word that is not in the table. Each call opens its own WordDatabase and
     * closes the helper afterwards, so no connection stays open between steps.
     */
    private int update(ContentValues values, String word) { // as VideoActivity, ScoreDrawTask, AIPartner do
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        int rows = db.update(values, "word_name=?", new String[]{word});
        db.dbHelper.close();
        return rows;
    }

    /**
     * Counts the rows matching where and args with a full query; a null where counts the whole
     * table, 37 or 38 words in the merge test. The cursor is closed before the helper.
     */
    private int count(String where, String... args) { // as MineFragment, PracticeRecord, FavoriteWords do
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        Cursor cursor = db.query(null, where, args, null);
        int n = cursor.getCount();
        cursor.close();
        db.dbHelper.close();
        return n;
    }

    /**
     * The bundle holds three books, whose courseCount values are 22, 12 and 4 in book-number
     * order. Looking up a book number that does not exist (9) returns null rather than throwing.
     */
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
        // A distinct query grouped by unit_number yields one row per unit, so two rows means book
        // 1 has two units.
        Cursor cursor = db.query(true, db.tableName, new String[]{"_id", "unit_number", "unit_name"}, "book_number=?", new String[]{"1"}, "unit_number", null);
        assertEquals(2, cursor.getCount());
        cursor.close();
        db.dbHelper.close();

        Unit unit = new Unit();
        unit.bookNumber = 1;
        unit.unitNumber = 1;
        unit.unitName = "识字";
        // Only the three key fields of the Unit are set. With them, getCoursesOfUnit finds three
        // courses, the first with six words and none practised.
        List<Course> courses = dao.getCoursesOfUnit(unit);
        assertEquals(3, courses.size());
        assertEquals("天地人", courses.get(0).courseName);
        assertEquals(6, courses.get(0).wordCount);
        assertEquals(0, courses.get(0).practicedCount);

        List<DraftItem> words = dao.getWordsOfCourse(courses.get(0));
        assertEquals(6, words.size());
        assertEquals("天", words.get(0).wordName);
        // An unpractised word reports its score as the text 无, not as null or an empty string.
        assertEquals("无", words.get(0).practiceScore);
        assertNotNull(words.get(0).videoUrl); // video_url

        ContentValues practised = new ContentValues();
        practised.put("practice_count", 1);
        // Setting practice_count on one word of the first course moves that course's
        // practicedCount from 0 to 1, so the course figure follows the words' practice_count
        // values.
        update(practised, "天");
        assertEquals(1, dao.getCoursesOfUnit(unit).get(0).practicedCount);
        assertEquals("天", dao.findWordByName("天").wordName);
    }

    @Test public void practiceScoreIsStored() {
        // These are the columns ScoreDrawTask writes. The update must hit exactly one row for 口,
        // after which exactly one word has practice_count above 0.
        ContentValues values = new ContentValues(); // ScoreDrawTask after a scan
        values.put("practice_score", "76");
        values.put("practice_time", "2024-05-01 10:00");
        values.put("reserve1", 2);
        values.put("practice_count", 1);
        assertEquals(1, update(values, "口"));
        DraftItem word = dao.findWordByName("口");
        assertEquals("76", word.practiceScore);
        assertEquals("2024-05-01 10:00", word.practiceTime);
        assertEquals(1, count("practice_count>?", "0"));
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

        // A checksum that differs from the bundle's makes updateCourseDb merge the bundle again
        // instead of skipping it.
        PrefsHelper.getInstance().putValue("sxs_course_db_md5", "an older bundle");
        AssetCopier.updateCourseDb();

        // After the merge the deleted word is back (38 rows) and the course name comes from the
        // bundle. The practice score, count and favourite flag set before survive. The stored
        // checksum now equals the bundle's.
        assertEquals(38, count(null));
        DraftItem word = dao.findWordByName("天");
        assertEquals("天地人", word.courseName);
        assertEquals("88", word.practiceScore);
        assertEquals(4, word.practiceCount);
        assertEquals(1, word.favorite);
        assertEquals(AssetCopier.readCourseDbMd5(), PrefsHelper.getInstance().getValue("sxs_course_db_md5", ""));
    }

    @Test public void wordFeaturesLoadFromTheBundledFile() {
        // A new app starts with no word features. Loading word_fea.txt stores 38 words, and the
        // entry for 天 carries its rectangles and a 16-element inConF array.
        assertEquals(0, WordFeatureDao.getInstance().countWords(WritingApp.context));
        AssetCopier.loadWordsFromAsset(WritingApp.context, "word_fea.txt"); // as CaptureState does
        assertEquals(38, WordFeatureDao.getInstance().countWords(WritingApp.context));
        WordFeatureData feature = WordFeatureDao.getInstance().findWord(WritingApp.context, "天", new int[8]);
        assertEquals(49, feature.getCenterRect()[0]);
        assertEquals(85, feature.getWordRect()[2]);
        assertEquals(16, feature.getInConF().length);
    }
}
