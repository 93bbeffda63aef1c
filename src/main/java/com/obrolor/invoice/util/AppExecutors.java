package com.obrolor.invoice.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for disk work and for handing results back to the UI thread. Callers create a new
 * instance wherever they need one, so the disk thread is shared by all instances: tasks run one at
 * a time, in the order they were submitted, and no instance leaves a thread of its own behind.
 */
public class AppExecutors {

    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    private final Executor mMainThread = new MainThreadExecutor();

    public AppExecutors() {
    }

    public Executor diskIO() {
        return DISK_IO;
    }

    /**
     * Posts to the main looper, so a task runs after the current UI work even when it is submitted
     * from the main thread.
     */
    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
