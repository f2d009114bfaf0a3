package app.ocr;

import static org.junit.Assert.assertTrue;

import com.syronix.token.TokenDecipher;

import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppConfig;
import app.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialTokenTest {
    /** AIPartnerFreeActivity's trial button: the licence server refuses, through the callback. */
    @Test public void theTrialTokenIsRefused() {
        AtomicInteger code = new AtomicInteger();
        int ret = TokenDecipher.getInstance().init("42", AppConfig.appKey, AppUtils.getDeviceId(RuntimeEnvironment.getApplication()), true, false,
                (errorCode, description) -> code.set(errorCode));
        assertTrue(code.get() < 0);
        assertTrue(ret < 0);
    }
}
