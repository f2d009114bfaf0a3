package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dramevan.writing.login.bean.ErrorCode;
import com.dramevan.writing.login.bean.request.ConfRequest;
import com.dramevan.writing.login.bean.request.DeleteUserRequest;
import com.dramevan.writing.login.bean.request.PhoneLoginRequest;
import com.dramevan.writing.login.bean.request.VipOrderRequest;
import com.dramevan.writing.login.bean.response.ConfResult;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.login.bean.response.VipOrderResult;

import java.util.ArrayList;
import java.util.List;

import app.login.api.LoginManager;
import app.login.impl.ApiException;
import app.login.impl.LoginImpl;
import app.login.impl.SmsLoginCallback;
import app.login.impl.TypedValue;
import app.login.impl.VipOrderCallback;
import app.prefs.PrefsHelper;
import common.helper.AppHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import stubs.server.Server;

/** The client as the screens call it, against the stand-in server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class LoginImplTest {
    static Server server;
    final List<Object> events = new ArrayList<>();
    final LoginImpl impl = LoginImpl.getInstance();

    @BeforeClass public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("writing.server", server.baseUrl());
    }

    @AfterClass public static void stopServer() {
        server.stop();
        System.clearProperty("writing.server");
    }

    @Before public void listen() {
        LoginImpl.api = null; // built again for this server
        LoginManager.api = null;
        EventBus.getDefault().register(this);
    }

    @After public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe public void onEvent(Object event) {
        events.add(event);
    }

    /** Runs the main looper until an event of this type has been posted. */
    <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : events) {
                if (type.isInstance(e)) {
                    events.remove(e);
                    return type.cast(e);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " among " + events);
    }

    String sendCode(String phone) throws InterruptedException {
        String before = server.sentCode(phone);
        impl.sendSmsCode(phone);
        for (int i = 0; i < 500 && (server.sentCode(phone) == null || server.sentCode(phone).equals(before)); i++) {
            Thread.sleep(10);
        }
        return server.sentCode(phone);
    }

    /** VerifyCodeFragment's login: phone login, store the token, fetch the user. */
    void phoneLogin(String phone, String code) {
        impl.getApi().phoneLogin(new PhoneLoginRequest(phone, code, "2", ""))
                .flatMap(impl::cacheTokenAndFetchUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmsLoginCallback(impl));
    }

    String token() {
        return PrefsHelper.getInstance().getValue("sxs_access_token", "");
    }

    User login(String phone) throws InterruptedException {
        phoneLogin(phone, sendCode(phone));
        return await(User.class);
    }

    @Test public void phoneLoginStoresTheTokenAndPostsTheUser() throws Exception {
        User user = login("13800000001");
        assertEquals("13800000001", user.getUserPhone());
        assertEquals(user.getUserId(), AppHelper.currentUser.getUserId());
        assertEquals(user.getUserId(), PrefsHelper.getInstance().getValue("sxs_user_id", ""));
        assertTrue(token().length() > 0);
    }

    @Test public void wrongCodePostsTheFailure() throws Exception {
        String code = sendCode("13800000002");
        phoneLogin("13800000002", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        TypedValue failure = await(TypedValue.class);
        assertEquals(0, failure.code);
        assertEquals(-1, ((ApiException) failure.payload).code);
        assertEquals("", token());
    }

    @Test public void tokenRefreshStoresANewTokenAndPostsTheUser() throws Exception {
        User user = login("13800000003");
        String old = token();
        impl.updateToken(user.getUserId());
        assertEquals(user.getUserId(), await(User.class).getUserId());
        assertNotEquals(old, token());
    }

    @Test public void userInfoWithABadTokenPostsTheExpiredCode() throws Exception {
        PrefsHelper.getInstance().putValue("sxs_access_token", "stale");
        impl.fetchUserInfo();
        TypedValue failure = await(TypedValue.class);
        assertEquals(4, failure.code);
        assertEquals(ErrorCode.APIResultError.INTERFACE_FAILED_RESULT.getCode(), ((HttpException) failure.payload).code());
    }

    @Test public void confListPostsThePlans() throws Exception {
        impl.fetchConfList(new ConfRequest(1, 10, "1"));
        ConfResult plans = await(ConfResult.class);
        assertEquals(3, plans.getConfVOS().size());
        assertEquals("1", plans.getConfVOS().get(2).getRoleKind());
    }

    @Test public void orderPostsTheOrderOfThisUser() throws Exception {
        User user = login("13800000004");
        impl.getApi().createVipOrder(new VipOrderRequest("年度会员", "1", "VIP_YEAR", "wx", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipOrderCallback(impl));
        VipOrderResult order = await(VipOrderResult.class);
        assertEquals(user.getUserId(), order.getUserId());
        assertEquals("年度会员", order.getItemName());
        assertTrue(order.getItemId().length() > 0);
    }

    @Test public void deleteUserEndsTheAccount() throws Exception {
        User user = login("13800000005");
        String code = sendCode("13800000005");
        LoginManager.getInstance().deleteUser(new DeleteUserRequest(user.getUserId(), user.getUserPhone(), code), token());
        assertEquals("DeleteFinish", await(String.class));
        impl.fetchUserInfo();
        assertEquals(401, ((HttpException) await(TypedValue.class).payload).code());
    }
}
