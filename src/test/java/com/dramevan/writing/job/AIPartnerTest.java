/*
 * Exercises the home screen's AI-partner entry and the live camera analysis behind it against a
 * local test server. Each test starts a server, clears the cached api objects and clears the
 * current user. Logins go through the SMS-code flow, with the code read back from the server.
 * Membership is changed with server.markPaid, followed by fetchUserInfo and a wait until
 * AppHelper.currentUser is replaced. Camera frames are dynamic proxies of ImageProxy with
 * YUV_420_888 planes, optionally with a character drawn by Java2D, and go straight to
 * AIPartnerFrameAnalyzer. Outcomes are polled on the main looper with bounded waits.
 */
package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.ImageFormat;
import android.view.View;
import androidx.camera.core.ImageProxy;
import app.camera.callback.AIPartnerFrameAnalyzer;
import app.database.WordDao;
import app.ui.binding.CameraScanBinding;
import com.dramevan.writing.R;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.content.Intent;
import android.os.Looper;

import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.AIPartnerActivity;
import com.dramevan.writing.ui.activity.AIPartnerFreeActivity;
import com.dramevan.writing.ui.activity.MainActivity;

import app.login.api.LoginManager;
import app.login.impl.LoginImpl;
import app.login.impl.SmsLoginCallback;
import app.ui.binding.LinearRowBinding;
import common.helper.AppHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Server;

/** The home screen's AI-partner tile and its gate; the free trial (a licence check that is refused here). */
@RunWith(RobolectricTestRunner.class)
public class AIPartnerTest {
    private Server server;

    @Before public void start() throws Exception {
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        LoginImpl.api = null;
        LoginManager.api = null;
        // currentUser is static, so it is cleared before and after each test; otherwise a user
        // left by another test would pass the login gate.
        AppHelper.currentUser = null;
    }

    @After public void stop() {
        AppHelper.currentUser = null;
        server.stop();
    }

    /** Logs in by SMS code as VerifyCodeFragment does and waits for the fetched user. */
    private User login(String phone) throws Exception {
        LoginImpl impl = LoginImpl.getInstance();
        impl.sendSmsCode(phone);
        // Polls up to 250 times at 20 ms, about five seconds, for the code the server recorded for
        // this phone. If none arrives, phoneLogin is sent a null code.
        for (int i = 0; i < 250 && server.sentCode(phone) == null; i++) Thread.sleep(20);
        // The same chain the login screen uses: phoneLogin, then cacheTokenAndFetchUser on its
        // result, run on the io scheduler and delivered to SmsLoginCallback on the main thread.
        impl.getApi().phoneLogin(new PhoneLoginRequest(phone, server.sentCode(phone), "2", ""))
                .flatMap(impl::cacheTokenAndFetchUser).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SmsLoginCallback(impl));
        // Passing null as the old user means any non-null current user ends the wait.
        return refreshed(null);
    }

    /** Waits (bounded) until AppHelper.currentUser is a new object. */
    private static User refreshed(User old) throws Exception {
        // Compares by identity, because a refetched user is a new object even when its fields are
        // equal. It makes up to 250 rounds of idling the main looper and sleeping 20 ms. On
        // timeout it returns whatever is current, possibly the old user or null, and the caller's
        // assertions then fail.
        for (int i = 0; i < 250 && (AppHelper.currentUser == null || AppHelper.currentUser == old); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return AppHelper.currentUser;
    }

    private static Intent tapTile(MainActivity main) throws InterruptedException {
        // Every call sleeps, so each tap in these tests costs over two seconds of wall time.
        Thread.sleep(2100); // past the tile's 2 s debounce (real time)
        // Clicks the view with this numeric resource id. The result is the next started activity,
        // or null when the tap only showed a toast.
        main.findViewById(2131230800).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test public void theTileIsGatedByLoginTrialAndMembership() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out: no activity starts and the latest toast asks the user to log in first.
        assertNull(tapTile(main));
        assertEquals("请点击头像登录后再操作", ShadowToast.getTextOfLatestToast());

        // never a member: the free-trial screen, whose licence check refuses
        User user = login("13800000077");
        // Logged in but never paid, the tap starts AIPartnerFreeActivity. Its intent is then used
        // to build that screen.
        Intent free = tapTile(main);
        assertEquals(AIPartnerFreeActivity.class.getName(), free.getComponent().getClassName());
        AIPartnerFreeActivity trial = Robolectric.buildActivity(AIPartnerFreeActivity.class, free).setup().get();
        ((LinearRowBinding) trial.binding).tvBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("试用失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trial).getNextStartedActivity());

        // paid (the server's markPaid): the partner screen
        server.markPaid(user.getUserId(), 30);
        LoginImpl.getInstance().fetchUserInfo();
        user = refreshed(user);
        assertEquals(AIPartnerActivity.class.getName(), tapTile(main).getComponent().getClassName());

        // membership over: a renewal toast
        server.markPaid(user.getUserId(), -1);
        LoginImpl.getInstance().fetchUserInfo();
        refreshed(user);
        assertNull(tapTile(main));
        assertEquals("会员已过期，请续费", ShadowToast.getTextOfLatestToast());
    }

    /** A camera frame as CameraX hands it to the analyzer: YUV_420_888 planes, every pixel of the given brightness. */
    private static ImageProxy frame(int width, int height, int luma) {
        return frame(width, height, luma, null);
    }

    /** The same frame with a character written on it too narrow (half its width), dark, turned a quarter left as a sensor sees an upright page. */
    private static ImageProxy frame(int width, int height, int luma, String written) {
        // The Y plane has full resolution, and the two chroma planes have half the width and half
        // the height. So 640x480 gives 307200 luma bytes and 76800 bytes per chroma plane, which
        // are filled with 128.
        ImageProxy.PlaneProxy[] planes = new ImageProxy.PlaneProxy[3];
        for (int i = 0; i < 3; i++) {
            int w = i == 0 ? width : width / 2, n = w * (i == 0 ? height : height / 2);
            byte[] bytes = new byte[n];
            java.util.Arrays.fill(bytes, (byte) (i == 0 ? luma : 128));
            if (i == 0 && written != null) {
                // The character is drawn into a grey image of the same size, with the frame's luma
                // as background. Its raster bytes are then copied over the Y plane: TYPE_BYTE_GRAY
                // stores one byte per pixel in the same row order. A missing font file fails the
                // test with an AssertionError.
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(new java.awt.Color(luma, luma, luma));
                g.fillRect(0, 0, width, height);
                try {
                    g.setFont(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT,
                            new java.io.File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc")).deriveFont(100f));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                g.setColor(java.awt.Color.BLACK);
                // Java2D applies these to the string's coordinates in reverse order. The glyph is
                // first squeezed to half its width, then turned a quarter turn counter-clockwise,
                // then moved near the centre of the frame.
                g.translate(width / 2 - 100, height / 2 + 100);
                g.rotate(-Math.PI / 2);
                g.scale(0.5, 1);
                g.drawString(written, -200, 70);
                img.getRaster().getDataElements(0, 0, width, height, bytes);
            }
            // Each plane proxy answers getBuffer with a new wrap of the same bytes, so every call
            // starts at position 0. getRowStride returns the plane width, and any other method,
            // such as a pixel-stride query, returns 1.
            planes[i] = (ImageProxy.PlaneProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(),
                    new Class<?>[]{ImageProxy.PlaneProxy.class}, (p, m, a) -> m.getName().equals("getBuffer")
                            ? ByteBuffer.wrap(bytes) : m.getName().equals("getRowStride") ? w : 1);
        }
        // The image proxy answers width, height, format and planes; every other method returns
        // null.
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getWidth": return width;
                        case "getHeight": return height;
                        case "getFormat": return ImageFormat.YUV_420_888;
                        case "getPlanes": return planes;
                        default: return null;
                    }
                });
    }

    /** Live analysis: once practice starts, a frame with something close over the lens shows the posture tip. */
    @Test public void aDarkFrameDuringPracticeShowsThePostureTip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        User user = login("13800000078");
        server.markPaid(user.getUserId(), 30);
        LoginImpl.getInstance().fetchUserInfo();
        refreshed(user);
        Intent open = tapTile(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // ShadowMediaPlayer needs media info for each data source; this provider answers every
        // source with a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the host plays the app's sounds
        AIPartnerActivity partner = Robolectric.buildActivity(AIPartnerActivity.class, open).setup().get();
        CameraScanBinding view = (CameraScanBinding) partner.binding;
        AIPartnerFrameAnalyzer analyzer = new AIPartnerFrameAnalyzer(partner);
        // Before practice starts, a very dark frame (luma 10) leaves the posture tip hidden after
        // 300 ms and an idle.
        analyzer.analyze(frame(640, 480, 10)); // not practising yet: ignored
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.postureTipImage.getVisibility());

        // After the practice button, the same frame is analysed again. The loop waits up to 250
        // rounds of 20 ms for the tip to turn visible.
        partner.findViewById(R.id.partner_practice).performClick();
        analyzer.analyze(frame(640, 480, 10));
        for (int i = 0; i < 250 && view.postureTipImage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.postureTipImage.getVisibility());
    }

    /** Live analysis: a frame showing a written character: pen, word box, recognition, and the scored word joins the result list. */
    @Test public void aWrittenCharacterJoinsTheResultListWithItsScore() throws Exception {
        // Here login and membership happen before the home screen is built, so MainActivity starts
        // with a paying user already set.
        User user = login("13800000079");
        server.markPaid(user.getUserId(), 30);
        LoginImpl.getInstance().fetchUserInfo();
        refreshed(user);
        // a member opens the app: the home screen installs the user's course database
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = tapTile(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        AIPartnerActivity partner = Robolectric.buildActivity(AIPartnerActivity.class, open).setup().get();
        CameraScanBinding view = (CameraScanBinding) partner.binding;
        partner.findViewById(R.id.partner_practice).performClick();
        // A bright frame (luma 230) with 小 drawn squeezed and rotated on it.
        new AIPartnerFrameAnalyzer(partner).analyze(frame(640, 480, 230, "小"));
        String score = "";
        // Up to 1000 rounds of 20 ms, about 20 seconds. Each round idles and rereads 小's practice
        // score, stopping once the score is all digits and the result list has a child. An
        // unpractised word's score text fails the digit pattern.
        for (int i = 0; i < 1000 && (!score.matches("[0-9]+") || view.resultList.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            score = WordDao.SingletonHolder.instance.findWordByName("小").practiceScore; // the practice score recorded
        }
        assertEquals(View.VISIBLE, view.resultBar.getVisibility());
        assertEquals(1, view.resultList.getChildCount());
        assertEquals("小", partner.wordList.get(0).wordName);
        // The recorded score must lie between 1 and 69.
        org.junit.Assert.assertTrue(score, Integer.parseInt(score) > 0 && Integer.parseInt(score) < 70); // a badly written word (marks under 70) joins the list
    }
}
