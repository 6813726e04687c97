package com.priratix.society;

import android.content.Intent;

import com.priratix.society.activity.GuideActivity;
import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.SplashActivity;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 1: the start leads through the guide to the login screen, or logs a stored account in. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        start(SplashActivity.class);
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), startedClass(guide));
        GuideActivity activity = start(GuideActivity.class, guide);
        click(activity, R.id.btn_start);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void storedAccountLogsInAndFetchesDoors() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
        UserManage.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), "13800138000", "123456");
        start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Utils.getIntValue(RuntimeEnvironment.getApplication(), "macListSize") == 2;
            }
        });
        assertEquals("194A3B01", Utils.getValue("macList0"));
        assertEquals("1", Utils.getValue("uid"));
    }
}
