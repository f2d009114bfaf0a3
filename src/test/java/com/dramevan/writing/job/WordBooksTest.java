/*
 * Robolectric tests for the word book screens, backed by the course database that
 * AssetCopier.updateCourseDb installs before each test. The tests build activities and lay out
 * their root views at 1080x1920, so that lists and pagers create their rows. They find views by
 * the text they show and check the intents that clicks start. Some tests change rows of the
 * "words" database directly, then feed a result back or pause and resume the screen, to check that
 * it reloads.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.WordDatabase;
import app.download.AssetCopier;
import app.model.draft.DraftItem;
import app.prefs.PrefsHelper;
import app.ui.binding.ConstraintListBinding;
import app.ui.binding.ConstraintSeekBinding;
import app.ui.binding.RelativeFrameBinding;
import app.ui.binding.RelativeRecyclerBinding;
import app.ui.binding.SearchInputBinding;
import app.ui.binding.TabPagerBinding;
import app.account.ui.DailyWordFragment;
import android.content.ContentValues;
import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.BookActivity;
import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.PlanActivity;
import com.dramevan.writing.ui.activity.SelectBookActivity;
import com.dramevan.writing.ui.activity.StrongActivity;
import com.dramevan.writing.ui.activity.TaskActivity;
import com.dramevan.writing.ui.activity.VideoActivity;
import com.dramevan.writing.ui.fragment.CourseListActivity;
import com.dramevan.writing.app.WritingApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Course list with search, book screen, select book, daily plan, today's tasks, weak words. */
@RunWith(RobolectricTestRunner.class)
public class WordBooksTest {

    @Before public void installWords() {
        AssetCopier.updateCourseDb(); // what MainActivity does before any of these screens opens
    }

    /**
     * Runs the tasks currently queued on the main looper, one pass.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Returns the next intent started by the activity, or null if there is none. Each call
     * consumes one intent.
     */
    private static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Without measure and layout, a RecyclerView creates no view holders, so
     * findViewHolderForAdapterPosition and find would return null.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null. contentEquals also compares styled text correctly.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test public void courseListShowsBooksAndSearchOpensTheWord() {
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        SearchInputBinding b = (SearchInputBinding) a.binding;
        layout(b.getRoot());
        // The fixture books fill three rows.
        assertEquals(3, b.suggestionList.getAdapter().getItemCount());
        assertNotNull(find(b.suggestionList, "人教版二年级上册"));
        // Searching for a character that is in the books opens its video screen, carrying the word
        // as a DraftItem.
        b.searchInput.setText("江");
        b.hintText.performClick();
        Intent video = next(a);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("江", ((DraftItem) video.getParcelableExtra(VideoActivity.KEY_WORD)).wordName);
        // Clicking a book row, rather than the search, opens the book screen.
        b.suggestionList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent book = next(a);
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
    }

    @Test public void searchRejectsCharactersNotInTheBooksAndNonHanzi() {
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        SearchInputBinding b = (SearchInputBinding) a.binding;
        b.searchInput.setText("龙");
        b.hintText.performClick();
        // A character missing from the books starts nothing and shows a not-found toast.
        assertNull(next(a));
        assertEquals("未搜索到对应汉字", ShadowToast.getTextOfLatestToast());
        // Input that is not Chinese characters gets a different message, taken from a string
        // resource.
        b.searchInput.setText("ab");
        b.hintText.performClick();
        assertNull(next(a));
        assertEquals(a.getString(2131689523), ShadowToast.getTextOfLatestToast());
    }

    @Test public void bookScreenShowsUnitsAsTabsAndAWordOpensVideo() {
        ActivityController<BookActivity> c = Robolectric.buildActivity(BookActivity.class).setup();
        BookActivity a = c.get();
        TabPagerBinding b = (TabPagerBinding) a.binding;
        layout(b.getRoot());
        assertEquals("人教版一年级上册", b.tvBookName.getText().toString());
        // The first book has two units, and each unit becomes a tab named after it.
        assertEquals(2, b.tabLayout.getTabCount());
        assertEquals("第一单元", b.tabLayout.getTabAt(0).getText().toString());
        View word = find(b.viewPager, "天");
        assertNotNull(word);
        assertNotNull(find(b.viewPager, "金木水火土"));
        word.performClick();
        Intent video = next(a);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // Words opened from a book carry the mode "unit".
        assertEquals("unit", video.getStringExtra(VideoActivity.KEY_MODE));
        assertEquals("天", ((DraftItem) video.getParcelableExtra(VideoActivity.KEY_WORD)).wordName);
        View media = ((View) word.getParent()).findViewById(R.id.icon_media);
        // The media icon stays hidden while the word's practice_count is zero.
        assertEquals(View.GONE, media.getVisibility());
        ContentValues watched = new ContentValues();
        watched.put("practice_count", 1);
        // The database row is changed directly, to stand in for the practice done on the word
        // screen.
        new WordDatabase(WritingApp.context, "words").update(watched, "word_name=?", new String[]{"天"});
        // The returned result makes the book screen reload its rows, so the icon appears on the
        // next layout.
        shadowOf(a).receiveResult(video, Activity.RESULT_OK, null); // back from the word screen
        layout(b.getRoot());
        media = ((View) find(b.viewPager, "天").getParent()).findViewById(R.id.icon_media);
        assertEquals(View.VISIBLE, media.getVisibility());
        b.viewPager.setCurrentItem(1, false);
        // The screen is destroyed to check that the selected unit is saved and restored when the
        // book opens again.
        c.pause().stop().destroy(); // the book reopens on the unit last shown
        BookActivity again = Robolectric.buildActivity(BookActivity.class).setup().get();
        assertEquals(1, ((TabPagerBinding) again.binding).viewPager.getCurrentItem());
    }

    @Test public void selectingABookChangesTheBookShown() {
        BookActivity book = Robolectric.buildActivity(BookActivity.class).setup().get();
        TabPagerBinding b = (TabPagerBinding) book.binding;
        b.btnSelectBook.performClick();
        Intent pick = next(book);
        assertEquals(SelectBookActivity.class.getName(), pick.getComponent().getClassName());
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, pick).setup().get();
        RelativeRecyclerBinding s = (RelativeRecyclerBinding) select.binding;
        layout(s.getRoot());
        // List position 2 is saved as book number 3, so the stored number is one more than the row
        // position.
        s.list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(select.isFinishing());
        assertEquals(3, (int) PrefsHelper.getInstance().getValue("sxs_book_num", 0));
        // The selection result is handed back to the book screen, which then shows the new book
        // and its words.
        shadowOf(book).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        layout(b.getRoot());
        assertEquals("人教版三年级上册", b.tvBookName.getText().toString());
        assertNotNull(find(b.viewPager, "晨"));
    }

    @Test public void dailyPlanSavesTheQuotaAndTaskListKeepsToIt() {
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        idle();
        DailyWordFragment f = (DailyWordFragment) plan.getSupportFragmentManager().findFragmentById(R.id.content_container);
        ConstraintSeekBinding s = (ConstraintSeekBinding) f.binding;
        // Seek bar progress 4 becomes a daily quota of 4 words, and confirming moves on to the
        // main screen.
        s.seekBar.setProgress(4);
        s.confirmButton.performClick();
        assertEquals(MainActivity.class.getName(), next(plan).getComponent().getClassName());
        assertEquals(4, (int) PrefsHelper.getInstance().getValue("sxs_oneday_word_num", 0));

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ConstraintListBinding t = (ConstraintListBinding) task.binding;
        layout(t.getRoot());
        // The task list holds exactly the quota, starting at 天.
        assertEquals(4, t.recyclerView.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = t.recyclerView.findViewHolderForAdapterPosition(0);
        // A child view of the first row, found by its raw id, opens that word's video in task
        // mode.
        first.itemView.findViewById(2131231403).performClick();
        Intent video = next(task);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("task", video.getStringExtra(VideoActivity.KEY_MODE));
        assertEquals("天", ((DraftItem) video.getParcelableExtra(VideoActivity.KEY_WORD)).wordName);
    }

    @Test public void weakWordsListsLowScoresWeakestFirstAndRoutesByPracticeFlags() {
        ActivityController<StrongActivity> emptyAtFirst = Robolectric.buildActivity(StrongActivity.class).setup();
        StrongActivity empty = emptyAtFirst.get();
        RelativeFrameBinding e = (RelativeFrameBinding) empty.binding;
        // With no weak words the empty layout shows, and its button sends the user to the camera
        // screen.
        assertEquals(View.VISIBLE, e.emptyLayout.getVisibility());
        e.practiceBtn.performClick();
        assertEquals(CameraActivity.class.getName(), next(empty).getComponent().getClassName());

        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        ContentValues v = new ContentValues();
        // The same ContentValues is reused, so 地 gets only a score. 南 gets the lower score plus
        // the reserve1 flag.
        v.put("practice_score", "70");
        db.update(v, "word_name=?", new String[]{"地"});
        v.put("practice_score", "50");
        v.put("reserve1", "2"); // last camera score under 80
        db.update(v, "word_name=?", new String[]{"南"});
        // Pausing and resuming makes the screen reload, which swaps the empty layout for the list.
        emptyAtFirst.pause().resume(); // back from practice with weak words now
        assertEquals(View.VISIBLE, e.recyclerView.getVisibility());
        assertEquals(View.GONE, e.emptyLayout.getVisibility());
        assertEquals(2, e.recyclerView.getAdapter().getItemCount());
        StrongActivity a = Robolectric.buildActivity(StrongActivity.class).setup().get();
        RelativeFrameBinding b = (RelativeFrameBinding) a.binding;
        layout(b.getRoot());
        assertEquals(2, b.recyclerView.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = b.recyclerView.findViewHolderForAdapterPosition(0);
        // Rows are sorted weakest first, so 南 (50) comes before 地 (70).
        assertNotNull(find(first.itemView, "南"));
        // 南 has reserve1 set, so it opens the camera in strong mode. 地 has no flag, so it opens
        // the video in strong mode, with the whole weak list attached.
        first.itemView.performClick();
        Intent camera = next(a);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("strong", camera.getStringExtra("mode"));
        b.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = next(a);
        assertEquals("strong", video.getStringExtra(VideoActivity.KEY_MODE));
        assertEquals("地", ((DraftItem) video.getParcelableExtra(VideoActivity.KEY_WORD)).wordName);
        assertEquals(2, video.getParcelableArrayListExtra(VideoActivity.KEY_WORD_LIST).size());
    }
}
