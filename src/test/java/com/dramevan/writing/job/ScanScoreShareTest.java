/*
 * Drives the photo-to-score flow end to end under Robolectric. confirm checks that
 * CameraActivity's album tap starts a pick, then places a rendered photo in the CaptureState
 * singleton and launches PreviewActivity, whose confirm button starts scoring. The first test
 * waits on the main looper until per-character results appear. It then saves a creation, counted
 * by a query on the creations table, shares it, taps one character for its detail report and goes
 * back. The second test checks that a blank photo is refused. The controller field and the static
 * AppHelper.currentUser are the state tearDown resets after each test.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.ui.activity.PreviewActivity;
import com.dramevan.writing.ui.activity.ShareActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.core.main.databinding.ActivityCameraBinding;
import app.database.CreationDatabase;
import app.ocr.CaptureState;
import app.ui.binding.FrameFormBinding;
import app.ui.binding.LottieAnimationBinding;
import app.ui.fragment.EvaluationPreviewFragment;
import common.helper.AppHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A photo of handwriting (the gallery pick result) → OCR → scores → detail report → save / share. */
@RunWith(RobolectricTestRunner.class)
public class ScanScoreShareTest {
    /**
     * Held so tearDown can pause, stop and destroy the PreviewActivity that confirm built; it
     * stays null if confirm fails before building it, hence the null check there.
     */
    private ActivityController<PreviewActivity> controller;

    @After public void tearDown() {
        // currentUser is static, so the user set by the first test would otherwise carry over into
        // later tests.
        AppHelper.currentUser = null;
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A photo of the given characters in a row, drawn with a CJK font from Debian. */
    static Bitmap photo(String text) throws Exception {
        // Headless mode lets AWT draw without a display; it has to be set before the first AWT
        // image is created below.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 450);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The font comes from a fixed system path; createFont throws if the file is absent, which
        // fails the test before any activity opens. At size 110 each glyph fits inside its
        // 140-pixel slot.
        g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc")).deriveFont(110f));
        // Each character is drawn on its own at x = 40 + 140·i on baseline y = 240, so four
        // characters land at x = 40, 180, 320 and 460, all inside the 600-pixel width; an empty
        // string draws nothing and leaves a white page.
        for (int i = 0; i < text.length(); i++) g.drawString(text.substring(i, i + 1), 40 + 140 * i, 240);
        g.dispose();
        // The AWT image reaches Android through a PNG temp file because BitmapFactory decodes from
        // a file path, not from a BufferedImage.
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Polls done for up to millis ms. Each round advances the main looper clock by 20 ms, so
     * posted and delayed tasks run, and sleeps 20 ms of real time, so background threads progress.
     * A final idle runs anything posted in the last round before the assertion.
     */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A tap on the camera's album view starts the gallery pick; the picked photo is left in CaptureState (as
     *  CameraActivity's pick result does) for PreviewActivity; the user confirms. */
    private PreviewActivity confirm(String text) throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("mode", "home")).setup().get();
        ((ActivityCameraBinding) camera.binding).bottomImage.performClick();
        // The tap must have started an activity for result; the test checks its action and request
        // code 16 but never delivers a result, setting the photo directly instead.
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(16, pick.requestCode);
        // release clears whatever an earlier run left in the singleton before the fields are set;
        // PreviewActivity takes its bitmap from here, not from the intent.
        CaptureState.getInstance().release();
        CaptureState.getInstance().aspectRatioType = CaptureState.AspectRatioType.RATIO_NONE;
        CaptureState.getInstance().imageBitmap = photo(text);
        controller = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("selectPic", true)).setup();
        PreviewActivity activity = controller.get();
        // The confirm tap starts scoring, which finishes asynchronously, so callers must wait for
        // the result fragment.
        activity.viewBinding.tertiaryButton.performClick();
        return activity;
    }

    /**
     * Opens a fresh CreationDatabase on each call, so the count reflects rows written since the
     * last call and can be polled inside waitFor.
     */
    private static int creations() {
        CreationDatabase db = new CreationDatabase(RuntimeEnvironment.getApplication(), "creations");
        try (Cursor c = db.dbHelper.getReadableDatabase().rawQuery("select count(*) from creations", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test public void aPhotoIsScoredPerCharacterThenReportedSavedAndShared() throws Exception {
        PreviewActivity activity = confirm("大小山水");
        // Up to 90 s, because recognition and scoring run off the main thread and the looper must
        // be pumped until the result fragment holds its keyWordInfos.
        waitFor(() -> activity.resultFragment != null && activity.resultFragment.keyWordInfos != null, 90_000);
        EvaluationPreviewFragment result = activity.resultFragment;
        FrameFormBinding view = (FrameFormBinding) result.binding;
        assertEquals(4, result.keyWordInfos.length);
        // Only the first two characters must reach a mark of 80; the other two are only counted.
        for (int i = 0; i < 2; i++) // 大 and 小, well formed, are characters the feature data holds
            assertTrue(result.keyWordInfos[i].mark + "", result.keyWordInfos[i].mark >= 80);
        // The caption must show the first entry's totalScore, compared after trimming.
        assertEquals(String.valueOf(result.keyWordInfos[0].totalScore), view.caption.getText().toString().trim());
        assertEquals(View.VISIBLE, view.badge.getVisibility());

        // a logged-in user saves it as a creation, then shares it
        User user = new User();
        // Saving needs a logged-in user; a user with only an ID is set directly instead of going
        // through login.
        user.userId = "7";
        AppHelper.currentUser = user;
        // The count is read first, so the wait requires exactly one new row.
        int before = creations();
        view.footerButton.performClick();
        waitFor(() -> creations() == before + 1, 5_000);
        view.actionButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(result.keyWordInfos[0].totalScore, share.getIntExtra("score", -1));

        // tap the second character: its detail report opens
        List<Point> box = EvaluationPreviewFragment.ocrResults.get(1).getPoints();
        // Maps the midpoint of box points 0 and 2 from bitmap pixels to view pixels by scaling
        // with view size over bitmap size; for example, x values 180 and 280 in a 600-wide bitmap
        // shown 300 wide give 230 × 300 / 600 = 115.
        float x = (box.get(0).x + box.get(2).x) / 2f * view.rowIcon.getWidth() / result.sourceBitmap.getWidth();
        float y = (box.get(0).y + box.get(2).y) / 2f * view.rowIcon.getHeight() / result.sourceBitmap.getHeight();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same spot form a tap; the idle afterwards lets the
        // posted click handling run.
        view.rowIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.rowIcon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.detailShown);
        assertTrue(activity.detailFragment.isAdded());
        assertEquals(result.keyWordInfos[1], activity.detailFragment.keyInfo);

        // Back: the scored page is shown again
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // About 2 s of real time, idling every 50 ms, gives any late scoring task a chance to
        // post; the caption must still show the same score afterwards.
        for (int i = 0; i < 40; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); } // no stray re-score
        assertTrue(result.isVisible());
        assertEquals(String.valueOf(result.keyWordInfos[0].totalScore), view.caption.getText().toString().trim());
    }

    /** A blank page fails the levelness check before any OCR runs; confirm can be tapped again. */
    @Test public void aPhotoWithNoCharactersIsRefused() throws Exception {
        // An empty string yields a white page, which is refused before recognition runs.
        PreviewActivity activity = confirm("");
        LottieAnimationBinding view = activity.viewBinding;
        assertEquals(View.VISIBLE, view.panel.getVisibility());
        assertEquals("拍摄图片错误", view.message.getText().toString());
        // The button stays clickable after the refusal, so confirm can be tried again.
        assertTrue(view.tertiaryButton.isClickable());
    }
}
