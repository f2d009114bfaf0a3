/*
 * Drives LoginImpl against a local HTTP server started once for the class; its base URL reaches
 * the client through the writing.server system property. Results come back as EventBus posts. Each
 * test registers itself, every posted object lands in events, and await pumps the Robolectric main
 * looper until one of the wanted type shows up. The cached api fields are cleared before each
 * test, so they are built again for this server's URL.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dramevan.writing.login.bean.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import app.login.api.LoginManager;
import app.login.impl.LoginImpl;
import app.login.impl.TypedValue;
import app.prefs.PrefsHelper;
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
        // Port 0 lets the server choose a free port. The property is set here, before any test
        // builds an api.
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
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before failing with the events seen so far. The match is removed and returned at once,
        // so a later await cannot pick up the same event, and the loop never iterates past the
        // change.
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

    @Test public void userInfoWithABadTokenPostsTheExpiredCode() throws Exception {
        // A token the server does not know: fetchUserInfo posts a TypedValue with code 4 whose
        // payload is the retrofit HttpException carrying the interface-failed HTTP code.
        PrefsHelper.getInstance().putValue("sxs_access_token", "stale");
        impl.fetchUserInfo();
        TypedValue failure = await(TypedValue.class);
        assertEquals(4, failure.code);
        assertEquals(ErrorCode.APIResultError.INTERFACE_FAILED_RESULT.getCode(), ((HttpException) failure.payload).code());
    }
}
