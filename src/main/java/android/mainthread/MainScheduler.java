/*
 * Provides one process-wide Scheduler that runs work on the main looper with asynchronous
 * messages. The HandlerScheduler is created in a nested holder class, and MainScheduler's static
 * initializer copies it into mainScheduler. If that fails or yields null, class initialization
 * fails instead of leaving a null field behind.
 */
package android.mainthread;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class MainScheduler {

    public static final Scheduler mainScheduler;

    static {
        Scheduler scheduler;
        try {
            scheduler = getMainScheduler();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            // Rethrows the failure as an unchecked throwable, so loading this class fails.
            throw ExceptionHelper.wrapOrThrow(e);
        }
        mainScheduler = scheduler;
    }

    public static Scheduler getMainScheduler() {
        return MainSchedulerHolder.scheduler;
    }

    public static Scheduler requireMainScheduler() {
        Scheduler scheduler = mainScheduler;
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }

    public static final class MainSchedulerHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getMainScheduler call.
         */
        public static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }

}
