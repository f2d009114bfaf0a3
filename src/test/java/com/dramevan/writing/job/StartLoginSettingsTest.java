/*
 * Exercises start, login and settings through the app's activities against a local Server started
 * for each test, whose base URL reaches the app through the writing.server system property.
 * startServer resets the static API handles, the current user and sticky EventBus events before
 * each test. launch records controllers so stopServer can destroy them. until and started pump the
 * main looper while polling; page and binding read the fragment in R.id.fragment_content and its
 * binding. phoneUser signs a user up directly through LoginImpl, and serverUser reads back the
 * server's copy. Flows that begin in another app are driven by posting the sticky JsonResult that
 * app's return would deliver.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.request.EmptyObject;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.request.WeChatLoginRequest;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.ServiceTermsActivity;
import com.dramevan.writing.ui.activity.SettingActivity;
import com.google.gson.Gson;
import com.dramevan.writing.login.bean.response.JsonResult;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.activity.SplashActivity;
import com.dramevan.writing.ui.activity.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.account.ui.AccountFragment;
import app.account.ui.LoginFragment;
import app.account.ui.VerifyCodeFragment;
import app.account.ui.WxBindPhoneFragment;
import app.download.DownloadUtils;
import app.download.AssetCopier;
import app.database.WordDatabase;
import java.io.File;
import app.login.api.LoginManager;
import app.login.impl.LoginImpl;
import app.prefs.PrefsHelper;
import app.ui.base.BaseFragment;
import app.ui.binding.EditFormBinding;
import app.ui.binding.EditTextBinding;
import app.ui.binding.LinearDetailBinding;
import app.ui.binding.LoginBinding;
import app.ui.binding.ProfileBinding;
import app.ui.binding.ToolbarPanelBinding;
import app.ui.fragment.EditInfoFragment;
import app.ui.fragment.ProfileFragment;
import app.ui.binding.VerifyCodeBinding;
import common.helper.AppHelper;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Server;

/** Start, login and settings through the app's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginSettingsTest {
    /**
     * A new server per test, stopped in stopServer.
     */
    Server server;
    /**
     * Controllers from launch, plus those tests add themselves; each is torn down after the test.
     */
    final List<ActivityController<?>> open = new ArrayList<>();

    @Before public void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        // Clears the static API handles so none built against an earlier test's server carries
        // over.
        LoginImpl.api = null;
        LoginManager.api = null;
        AppHelper.currentUser = null;
        // Sticky events outlive activities, so a login result posted in one test would otherwise
        // reach the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Launches a screen; @After closes it, so that its EventBus subscription ends with the test. */
    <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        open.add(controller);
        return controller.get();
    }

    @After public void stopServer() {
        for (ActivityController<?> controller : open) {
            // Pause, stop and destroy follow lifecycle order, which ends each screen's
            // subscriptions before the server goes away.
            controller.pause().stop().destroy();
        }
        server.stop();
        // Cleared so no later code reads the URL of a server that has stopped.
        System.clearProperty("writing.server");
    }

    /** Idles the main looper (advancing its clock) until the condition holds, for at most 5 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. Each round advances the looper clock so delayed
        // tasks fire, and sleeps in real time so network threads can answer.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The next activity this one starts, waited for. */
    static Intent started(Activity from) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes what it returns, so the intent is kept rather than read a second time.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static String startedName(Activity from) throws InterruptedException {
        return started(from).getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    static <T> T page(FragmentActivity activity) {
        // Returns the fragment shown in the content container, or null. The cast is unchecked, so
        // a wrong T fails only where the caller uses the result.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        return (T) fragment;
    }

    @SuppressWarnings("unchecked")
    static <B> B binding(FragmentActivity activity) {
        // Requires the shown fragment to be a BaseFragment; the binding cast is unchecked in the
        // same way.
        return (B) ((BaseFragment<?>) page(activity)).binding;
    }

    // ---- start ----

    @Test public void splashAsksConsentAndAgreeingWithNoTokenOpensLogin() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        // The consent dialog must be showing right after launch and not be cancelable, so it can
        // only be left by a choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.agree_text).performClick();
        // Agreeing must store consent, which checkPrivacy then reports.
        assertTrue(DownloadUtils.checkPrivacy(false));
        // No token is stored, so agreeing must lead to login.
        assertEquals(LoginActivity.class.getName(), startedName(splash));
    }

    @Test public void disagreeingQuits() {
        SplashActivity splash = launch(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree_text).performClick();
        // Disagreeing must kill the process and finish the splash, and consent must stay
        // unrecorded.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(splash.isFinishing());
        assertFalse(DownloadUtils.checkPrivacy(false));
    }

    @Test public void anExpiredTokenIsRefreshedThenMainOpens() throws Exception {
        // Signs up first so the server knows the user whose ID is stored below.
        String userId = phoneUser("13800000001");
        DownloadUtils.setPrivacyAgreed(true);
        PrefsHelper.getInstance().putValue("sxs_access_token", "stale");
        // A token time of 0 makes the stored token count as expired, so the splash must refresh it
        // rather than use "stale".
        PrefsHelper.getInstance().putValue("sxs_access_token_time", 0L);
        PrefsHelper.getInstance().putValue("sxs_user_id", userId);
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), startedName(splash));
        assertNotEquals("stale", PrefsHelper.getInstance().getValue("sxs_access_token", ""));
        assertEquals("13800000001", AppHelper.currentUser.getUserPhone());
    }

    @Test public void aUserWithNoPhoneAtStartIsLoggedOutToLogin() throws Exception {
        LoginImpl impl = LoginImpl.getInstance();
        // Logs in with an auth code without going through a screen; the resulting user has no
        // phone, so the splash must log them out.
        impl.getApi().weChatLogin(new WeChatLoginRequest("auth-code-3", "Umeng", "1", ""))
                .flatMap(impl::cacheTokenAndFetchUser).blockingFirst();
        DownloadUtils.setPrivacyAgreed(true);
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), startedName(splash));
        // Logging out must clear both the in-memory user and the stored user ID.
        assertNull(AppHelper.currentUser);
        assertEquals("", PrefsHelper.getInstance().getValue("sxs_user_id", ""));
    }

    /** Signs a phone user up through the client, as the login screens do (their own tests go through them). */
    String phoneUser(String phone) throws Exception {
        // The server records the SMS code it would send, and the test reads it back from there.
        LoginImpl.getInstance().sendSmsCode(phone);
        until(() -> server.sentCode(phone) != null);
        LoginImpl impl = LoginImpl.getInstance();
        // blockingFirst waits for the login and for the user fetch that caches the token.
        impl.getApi().phoneLogin(new PhoneLoginRequest(phone, server.sentCode(phone), "2", ""))
                .flatMap(impl::cacheTokenAndFetchUser).blockingFirst();
        // Saves the server's copy as the logged-in user, so currentUser matches what the server
        // holds.
        AppHelper.saveUser(serverUser(), true);
        return AppHelper.currentUser.getUserId();
    }

    /** The stored token's user as the server keeps it. */
    static User serverUser() {
        // Uses the cached token; the data field is run through AppHelper.decode before Gson parses
        // it as a User.
        JsonResult user = LoginImpl.getInstance().getApi().getUserInfo(new EmptyObject()).blockingFirst();
        return new Gson().fromJson(AppHelper.decode(user.getData().toString()), User.class);
    }

    // ---- login ----

    @Test public void phoneLoginWithTheSmsCodeOpensMain() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        LoginBinding form = binding(login);
        // The checkbox must be ticked before the register button accepts the phone.
        form.checkBox.setChecked(true);
        form.phoneInput.setText("13800000002");
        // This number enables the button, while 23800000000 in the next test disables it.
        assertTrue(form.registerButton.isEnabled());
        form.registerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(login) instanceof VerifyCodeFragment);
        until(() -> server.sentCode("13800000002") != null);
        VerifyCodeBinding code = binding(login);
        // Entering the code is enough: no submit tap follows before main must open.
        code.codeInput.setText(server.sentCode("13800000002"));
        assertEquals(MainActivity.class.getName(), startedName(login));
        assertEquals("13800000002", AppHelper.currentUser.getUserPhone());
        assertFalse(PrefsHelper.getInstance().getValue("sxs_access_token", "").isEmpty());
    }

    @Test public void anEmptyOrInvalidPhoneGoesNoFurther() {
        LoginActivity login = launch(LoginActivity.class);
        LoginBinding form = binding(login);
        form.checkBox.setChecked(true);
        // With an empty phone the tap must only toast, leaving the login form in place.
        form.registerButton.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        form.phoneInput.setText("23800000000");
        // An invalid number shows the error text and disables the button.
        assertEquals(View.VISIBLE, form.errorText.getVisibility());
        assertFalse(form.registerButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(login) instanceof LoginFragment);
    }

    @Test public void aWrongSmsCodeShowsTheErrorAndStays() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        LoginBinding form = binding(login);
        form.checkBox.setChecked(true);
        form.phoneInput.setText("13800000003");
        form.registerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> server.sentCode("13800000003") != null);
        VerifyCodeBinding code = binding(login);
        // Chooses a code certain to differ from the one sent: "111111" if "000000" was sent,
        // otherwise "000000".
        code.codeInput.setText(server.sentCode("13800000003").equals("000000") ? "111111" : "000000");
        until(() -> code.errorText.getVisibility() == View.VISIBLE);
        // A wrong code must start no activity and set no user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppHelper.currentUser);
    }

    @Test public void skippingLoginOpensMainAsAGuest() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        LoginBinding form = binding(login);
        // agreeButton skips login: main opens with skiplogin "1" and the login screen finishes.
        form.agreeButton.performClick();
        Intent main = started(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("skiplogin"));
        assertTrue(login.isFinishing());
    }

    /** Begins behind the WeChat app: the sticky result WXEntryActivity posts for a granted sign-in. */
    @Test public void weChatLoginOfAPhonelessUserBindsAPhoneThenOpensMain() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        LoginBinding form = binding(login);
        form.checkBox.setChecked(true);
        form.wechatButton.performClick();
        // The tap can only toast, since no chat app is installed.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Posts the sticky result a granted sign-in produces; because it is sticky, it still
        // reaches the login screen's subscriber after the tap.
        EventBus.getDefault().postSticky(new JsonResult(1, "wx_login", "auth-code-1"));
        until(() -> page(login) instanceof WxBindPhoneFragment);
        EditFormBinding bind = binding(login);
        bind.inputOne.setText("13800000004");
        // titleText requests a code for inputOne's number; button then submits the phone and code.
        bind.titleText.performClick();
        until(() -> server.sentCode("13800000004") != null);
        bind.inputTwo.setText(server.sentCode("13800000004"));
        bind.button.performClick();
        assertEquals(MainActivity.class.getName(), startedName(login));
        assertEquals("13800000004", AppHelper.currentUser.getUserPhone());
    }

    // ---- settings ----

    @Test public void aNewNicknameIsSavedOnTheServer() throws Exception {
        // Settings need a user that the server knows.
        phoneUser("13800000005");
        SettingActivity settings = launch(SettingActivity.class);
        ToolbarPanelBinding rows = binding(settings);
        rows.topRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileBinding profile = binding(settings);
        // The profile masks the phone, keeping the first 3 and last 4 digits: 13800000005 becomes
        // 138****0005.
        assertEquals("138****0005", profile.nameText.getText().toString());
        profile.footerRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(settings) instanceof EditInfoFragment);
        EditTextBinding edit = binding(settings);
        edit.input.setText("小明");
        // label saves and returns to main; the server is polled afterwards, since the update may
        // land after the activity starts.
        edit.label.performClick();
        assertEquals(MainActivity.class.getName(), startedName(settings));
        until(() -> "小明".equals(serverUser().getNickName()));
    }

    /** Begins behind the gallery: the picked photo comes back as the picker's result. */
    @Test public void aPickedAvatarIsSavedOnTheServer() throws Exception {
        phoneUser("13800000009");
        SettingActivity settings = launch(SettingActivity.class);
        ToolbarPanelBinding rows = binding(settings);
        rows.topRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileBinding profile = binding(settings);
        profile.headerRow.performClick();
        // The pick intent is kept so the result can be delivered against it.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A blank 64×64 PNG in the cache dir is the picked image.
        java.io.File photo = new java.io.File(settings.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file URI as the pick's successful result.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // Waits until the server stores head data, after which its address must be the file URI.
        until(() -> !serverUser().getUserHeadStr().isEmpty());
        assertEquals(android.net.Uri.fromFile(photo).toString(), serverUser().getUserHeadAddr());
    }

    @Test public void aTermsPageShowsItsBundledCopyBeforeConsent() throws Exception {
        ServiceTermsActivity terms = launch(ServiceTermsActivity.class);
        // cell_c opens the privacy policy page in a web view.
        terms.findViewById(R.id.cell_c).performClick();
        Intent page = started(terms);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        open.add(controller);
        WebViewActivity web = controller.get();
        assertEquals(terms.getString(R.string.privacy_policy), web.binding.titleText.getText().toString());
        // The page loads from bundled assets; the asset list check confirms that file ships with
        // the app.
        assertEquals("file:///android_asset/隐私政策.htm", shadowOf(web.binding.webView).getLastLoadedUrl());
        assertTrue(Arrays.asList(web.getAssets().list("")).contains("隐私政策.htm"));
    }

    @Test public void withNoUserProfileAndAccountStayShut() {
        SettingActivity settings = launch(SettingActivity.class);
        ToolbarPanelBinding rows = binding(settings);
        // With no user the account row is hidden, and the profile row only toasts the login title
        // without opening the profile.
        assertEquals(View.GONE, rows.bottomRow.getVisibility());
        rows.topRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.login_title), ShadowToast.getTextOfLatestToast());
        assertTrue(page(settings) != null && !(page(settings) instanceof ProfileFragment));
    }

    /**
     * Opens the account page from settings and returns its binding.
     */
    LinearDetailBinding openAccount(SettingActivity settings) {
        ToolbarPanelBinding rows = binding(settings);
        rows.bottomRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(settings) instanceof AccountFragment);
        return binding(settings);
    }

    @Test public void loggingOutForgetsTheUserAndOpensLogin() throws Exception {
        phoneUser("13800000006");
        SettingActivity settings = launch(SettingActivity.class);
        LinearDetailBinding account = openAccount(settings);
        account.logoutText.performClick();
        // actionButton confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionButton).performClick();
        assertEquals(LoginActivity.class.getName(), startedName(settings));
        assertNull(AppHelper.currentUser);
    }

    @Test public void deletingTheAccountTakesItsSmsCode() throws Exception {
        phoneUser("13800000007");
        // Creates the per-user word database so the test can check that deletion removes it.
        AssetCopier.updateCourseDb(); // the user's word database, as MainActivity makes it
        File words = new File(WordDatabase.getUserDir() + "course_word.db");
        assertTrue(words.exists());
        SettingActivity settings = launch(SettingActivity.class);
        openAccount(settings).panelLayout.performClick();
        // bodyText confirms the deletion dialog, which leads to a code page.
        ShadowDialog.getLatestDialog().findViewById(R.id.bodyText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(settings) instanceof VerifyCodeFragment);
        until(() -> server.sentCode("13800000007") != null);
        VerifyCodeBinding code = binding(settings);
        code.codeInput.setText(server.sentCode("13800000007"));
        assertEquals(LoginActivity.class.getName(), startedName(settings));
        assertNull(AppHelper.currentUser);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // Deleting the account must remove the user's word database file.
        assertFalse(words.exists());
    }

    /** Begins behind the WeChat app, as the WeChat login does. */
    @Test public void bindingWeChatNamesTheAccount() throws Exception {
        phoneUser("13800000008");
        SettingActivity settings = launch(SettingActivity.class);
        LinearDetailBinding account = openAccount(settings);
        // footerLayout starts the chat account binding, which can only toast here.
        account.footerLayout.performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().postSticky(new JsonResult(1, "wx_login", "auth-code-2"));
        until(() -> "微信绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(serverUser().getUserName(), account.captionText.getText().toString());
        // The server stores the openId as "wx_" plus the auth code, so "auth-code-2" becomes
        // "wx_auth-code-2", and the caption must show the server's user name.
        assertEquals("wx_auth-code-2", serverUser().getOpenId());
    }
}
