/*
 * Drives the app on Robolectric from its first screen and records each screen it reaches. An HTTP
 * backend is started on port 0, and its url() is published as the system property
 * "society.backend". The lockdemo switch picks the lock menu instead of the splash screen. Without
 * that switch, an account given as launch.user is saved first. After that, up to six screens are
 * followed: each is idled, printed and saved as a PNG. The next screen is built from whichever
 * intent the current one started.
 */
package com.priratix.society;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.bluetoothlock.libtest.BlueMainActivity;
import com.priratix.society.activity.SplashActivity;
import com.priratix.society.utils.UserManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app (or, with -Dlaunch=lockdemo, the lock demo) on Robolectric against the backend
 * stand-in, follows the screens it opens, prints each screen's texts and saves it as target/screens/N-Name.png.
 * -Dlaunch.user=PHONE:PASSWORD stores an account first, so the splash logs in automatically.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("society.backend", server.url());
        System.out.println("backend stand-in at " + server.url());
        // The default is an empty string, which has no colon, so no account is saved unless
        // launch.user is given.
        String user = System.getProperty("launch.user", "");
        AppTestBase.grantPermissions();
        boolean lockDemo = "lockdemo".equals(System.getProperty("launch"));
        // With "13800000000:secret" the phone is "13800000000" and the password is "secret". A
        // password holding another colon is cut at it, because only the second piece of the split
        // is used.
        if (!lockDemo && user.contains(":")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
            UserManage.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user.split(":")[0], user.split(":")[1]);
        }
        Class<? extends Activity> first = lockDemo ? BlueMainActivity.class : SplashActivity.class;
        Activity activity = Robolectric.buildActivity(first).setup().get();
        // At most six screens are shown. The loop also ends early once a screen starts nothing
        // that can be built.
        for (int n = 1; activity != null && n <= 6; n++) {
            idle(3000);
            show(n, activity);
            // Intents started through the application are checked before those started by the
            // activity itself. A start made either way is followed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            // The screen is cleared so the loop stops unless a new explicit intent is found below.
            activity = null;
            // Implicit intents have no component and end the walk here.
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the started class is not an Activity.
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(c, next).setup().get();
            }
        }
        server.stop();
    }

    /**
     * Each step advances the main looper's clock by 100 ms and then sleeps 20 ms of real time.
     * With 3000 there are 30 steps, so about 600 ms pass in real time. A value of 250 runs three
     * steps, at 0, 100 and 200.
     */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The texts are collected before the view is laid out again, so they show the screen as the
     * activity left it.
     */
    static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + n + ": " + activity.getClass().getName() + "\n  texts:" + texts);
        int w = 720, h = 1280;
        // An exact 720x1280 measure and layout gives every PNG the same size, whatever the
        // window's own size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Parts the views leave transparent come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Screen 2 of a SplashActivity becomes target/screens/2-SplashActivity.png.
        // FileOutputStream replaces a file left by an earlier run.
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    /**
     * Walks the view tree depth first and appends " [text]" for each TextView with text, which
     * includes buttons and edit fields. A view that is not VISIBLE is skipped together with all
     * its children. Two labels "A" and "B" give " [A] [B]".
     */
    static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
