/*
 * Runs the word practice screen under Robolectric against an in-process stub server: each test
 * opens VideoActivity with one word and, optionally, a word list, then waits for the word's data
 * to load. It then acts on the binding's views and checks the screen's fields, its toasts and the
 * words database. Setup starts the server on a port the system picks and stores its base URL in
 * the writing.server property before the screen opens; teardown stops the server. The helpers fire
 * surface callbacks the host would send, replay strokes as touch events, and let the main looper
 * and background work run until a condition holds.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.ui.activity.VideoActivity;
import com.dramevan.writing.ui.view.DoodleView;

import app.database.WordDatabase;
import app.download.AssetCopier;
import app.model.draft.DraftItem;
import app.ui.binding.ActivityVideoBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** The word screen (stroke animation, pinyin, writing board, lesson video, next word, favourite). */
@RunWith(RobolectricTestRunner.class)
public class WordPracticeTest {
    Server server;

    @Before public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so each test gets its own server.
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        common.helper.AppHelper.saveUser(null, true); // logged out: the current user outlives a test
        AssetCopier.updateCourseDb();
    }

    @After public void tearDown() {
        server.stop();
    }

    @Test public void wordScreenShowsPinyinPlaysVideoTakesWritingAndMovesOn() throws Exception {
        // With no list given, the screen still finds a next word itself; the list test below shows
        // the other case.
        VideoActivity screen = open(word(7, "一"), null);
        ActivityVideoBinding b = (ActivityVideoBinding) screen.binding;
        assertEquals("yī", b.pinyinText.getText().toString());
        assertEquals(View.VISIBLE, b.pinyinText.getVisibility());
        assertTrue(screen.nextWord != null && b.nextButton.isEnabled());
        waitFor(() -> b.voiceButton.getVisibility() == View.VISIBLE);
        // The voice file is named after the tone-numbered pinyin (yi1 for yī).
        assertTrue(new java.io.File((String) b.voiceButton.getTag(2131231274)).getName().equals("yi1.bin"));

        // Robolectric never makes the texture available, so the listener is called by hand; the
        // player gets its media item only after this call.
        b.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // word() gives an example host, but the player must load the path from the stub server, so
        // the screen replaces the host with the writing.server address.
        assertEquals(server.baseUrl() + "/app/writing/video/7.mp4",
                screen.player.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        b.playButton.performClick();
        assertTrue(screen.isPlaying && screen.player.exoPlayer.getPlayWhenReady());
        b.playButton.performClick();
        assertFalse(screen.isPlaying || screen.player.exoPlayer.getPlayWhenReady());

        prepareBoard(b.doodleView);
        // "一" has a single stroke, so tracing it finishes the character and the practice count and
        // time are written.
        trace(b.doodleView, b.doodleView.character.strokes.get(0).points);
        assertEquals(1, b.doodleView.strokeIndex);
        assertEquals("1", column("一", "practice_count"));
        assertNotNull(column("一", "practice_time"));

        b.nextButton.performClick();
        assertEquals("二", screen.currentWord.wordName);
        waitFor(() -> "èr".equals(b.pinyinText.getText().toString()));
        assertEquals(2, b.doodleView.character.strokes.size());
        // The stroke animation starts once its surface exists (last: its frames never end under the host's clock).
        b.strokeShowView.surfaceCreated(b.strokeShowView.getHolder());
        b.strokeShowView.surfaceChanged(b.strokeShowView.getHolder(), 0, b.strokeShowView.getWidth(), b.strokeShowView.getHeight());
        // The word task is run directly, which starts one animator per stroke of "二" (2).
        screen.wordTask.run();
        assertTrue(b.strokeShowView.running && b.strokeShowView.animatorIds.size() == 2);
    }

    @Test public void strokesOutOfOrderCountHintsThenTheRightOrderFinishes() throws Exception {
        VideoActivity screen = open(word(3, "人"), null);
        ActivityVideoBinding b = (ActivityVideoBinding) screen.binding;
        prepareBoard(b.doodleView);
        // Tracing the second stroke first is rejected: the index stays at 0, one hint is counted
        // and shown, and nothing is written to the database.
        trace(b.doodleView, b.doodleView.character.strokes.get(1).points);
        assertEquals(0, b.doodleView.strokeIndex);
        assertEquals(View.VISIBLE, b.hintText.getVisibility());
        assertTrue(b.hintText.getText().toString().contains("提示 1 次"));
        assertEquals("0", column("人", "practice_count"));

        trace(b.doodleView, b.doodleView.character.strokes.get(0).points);
        trace(b.doodleView, b.doodleView.character.strokes.get(1).points);
        // Traced in order, both strokes finish the character and the hint is hidden. reserve0 ends
        // at "1", the same as the hints given for this word.
        assertEquals(2, b.doodleView.strokeIndex);
        assertEquals(View.GONE, b.hintText.getVisibility());
        assertEquals("1", column("人", "practice_count"));
        assertEquals("1", column("人", "reserve0"));
    }

    @Test public void favouriteWhenLoggedOutAsksForLogin() throws Exception {
        // Login is needed for a favourite, and setUp has logged the user out, so the click only
        // shows a toast.
        VideoActivity screen = open(word(7, "一"), null);
        ActivityVideoBinding b = (ActivityVideoBinding) screen.binding;
        b.favoriteButton.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFavorite);
        assertEquals("0", column("一", "favorite"));
    }

    @Test public void nextWordFollowsTheGivenListAndStopsAtItsEnd() throws Exception {
        ArrayList<DraftItem> list = new ArrayList<>();
        list.add(word(3, "人"));
        list.add(word(1, "天"));
        VideoActivity screen = open(list.get(0), list);
        ActivityVideoBinding b = (ActivityVideoBinding) screen.binding;
        assertEquals("天", screen.nextWord.wordName);
        b.nextButton.performClick();
        assertEquals("天", screen.currentWord.wordName);
        waitFor(() -> "tiān".equals(b.pinyinText.getText().toString()));
        // "天" is the last item in the given list, so the next button is turned off.
        assertFalse(b.nextButton.isEnabled());
    }

    @Test public void noWordGivenShowsToastAndCloses() {
        // The intent has no KEY_WORD, so the screen has no word to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra(VideoActivity.KEY_MODE, "course");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("没有发现生字", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    static DraftItem word(int id, String name) {
        DraftItem w = new DraftItem();
        w.id = id;
        w.wordName = name;
        // The host is only an example; the screen must swap it for the stub server's address (see
        // the first test).
        w.videoUrl = "https://www.app-server.example/app/writing/video/" + id + ".mp4";
        return w;
    }

    static VideoActivity open(DraftItem word, ArrayList<DraftItem> list) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoActivity.KEY_MODE, "course").putExtra(VideoActivity.KEY_WORD, word)
                .putExtra(VideoActivity.KEY_WORD_POSITION, 0).putParcelableArrayListExtra(VideoActivity.KEY_WORD_LIST, list);
        // setup() takes the activity through create, start and resume. The wait below blocks until
        // the board is visible and the pinyin text is filled in, which marks the word as loaded.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ActivityVideoBinding b = (ActivityVideoBinding) screen.binding;
        waitFor(() -> b.doodleView.getVisibility() == View.VISIBLE && b.pinyinText.getText().length() > 0);
        return screen;
    }

    /** The host fires a SurfaceView's callbacks (the stroke animation's and the board's) when its surface exists; Robolectric has none. */
    static void prepareBoard(DoodleView board) {
        board.surfaceCreated(board.getHolder());
        board.surfaceChanged(board.getHolder(), 0, board.getWidth(), board.getHeight());
        // A zero width would leave the board with no layout size, so the scale and padding used by
        // trace would not match real screen positions.
        assertTrue(board.getWidth() > 0);
    }

    /** A finger along a stroke's median (character space: 1024 units, y up), in small steps. */
    static void trace(DoodleView board, List<Point> median) {
        float s = board.positioner.scale;
        int pad = board.positioner.padding;
        long t = SystemClock.uptimeMillis();
        List<float[]> xy = new ArrayList<>();
        for (int i = 0; i < median.size(); i++) {
            Point p = median.get(i), q = i + 1 < median.size() ? median.get(i + 1) : p;
            // Each segment is split into 8 steps, and the last point is added once. A median of 3
            // points gives 8 + 8 + 1 = 17 touch points.
            for (int k = 0; k < (q == p ? 1 : 8); k++) {
                float x = p.x + (q.x - p.x) * k / 8f, y = p.y + (q.y - p.y) * k / 8f;
                // y is flipped against 896 and then scaled and padded. For example, the point
                // (512, 384) maps to (512·s + pad, 512·s + pad).
                xy.add(new float[]{x * s + pad, (896 - y) * s + pad});
            }
        }
        for (int i = 0; i < xy.size(); i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE. A one-point median
            // yields only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events share the down time t and are spaced 16 ms apart.
            board.onTouchEvent(MotionEvent.obtain(t, t + i * 16, action, xy.get(i)[0], xy.get(i)[1], 0));
        }
        // Running the main looper lets posted work (hint, database writes) finish before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String column(String wordName, String column) {
        // A new database is opened for each read and its helper is closed in finally. Values come
        // back as strings, so counts are compared as "1", and a missing word gives "no row".
        WordDatabase db = new WordDatabase(WritingApp.context, "words");
        try (Cursor c = db.query(new String[]{column}, "word_name=?", new String[]{wordName}, null)) {
            return c.moveToFirst() ? c.getString(0) : "no row";
        } finally {
            db.dbHelper.close();
        }
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds: each round runs the main looper, then sleeps 50 ms so background
        // threads can make progress, for about 5 s in all.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last check after the loop, so a condition met on the final round still passes.
        assertTrue("not reached in 5 s", done.call());
    }
}
