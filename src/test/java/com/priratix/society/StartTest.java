/*
 * Robolectric tests of the app's start path. A first start goes from SplashActivity to
 * GuideActivity, whose start button leads to LoginActivity. A start with FIRST set false in the
 * "first" preferences and a saved phone and password goes straight to MainActivity, online or
 * offline. Each test writes its preferences before starting SplashActivity, then checks what was
 * started, shown or stored.
 */
package com.priratix.society;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.priratix.society.activity.GuideActivity;
import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.SplashActivity;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start leads through the guide to the login screen, or logs a stored account in. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        // Nothing is written to the "first" preferences beforehand, so this start is expected to
        // show the guide rather than the login or main screen.
        start(SplashActivity.class);
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), startedClass(guide));
        GuideActivity activity = start(GuideActivity.class, guide);
        click(activity, R.id.btn_start);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void storedAccountLogsInAndFetchesDoors() throws Exception {
        // commit() writes at once, so the splash started below already reads FIRST as false and
        // skips the guide; the saved phone and password then let it log in.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
        UserManage.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), "13800138000", "123456");
        start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        // the pool stores macListSize first, then each row: wait for the last row
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Utils.getValue("macList_psw1").equals("654321");
            }
        });
        // The expected values match BlueLockPub's default bluelock.devices setting: two locks, the
        // first with id 194A3B01 (the last eight hex digits of C8:FD:19:4A:3B:01) and the second
        // with password 654321.
        assertEquals(2, Utils.getIntValue(RuntimeEnvironment.getApplication(), "macListSize"));
        assertEquals("194A3B01", Utils.getValue("macList0"));
        assertEquals("1", Utils.getValue("uid"));
        // This is the city, district and street of LocationClient's default fix, run together.
        assertEquals("深圳市南山区科技园路", Utils.getValue("addressLocation"));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
        // The splash is destroyed right after setup, so the check below passes only if nothing it
        // scheduled still starts an activity once it is gone.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        idle(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineStartWarnsAndStillOpensMain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
        UserManage.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), "13800138000", "123456");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start must still open MainActivity, warn with the toast and
        // store no account id.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        assertEquals("更新失败,请查看网络", toast());
        assertEquals("", Utils.getValue("uid"));
    }
}
