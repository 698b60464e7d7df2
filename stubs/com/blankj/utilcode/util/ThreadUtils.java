/*
 * Stand-in for com.blankj.utilcode.util.ThreadUtils (AndroidUtilCode). The library is served only
 * as an AndroidX build, which does not fit this support-library app.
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
     * Runs task.doInBackground() on a cached pool; callable from any thread.
     */
    public static <T> void executeByCached(Task<T> task) {
        POOL.execute(task);
    }

    /**
     * doInBackground() runs off the main thread; then exactly one of onCancel(), onFail(t) (it
     * threw) or onSuccess(result) runs on the main thread. cancel() on a finished task does
     * nothing.
     */
    public abstract static class Task<T> implements Runnable {

        private final AtomicBoolean finished = new AtomicBoolean();

        public abstract T doInBackground() throws Throwable;

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        public abstract void onSuccess(T result);

        public void cancel() {
            finish(this::onCancel);
        }

        @Override
        public void run() {
            if (finished.get()) {
                return;
            }
            try {
                T result = doInBackground();
                finish(() -> onSuccess(result));
            } catch (Throwable t) {
                finish(() -> onFail(t));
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
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
        }
    }
}
