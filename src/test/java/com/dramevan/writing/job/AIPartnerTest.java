package com.dramevan.writing.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

/** Job 7: the home screen's AI-partner tile and its gate; the free trial (a licence check that is refused here). */
@RunWith(RobolectricTestRunner.class)
public class AIPartnerTest {
    private Server server;

    @Before public void start() throws Exception {
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
        LoginImpl.api = null;
        LoginManager.api = null;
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
        for (int i = 0; i < 250 && server.sentCode(phone) == null; i++) Thread.sleep(20);
        impl.getApi().phoneLogin(new PhoneLoginRequest(phone, server.sentCode(phone), "2", ""))
                .flatMap(impl::cacheTokenAndFetchUser).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SmsLoginCallback(impl));
        return refreshed(null);
    }

    /** Waits (bounded) until AppHelper.currentUser is a new object. */
    private static User refreshed(User old) throws Exception {
        for (int i = 0; i < 250 && (AppHelper.currentUser == null || AppHelper.currentUser == old); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return AppHelper.currentUser;
    }

    private static Intent tapTile(MainActivity main) throws InterruptedException {
        Thread.sleep(2100); // past the tile's 2 s debounce (real time)
        main.findViewById(2131230800).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test public void theTileIsGatedByLoginTrialAndMembership() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(tapTile(main));
        assertEquals("请点击头像登录后再操作", ShadowToast.getTextOfLatestToast());

        // never a member: the free-trial screen, whose licence check refuses
        User user = login("13800000077");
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
}
