/*
 * Runs RxJava tasks on the thread of an Android Handler by wrapping each Runnable in a
 * ScheduledRunnable and posting it as a Message after an optional delay. When async is set, each
 * Message is also marked asynchronous. scheduleDirect posts without a token, so its tasks can only
 * be cancelled one at a time through the returned Disposable. A HandlerWorker tags each of its
 * messages with itself, so one dispose call removes all of its pending work. Errors thrown by a
 * task go to RxJavaPlugins.onError.
 */
package android.mainthread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {

    public final Handler handler;
    /**
     * When true, every Message posted by this scheduler and its workers is marked asynchronous,
     * which lets it pass synchronization barriers in the looper's queue.
     */
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    @Override
    @SuppressLint("NewApi")
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        Objects.requireNonNull(run, "run is null");

        // The wrapper is both the Message callback and the returned Disposable, so disposing it
        // removes exactly this post through removeCallbacks.
        ScheduledRunnable runnable = new ScheduledRunnable(handler, run);

        Message message = Message.obtain(handler, runnable);
        if (async) {
            message.setAsynchronous(true);
        }
        // toMillis truncates, so a delay of 1500 microseconds is posted as 1 ms and anything under
        // 1 ms runs with no delay.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return runnable;
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {

        public final Handler handler;
        public final Runnable runnable;

        /**
         * Volatile, so a dispose call on another thread is seen by isDisposed callers.
         */
        private volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes the Message only while it is still queued; once delivery has started, only
            // the flag changes.
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // A failing task is reported to the RxJava error handler instead of propagating
                // out of the Handler's dispatch.
                RxJavaPlugins.onError(t);
            }
        }

    }

    public static final class HandlerWorker extends Scheduler.Worker {

        public final Handler handler;
        public final boolean async;

        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        @SuppressLint("NewApi")
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            Disposable d = EmptyDisposable.INSTANCE;
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // Once this worker is disposed, nothing is posted and the shared empty Disposable is
            // returned.
            if (disposed) return d;

            Objects.requireNonNull(run, "run is null");

            ScheduledRunnable runnable = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, runnable);
            message.obj = this; // Used as token for batch disposal of this message.
            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(runnable);
                return d;
            }

            return runnable;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes every queued message whose obj is this worker, which covers all messages
            // posted by schedule.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}
