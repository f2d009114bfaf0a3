/*
 * Tests the home calendar and the Mine tab of MainActivity through their views. Before each test a
 * local server starts, the cached api objects and DatabaseHelper statics are cleared, and a null
 * user is saved with persist, so each test starts logged out. Tests that need a user call logIn,
 * which saves one directly without the server. Data is seeded by writing to the creations and
 * words databases, then MainActivity is built, the pager switched and views clicked. RecyclerViews
 * are measured and laid out by hand so they have child views to click.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import com.dramevan.writing.ui.activity.ShareActivity;
import app.ui.binding.ShareBinding;
import java.io.ByteArrayOutputStream;
import org.robolectric.RuntimeEnvironment;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.LoginActivity;
import java.time.Duration;
import app.database.CreationDatabase;
import app.database.DatabaseHelper;
import app.database.WordDatabase;
import app.ui.binding.TabToolbarBinding;
import app.ui.fragment.CreationFragment;
import app.ui.fragment.FavoriteWordsFragment;
import app.ui.fragment.MineFragment;
import app.ui.fragment.PracticeRecordFragment;
import common.helper.AppHelper;
import org.robolectric.shadows.ShadowToast;
import com.dramevan.writing.R;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.view.CalendarView;
import com.dramevan.writing.ui.view.MonthView;
import java.util.Calendar;
import app.ui.binding.CalendarHomeBinding;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class HomeMineTest {
    private Server server;

    @Before public void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        app.login.impl.LoginImpl.api = null; // built again for this server
        app.login.api.LoginManager.api = null;
        DatabaseHelper.instance = null; // process-wide singletons; each test has a new app
        DatabaseHelper.database = null;
        // Sets currentUser to null and writes empty strings to the four stored user keys.
        AppHelper.saveUser(null, true);
    }

    @After public void stopServer() {
        server.stop();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openCalendar() {
        // setup carries the activity through create, start and resume. Idling before and after the
        // click lets posted work finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.home_calendar_image).performClick();
        idle();
        return activity;
    }

    /** The app's start records today as a practised day; Home's calendar shows it checked. */
    @Test public void homeCalendarShowsTodayChecked() {
        MainActivity activity = openCalendar();
        CalendarHomeBinding binding = (CalendarHomeBinding) activity.binding;
        Calendar now = Calendar.getInstance();
        // The title is the current year and month followed by 年 and 月, months counted from 1. The
        // day counter reads 1, and today's cell on the current page is selected.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", binding.monthText.getText().toString());
        assertEquals("1", binding.dayCountText.getText().toString());
        CalendarView calendar = binding.calendarView;
        MonthView page = calendar.monthAdapter.views.get(calendar.currentPosition);
        assertTrue(page.findDayView(now.get(Calendar.DAY_OF_MONTH)).isSelected());
    }

    @Test public void nextAndPrevMonthMoveThePageAndTitle() {
        MainActivity activity = openCalendar();
        CalendarHomeBinding binding = (CalendarHomeBinding) activity.binding;
        // The page at open is the current month. One next moves to page+1 and a title computed
        // with Calendar.add, which rolls the year over in December. Two prevs from there land on
        // page-1.
        int page = binding.calendarView.currentPosition;
        binding.nextButton.performClick();
        idle();
        assertEquals(page + 1, binding.calendarView.getCurrentItem());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", binding.monthText.getText().toString());
        binding.prevButton.performClick();
        binding.prevButton.performClick();
        idle();
        assertEquals(page - 1, binding.calendarView.getCurrentItem());
    }

    /**
     * Persists user 42 with a nickname, as a completed login would, without any server call.
     */
    private static void logIn() { // as LoginImpl does once the server accepts the user
        User user = new User();
        user.setUserId("42");
        user.setNickName("小明");
        AppHelper.saveUser(user, true);
    }

    private static void saveCreation(String caption) { // as EvaluationPreviewFragment's save
        CreationDatabase db = new CreationDatabase(WritingApp.context, "creations");
        ContentValues values = new ContentValues();
        values.put("creations_score", caption);
        // The time is stored as a millisecond string and the cover as three bytes. The data is a
        // 60x40 PNG, which the share test later expects to show with a 1.5 aspect ratio.
        values.put("creations_time", "1700000000000");
        values.put("creations_cover", new byte[]{1, 2, 3});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        values.put("creations_data", png.toByteArray());
        // The insert is made while holding CreationDatabase.LOCK, so it cannot interleave with
        // other code synchronized on that lock.
        synchronized (CreationDatabase.LOCK) {
            db.dbHelper.getWritableDatabase().insert(db.tableName, null, values);
        }
        db.dbHelper.close();
    }

    /**
     * Counts stored creations by querying only the _id column.
     */
    private static int creationCount() {
        CreationDatabase db = new CreationDatabase(WritingApp.context, "creations");
        Cursor cursor = db.query(new String[]{"_id"}, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        db.dbHelper.close();
        return n;
    }

    private static void layOut(View view) {
        // An exact 1000x1000 measure and layout makes the RecyclerView create and bind child views
        // for its items; without it getChildAt returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
    }

    /**
     * The controller is kept so a test can pause and resume the same activity later.
     */
    private ActivityController<MainActivity> main;

    private MainActivity openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ((CalendarHomeBinding) activity.binding).pager.setCurrentItem(1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** Mine shows the counters and the creations; selected ones are deleted from list and DB. */
    @Test public void mineDeletesSelectedCreations() {
        logIn();
        saveCreation("天 92");
        saveCreation("地 80");
        MainActivity activity = openMine();
        MineFragment mine = (MineFragment) activity.fragments.get(1);
        TabToolbarBinding header = (TabToolbarBinding) mine.binding;
        assertEquals("1", header.tabOneText.getText().toString()); // days used: today, from the start
        assertEquals("小明", header.titleText.getText().toString());
        CreationFragment creations = (CreationFragment) mine.pages.get(0);
        RecyclerView grid = creations.getView().findViewById(R.id.itemList);
        layOut(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A long press and then a click on the same first item leave exactly one creation
        // selected, as the bar text shows.
        grid.getChildAt(0).performLongClick();
        layOut(grid); // the grid redraws between the two touches
        grid.getChildAt(0).performClick();
        idle();
        CalendarHomeBinding bar = (CalendarHomeBinding) activity.binding;
        assertEquals("已选 1 个作品", bar.selectedText.getText().toString());
        // Delete removes the selected creation from the database (one left) and from the adapter,
        // and hides the edit bar.
        bar.deleteButton.performClick();
        idle();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, creationCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, bar.editBar.getVisibility());
    }

    /** A tapped creation opens in the share screen; selected ones are saved to the gallery. */
    @Test public void mineOpensAndSavesCreations() {
        logIn();
        saveCreation("天 92");
        saveCreation("地 80");
        MainActivity activity = openMine();
        CreationFragment creations = (CreationFragment) ((MineFragment) activity.fragments.get(1)).pages.get(0);
        RecyclerView grid = creations.getView().findViewById(R.id.itemList);
        layOut(grid);
        grid.getChildAt(1).performClick(); // newest first: the second is the first saved
        // The tap starts ShareActivity. Its intent is used to build that screen, whose score text
        // is the first saved caption.
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        ShareBinding view = (ShareBinding) Robolectric.buildActivity(ShareActivity.class, open).setup().get().binding;
        assertEquals("天 92", view.score.getText().toString());
        layOut(view.getRoot()); // Glide loads the image once the view has a size
        // Polls for up to five seconds of wall time. Glide loads off the main thread and delivers
        // on the main looper, so each round idles.
        for (long end = System.currentTimeMillis() + 5000; view.shareImage.getDrawable() == null && System.currentTimeMillis() < end; ) idle();
        android.graphics.drawable.Drawable image = view.shareImage.getDrawable(); // the stored 60x40 image, scaled
        // 60 / 40 = 1.5, allowed 0.05 either way after scaling.
        assertEquals(1.5, (double) image.getIntrinsicWidth() / image.getIntrinsicHeight(), 0.05);
        // Selecting both creations and pressing save writes two images to MediaStore and shows the
        // saved toast.
        grid.getChildAt(0).performLongClick();
        layOut(grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        ((CalendarHomeBinding) activity.binding).creationSaveButton.performClick();
        idle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test public void loggedOutMineOpensLogin() {
        MainActivity activity = openMine();
        MineFragment mine = (MineFragment) activity.fragments.get(1);
        ((TabToolbarBinding) mine.binding).titleText.performClick();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Words marked in the DB (as VideoActivity's favourite button and ScoreDrawTask do) show in Mine. */
    @Test public void favouriteAndPractisedWordsShowInMine() {
        logIn();
        ContentValues practised = new ContentValues();
        practised.put("practice_count", 1);
        practised.put("practice_time", "2026-03-05 10:00:00");
        ContentValues favourite = new ContentValues();
        favourite.put("favorite", 1);
        MainActivity activity = openMine(); // Main's start installs the bundled word DB
        // The marks are written after Main has started, so the tab's first load sees none. The
        // pause and resume below make it read them.
        markWord("地", practised);
        markWord("天", favourite);
        main.pause().resume(); // back from the practice screen
        MineFragment mine = (MineFragment) activity.fragments.get(1);
        TabToolbarBinding header = (TabToolbarBinding) mine.binding;
        // The second counter reads 1. The favourites tab then lists only 天, and the record tab
        // only 地.
        assertEquals("1", header.tabTwoText.getText().toString());
        header.tabLayout.getTabAt(1).select();
        idle();
        FavoriteWordsFragment favourites = (FavoriteWordsFragment) mine.pages.get(1);
        assertEquals(1, favourites.words.size());
        assertEquals("天", favourites.words.get(0).wordName);
        header.tabLayout.getTabAt(2).select();
        idle();
        PracticeRecordFragment records = (PracticeRecordFragment) mine.pages.get(2);
        assertEquals(1, records.words.size());
        assertEquals("地", records.words.get(0).wordName);
    }

    /**
     * Updates every row with this word name; the row count is not checked.
     */
    private static void markWord(String word, ContentValues values) {
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        db.update(values, "word_name=?", new String[]{word});
        db.dbHelper.close();
    }
}
