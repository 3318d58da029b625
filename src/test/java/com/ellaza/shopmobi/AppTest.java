package com.ellaza.shopmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.ellaza.shopmobi.models.DataVersionModel;
import com.ellaza.shopmobi.utils.Utilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app under Robolectric against the backend stand-in, one sandbox for all tests (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected Backend backend;
    protected Context context;
    /** What the background threads threw: on a device, each would end the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

    @Before
    public void startBackend() throws Exception {
        // Exceptions on background threads are recorded here and checked after each test, not lost
        // in the log.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // The static list outlives a test in the shared sandbox, so each test starts from an empty
        // one.
        Utilities.dataVersionList = new ArrayList<DataVersionModel>();
    }

    /**
     * Lets the background tasks (picture loads too) end inside the test, so that none posts to the main looper while
     * Robolectric resets it for the next test.
     */
    @After
    public void finishBackgroundWork() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The cast holds because AsyncTask's shared pool is a ThreadPoolExecutor. Queued tasks
        // count too, not only running ones.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Comparing with an empty list makes a failure print the recorded throwables.
        assertEquals("background crashes", new ArrayList<Throwable>(), crashes);
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    protected void offline() {
        // With no active network, Utilities.isConnectingToInternet returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, while the background tasks run for real, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the main looper's clock so posted results such as onPostExecute run. The
            // sleep below gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
