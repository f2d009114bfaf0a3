/*
 * Robolectric tests for the VIP purchase, the app update download and install, and the
 * data-version check at start-up, all run against a stub server. Each test starts its own server
 * and publishes its base URL in the "writing.server" system property. It also clears the static
 * downloader and login API instances, and after the test it removes sticky EventBus events. The
 * step helpers log a user in with an SMS code, run the version check, open the update screen and
 * open settings. The waitFor and idle helpers pump the main looper so that callbacks from
 * background threads can run.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.account.ui.SettingFragment;
import app.download.DownloadUtils;
import app.login.api.LoginManager;
import app.login.impl.LoginImpl;
import app.ocr.VersionChecker;
import app.prefs.PrefsHelper;
import app.ui.dialog.VipPayDialog;
import app.update.download.ApkDownloader;
import app.writing.core.binding.ActivityOpenVipBinding;
import com.dramevan.writing.R;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.OpenVipActivity;
import com.dramevan.writing.ui.activity.SettingActivity;
import com.dramevan.writing.ui.activity.VersionInfoActivity;
import com.google.gson.Gson;
import common.helper.AppHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Server;

/** VIP purchase, app update and the data update check, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class VipUpdateTest {
    /**
     * Raw view id of the update screen's action button, looked up with findViewById. Tests click
     * it to start, pause and resume the download, and read its label for the file size.
     */
    private static final int ACTION_BUTTON = 2131230981;
    private Server server;

    @Before public void startServer() throws Exception {
        // The stub server is started fresh for every test, and its address is set before any API
        // object is built in the test.
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        // These statics are cleared so objects built in an earlier test, which pointed at that
        // test's server, are not reused here.
        ApkDownloader.instance = null;
        LoginImpl.api = null;
        LoginManager.api = null;
        // Each test's app has its own files folder; FileProvider keeps the first one's roots.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After public void stopServer() {
        // Sticky events are delivered again to every new subscriber, so a pay result left over
        // from one test would reach the next test's VIP screen when it registers.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    // ---- VIP purchase ----

    @Test public void vipPurchasePaidByWeChatShowsMember() throws Exception {
        // Each test signs in a different phone number, so paid state recorded on the server for
        // one user cannot show up in another test.
        User user = logIn("13800000001");
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        ActivityOpenVipBinding screen = (ActivityOpenVipBinding) vip.binding;
        // Waits until the fetched prices fill the third price slot, so the pay click acts on
        // loaded prices and not on an empty screen.
        waitFor(() -> screen.conf3Price.getText().length() > 0);
        vip.findViewById(R.id.pay_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipPayDialog);
        ((VipPayDialog) ShadowDialog.getLatestDialog()).binding.actionButton.performClick();
        // This toast shows that the pay request ran as far as the payment client; no real payment
        // completes in the test environment.
        waitFor(() -> "WeChatPay msg =WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));

        // The payment is simulated in two steps: the server records the user as paid, then a
        // sticky result with code 1 is posted the way the pay callback would post it.
        server.markPaid(user.getUserId(), 30);
        EventBus.getDefault().postSticky(new JsonResult(1, "wx_pay", ""));
        waitFor(() -> screen.expireText.getText().toString().endsWith("到期"));
        assertTrue(AppHelper.currentUser.getValidate().length() > 0);
        // The screen removes the sticky result once it has handled it, so the result is not
        // replayed when the screen opens again.
        assertNull(EventBus.getDefault().getStickyEvent(JsonResult.class));
    }

    @Test public void cancelledWeChatPayKeepsUserUnpaid() throws Exception {
        logIn("13800000002");
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        // A result code of -2 with a message: the screen shows the message as a toast and
        // refreshes nothing.
        EventBus.getDefault().postSticky(new JsonResult(-2, "wx_pay", "用户取消"));
        // A fixed wait is used here because success means nothing changes; the wait gives any
        // unwanted refresh time to show up.
        idle(500);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((ActivityOpenVipBinding) vip.binding).expireText.getText().toString());
        assertEquals("", AppHelper.currentUser.getValidate());
    }

    // ---- app update ----

    @Test public void appUpdateDownloadsChecksMd5AndInstalls() throws Exception {
        VersionInfoActivity screen = openUpdate(checkVersion());
        screen.findViewById(ACTION_BUTTON).performClick();
        // Success means the downloaded file ends up as installVersion.apk in apkDir, its digest
        // matches the bean's md5, and an install intent is started for it.
        Intent install = waitForInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(ApkDownloader.apkDir, "installVersion.apk");
        assertEquals(screen.downloadBean.getApk().get(0).getMd5(), DownloadUtils.fileMd5(apk.getPath()));
    }

    @Test public void wrongMd5IsNotInstalled() throws Exception {
        DownloadBean bean = checkVersion();
        // The expected checksum is replaced so that it disagrees with the digest of the served
        // file.
        bean.getApk().get(0).md5 = "00000000000000000000000000000000";
        VersionInfoActivity screen = openUpdate(bean);
        screen.findViewById(ACTION_BUTTON).performClick();
        // On a mismatch the downloader goes back to NORMAL without starting an install. Both the
        // final apk and the partial file at apkPath are deleted.
        waitFor(() -> screen.downloadManager.state == ApkDownloader.DownloadState.NORMAL);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(ApkDownloader.apkDir, "installVersion.apk").exists());
        assertFalse(new File(ApkDownloader.apkPath).exists());
    }

    @Test public void pauseThenResumeContinuesFromDownloadedLength() throws Exception {
        VersionInfoActivity screen = openUpdate(checkVersion());
        ApkDownloader downloader = screen.downloadManager;
        View button = screen.findViewById(ACTION_BUTTON);
        // The first click starts the download and the second pauses it at once, before the
        // background fetch can finish.
        button.performClick();
        button.performClick();
        assertEquals(ApkDownloader.DownloadState.PAUSE, downloader.state);
        // Gives the paused worker time to stop writing before the test overwrites the partial
        // file.
        idle(500);
        // Paused after the first 10000 bytes had been written.
        byte[] whole;
        // The whole file is read straight from the download URL. It serves both as the expected
        // result and as the source of the partial prefix.
        try (InputStream in = new URL(downloader.url).openStream()) {
            whole = in.readAllBytes();
        }
        try (FileOutputStream out = new FileOutputStream(ApkDownloader.apkPath)) {
            out.write(Arrays.copyOf(whole, 10000));
        }
        // The counter must match the partial file's length, because the resume continues from it.
        // If the resume restarted or skipped bytes, the final comparison with whole would fail.
        downloader.downloadedBytes = 10000;
        button.performClick();
        waitForInstall();
        assertTrue(Arrays.equals(whole, Files.readAllBytes(new File(ApkDownloader.apkDir, "installVersion.apk").toPath())));
    }

    // ---- data update check at the app's start; update prompt (settings) ----

    @Test public void appStartPurgesCachedWordsOfNewerDataAndSettingsOffersUpdate() throws Exception {
        // Cached glyph files and voice files are seeded under the external files folder before the
        // first start.
        File words = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "word");
        File voices = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "word_voice");
        words.mkdirs();
        voices.mkdirs();
        for (String name : new String[]{"中.json", "国.json", "字.json"}) new File(words, name).createNewFile();
        for (String name : new String[]{"zhong1.bin", "guo2.bin", "zi4.bin"}) new File(voices, name).createNewFile();

        // On its first start the app fetches the data version. The entries for 中 and 国 (and
        // zhong1, guo2) are purged, while 字 and zi4 are kept, because only the first two count as
        // changed data.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The stored data version turns positive when the check finishes, so the test waits for
        // that before checking files.
        waitFor(() -> PrefsHelper.getInstance().getValue("app_word_data_version", 0) > 0);
        assertFalse(new File(words, "中.json").exists());
        assertFalse(new File(words, "国.json").exists());
        assertTrue(new File(words, "字.json").exists());
        assertFalse(new File(voices, "zhong1.bin").exists());
        assertFalse(new File(voices, "guo2.bin").exists());
        assertTrue(new File(voices, "zi4.bin").exists());

        // The next start finds the same data version: nothing is purged.
        new File(words, "中.json").createNewFile();
        // lastUpdateTime turning positive marks the second check as done. 中.json, created again
        // just before, must survive because the data version did not change.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.lastUpdateTime > 0);
        assertTrue(new File(words, "中.json").exists());

        // An ordinary update gives a prompt whose negative button is 取消 (cancel), so the user can
        // keep the current version.
        AlertDialog prompt = checkInSettings();
        assertNotNull(prompt);
        assertEquals("取消", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test public void forcedUpdatePromptOffersOnlyQuitOrUpdate() throws Exception {
        // The second argument lists releases that must update. Naming the installed release turns
        // the negative button into 退出 (quit).
        server.publish("1.0.1", "1.0.0");
        AlertDialog prompt = checkInSettings();
        assertEquals("退出", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test public void forcedUpdateListedByPrefixCoversTheInstalledRelease() throws Exception {
        // A listed "1.0" still forces the installed release to update, because isForceUpdate
        // matches listed versions by prefix.
        server.publish("1.0.1", "1.0");
        assertTrue(DownloadUtils.isForceUpdate(checkVersion()));
        assertEquals("退出", checkInSettings().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test public void noNewerVersionNoPrompt() throws Exception {
        // With only the current version published, settings shows no dialog and reports through a
        // toast instead.
        server.publish("1.0.0");
        assertNull(checkInSettings());
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps ----

    /** A user signed in with an SMS code, as the login screens leave them. */
    private User logIn(String phone) throws Exception {
        LoginImpl login = LoginImpl.getInstance();
        // The server records the code it would have sent by SMS, and the test reads it back
        // instead of receiving a message.
        login.sendSmsCode(phone);
        waitFor(() -> server.sentCode(phone) != null);
        // Uses the same chain the login screens use: phone login, then caching the token and
        // fetching the user. blockingFirst holds the test until that chain emits.
        JsonResult result = login.getApi().phoneLogin(new PhoneLoginRequest(phone, server.sentCode(phone), "2", ""))
                .flatMap(login::cacheTokenAndFetchUser).blockingFirst();
        // The user data arrives encoded, so it passes through AppHelper.decode before Gson parses
        // it.
        User user = new Gson().fromJson(AppHelper.decode(result.getData().toString()), User.class);
        // Saved as the login screens would save it, so screens opened later see a signed-in user.
        AppHelper.saveUser(user, true);
        return user;
    }

    private DownloadBean checkVersion() throws Exception {
        VersionChecker checker = new VersionChecker();
        // A one-element array lets the anonymous callback hand its result back to this method.
        DownloadBean[] found = new DownloadBean[1];
        checker.callback = new VersionChecker.CheckCallback() {
            @Override public void onVersionChecked(boolean hasUpdate, DownloadBean bean) { found[0] = bean; }
            @Override public void onShowMarket(boolean show) { }
        };
        checker.checkVersion();
        waitFor(() -> found[0] != null);
        // Every caller of this method relies on there being an update for the current channel, so
        // the check fails early here if there is none.
        assertTrue(DownloadUtils.hasUpdateForChannel(found[0]));
        return found[0];
    }

    private VersionInfoActivity openUpdate(DownloadBean bean) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersionInfoActivity.class).putExtra("update_data", bean);
        VersionInfoActivity screen = Robolectric.buildActivity(VersionInfoActivity.class, intent).setup().get();
        // The size arrives from the background length fetch: the button shows it (64 KB is "0M").
        waitFor(() -> ((TextView) screen.findViewById(ACTION_BUTTON)).getText().toString().endsWith("(0M)"));
        return screen;
    }

    private Intent waitForInstall() throws Exception {
        Intent[] started = new Intent[1];
        // The intent is stored inside the lambda because getNextStartedActivity consumes each
        // started intent, so a second call would return a different one.
        waitFor(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0];
    }

    /** Settings' update row; the prompt it shows, or null. */
    private AlertDialog checkInSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the settings screen finish its start-up work before its update row is clicked.
        idle(100);
        settings.findViewById(R.id.footer_layout).performClick();
        // The check ends in one of two ways: a dialog or a toast. The helper waits for whichever
        // comes first.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog || ShadowToast.getTextOfLatestToast() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null on the toast path, or when the latest dialog is no longer showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void idle(long ms) throws InterruptedException {
        // Pumps the main looper every 20 ms for the given time, so that work posted from
        // background threads runs in the meantime.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition before each pump. It gives up with an AssertionError after 5
        // seconds, so a stuck background call fails the test instead of hanging it.
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
