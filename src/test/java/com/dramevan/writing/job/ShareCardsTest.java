/*
 * Checks three share screens against a local Server. Two cards are reached from MainActivity: the
 * calendar card and the task card. The score share is opened directly with a rendered photo. start
 * saves a logged-in user before MainActivity launches, so the cards show the nickname and one
 * practised day. follow turns the next intent MainActivity started into a running activity. Each
 * test taps the chat share, expecting the not-installed toast, then taps save and counts gallery
 * images through the MediaStore.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.CardShareActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.ShareActivity;
import com.dramevan.writing.ui.activity.TaskShareActivity;

import app.ocr.CaptureState;
import app.ui.binding.CardShareBinding;
import app.ui.binding.ShareBinding;
import app.writing.common.databinding.TaskShareBinding;
import common.helper.AppHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Server;

/** The share cards — the calendar's card (home "save" button) and the home task-share tile's card. */
@RunWith(RobolectricTestRunner.class)
public class ShareCardsTest {
    private Server server;
    private MainActivity main;

    @Before public void start() throws Exception {
        // Port 0 lets the server take a free port; its base URL reaches the app through a system
        // property, which must be set before MainActivity starts.
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        User user = new User(); // as LoginImpl saves a user the server accepted
        user.setUserId("42");
        user.setNickName("小明");
        AppHelper.saveUser(user, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the start records today
        idle();
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // and the share taps below expect the app's not-installed toast for that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // WeChat is not installed
    }

    @After public void stop() {
        AppHelper.currentUser = null;
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Images the app has saved to the gallery. */
    private static int saved() {
        // Counts every image row under external storage; images written by a share attempt are
        // counted as well as those written by save.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Idles first so a click posted to the main looper has started its activity, asserts the
     * target class, then builds that activity from the same intent so its extras carry over.
     */
    private <T extends android.app.Activity> T follow(Class<T> type) {
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test public void theCalendarCardShowsNameAndDaysAndSaves() {
        // The calendar image is opened first; the save button is tapped only after it.
        main.findViewById(R.id.home_calendar_image).performClick();
        idle();
        main.findViewById(R.id.homeSaveButton).performClick();
        CardShareActivity card = follow(CardShareActivity.class);
        CardShareBinding view = card.binding;
        assertEquals("小明", view.nicknameText.getText().toString());
        assertEquals("已练字1天", view.practiceDaysText.getText().toString());
        view.wechatText.performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        view.saveImageText.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved()); // the shared copy and the saved one
    }

    @Test public void theTaskCardShowsNameAndDaysAndSaves() {
        main.findViewById(R.id.home_task_share_tile).performClick();
        TaskShareActivity card = follow(TaskShareActivity.class);
        TaskShareBinding view = card.binding;
        assertEquals("小明", view.nicknameText.getText().toString());
        assertEquals("坚持练字1天", view.dayCountText.getText().toString());
        view.shareRow.performClick(); // moments
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        view.saveButton.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved()); // the shared copy and the saved one
    }

    /** The score share (as EvaluationPreviewFragment's share opens it): every button a user can tap works. */
    @Test public void theScoreShareButtonsSaveShareAndClose() throws Exception {
        // ShareActivity takes its image from CaptureState.resultBitmap, so it is set before the
        // activity is built.
        CaptureState.getInstance().resultBitmap = ScanScoreShareTest.photo("大");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(main, ShareActivity.class).putExtra("score", 88)).setup().get();
        ShareBinding view = (ShareBinding) share.binding;
        assertEquals("88", view.score.getText().toString());
        assertEquals("小明", view.nickname.getText().toString());
        view.icon.performClick(); // no case for it: must not throw
        view.labelD.performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        view.labelB.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved());
        // cancel must finish the activity.
        view.cancel.performClick();
        assertTrue(share.isFinishing());
    }
}
