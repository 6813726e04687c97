package com.priratix.society;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.RequestParams;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.LoginProtocol;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against one backend stand-in per JVM, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server is started on the first test and reused by every later test in the
     * JVM.
     */
    protected static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set again before every test because assertNoCrashWithServerDown points this property
        // elsewhere and never restores it.
        System.setProperty("society.backend", server.url());
        server.reset();
        grantPermissions();
    }

    /**
     * Lets the requests and delayed reloads a test left running end before the next test resets the server and the
     * settings. Glide keeps its loads for the process: a load whose answer was still queued on the main looper when a
     * test ended would hold every later load of the same picture, so each test gets its own Glide.
     */
    @After
    public void finishRequests() throws Exception {
        waitForPool();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Any thread still running app code could write settings or reach the server after
                // the next test's reset, so teardown waits until no other thread has an app frame
                // on its stack.
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    if (t.getKey() == Thread.currentThread()) {
                        continue;
                    }
                    for (StackTraceElement frame : t.getValue()) {
                        if (frame.getClassName().startsWith("com.priratix.society.")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // Reached by reflection with setAccessible, so if Glide renames or drops this method every
        // test fails here at teardown.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** The user has granted what the app asks for, so no permission dialog comes between the screens. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Runs the main looper (and lets pool threads work) until the condition holds, at most 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds, each moving the main looper's clock on by 50 ms and sleeping 20 ms of real
        // time: about 10 s of real waiting. The real sleep is what lets pool threads make
        // progress.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the rounds, so a condition that turns true at the very end still
        // passes.
        assertTrue("timed out", condition.call());
    }

    /** Waits until the app's request pool has run every task handed to it. */
    protected static void waitForPool() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return poolIdle();
            }
        });
    }

    /** True when the app's request pool runs no task and holds none. */
    protected static boolean poolIdle() {
        ThreadPoolExecutor pool = ThreadPoolFactory.getNormalPool();
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    protected static void idle(long millis) throws Exception {
        // Rounds up to 50 ms steps: idle(300) is 6 steps, 300 ms of looper time and 60 ms of real
        // sleep. idle(0) does nothing.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the steps with the server out of reach, then fails if a thread of the app threw meanwhile. */
    protected static void assertNoCrashWithServerDown(Callable<?> steps) throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Only the last throwable is kept. Exceptions caught inside the app, or on threads with
        // their own handler, never reach it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            System.setProperty("society.backend", "http://127.0.0.1:1");
            steps.call();
            waitForPool();
            idle(200);
        } finally {
            // Restored even when the steps throw, so a failing test cannot leave the handler
            // installed for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    /** A finger pulls the list down from its top and lets go. */
    protected static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Down at y=10, then 12 moves from 60 to 610 in steps of 50, then up at 610: a 600 px
        // drag. Event times follow y.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 610, 0));
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here by its resource name.
        assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next activity started from anywhere in the app; null when none came within 10 s. */
    protected static Intent nextStarted() throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each intent is taken from the queue, so a second call cannot see the same start
            // again.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    protected static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in the way LoginActivity does (LoginProtocol stores the profile), and remembers the account. */
    protected static void signIn(String phone, String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        // The token is made for the same action name that the URL's a= parameter carries.
        new LoginProtocol().load("http://api.example/index.php?g=Platform&m=API&a=memberLogin&token="
                + Utils.getToken("memberLogin"), params);
        // Stored after the login call, under the same keys the start-up reads to sign in on its
        // own.
        UserManage.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), phone, password);
        Utils.putValue("phone", phone);
        Utils.putValue("password", password);
    }
}
