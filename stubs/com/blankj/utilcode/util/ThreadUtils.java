/*
 * Stand-in for com.blankj.utilcode.util.ThreadUtils (AndroidUtilCode), under the short names the
 * app calls. The library is served only as an AndroidX build, which does not fit this
 * support-library app.
 */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ThreadUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * Runs task.b() on a background pool; callable from any thread.
     */
    public static <T> void d(Task<T> task) {
        POOL.execute(task);
    }

    /**
     * b() runs off the main thread; then exactly one of c() (cancelled), d(t) (b threw) or
     * e(result) runs on the main thread. a() cancels; on a finished task it does nothing.
     */
    public abstract static class Task<T> implements Runnable {

        private final AtomicBoolean finished = new AtomicBoolean();

        public abstract T b() throws Throwable;

        public abstract void c();

        public abstract void d(Throwable t);

        public abstract void e(T result);

        public void a() {
            finish(this::c);
        }

        @Override
        public void run() {
            if (finished.get()) {
                return;
            }
            try {
                T result = b();
                finish(() -> e(result));
            } catch (Throwable t) {
                finish(() -> d(t));
            }
        }

        /** Posts the one callback this task gets to the main thread, unless it had one. */
        private void finish(Runnable callback) {
            if (finished.compareAndSet(false, true)) {
                new Handler(Looper.getMainLooper()).post(callback);
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {

        @Override
        public void c() {
        }

        @Override
        public void d(Throwable t) {
        }
    }
}
