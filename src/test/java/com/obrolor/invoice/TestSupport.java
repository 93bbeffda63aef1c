package com.obrolor.invoice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.util.AppExecutors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** What every test of the app needs: waiting for the app's background work, and the shared database. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until done holds (AsyncTask and diskIO work on real threads), at most about 4 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background tasks run a little. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Holds every AsyncTask started from now on, as a slow disk would, until {@link #release}. */
    public static List<Runnable> holdBackgroundTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Lets later tasks run as usual again, then runs the held ones off the main thread; their
     * results arrive on the main looper.
     */
    public static void release(List<Runnable> held) throws Exception {
        ShadowPausedAsyncTask.reset();
        onDisk(() -> {
            for (Runnable task : held) task.run();
            return null;
        });
        settle();
    }

    /** Room refuses the main thread: database reads and writes of a test run here. */
    public static <T> T onDisk(Callable<T> work) throws Exception {
        ExecutorService disk = Executors.newSingleThreadExecutor();
        try {
            return disk.submit(work).get();
        } finally {
            disk.shutdown();
        }
    }

    /** The database is a static singleton shared by every test: each starts on empty tables, new rows numbered from 1. */
    public static void emptyTables() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), new AppExecutors());
        onDisk(() -> {
            database.clearAllTables();
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM sqlite_sequence");
            return null;
        });
    }
}
