/*
 * Drives the sign-in, guest, registration, agreement, password and session screens as real
 * activities under Robolectric. Each flow is checked through the screens it starts, the toasts it
 * shows, the preferences it saves and the rows in the test server's store. Asynchronous work is
 * awaited through small Callable conditions built by the helpers at the top and passed to
 * waitUntil. A screen started by a click is read back with nextStarted and then launched
 * explicitly with that intent when a flow continues on it. serverDown and offline are separate
 * failure modes: the first points the backend at an address that does not answer, and the second
 * removes the active network.
 */
package com.priratix.society;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.priratix.society.activity.ForgetPasswordActivity1;
import com.priratix.society.activity.ForgetPasswordActivity2;
import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.ModifyPasswordActivity;
import com.priratix.society.activity.MydataActivity;
import com.priratix.society.activity.RegistActivity1;
import com.priratix.society.activity.RegistActivity2;
import com.priratix.society.activity.SettingActivity;
import com.priratix.society.activity.SplashActivity;
import com.priratix.society.activity.UserProtocolActivity;
import com.priratix.society.utils.UserManage;
import com.priratix.society.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-10: log in, guest, register, user agreement, reset and change the password, log out, forced logout, tabs. */
public class AccountJobsTest extends AppTestBase {

    /**
     * True once a toast with exactly this text has been shown at any point, not only if it was the
     * latest one.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    /**
     * equals is called on the expected string, so a null stored value gives false instead of
     * throwing.
     */
    private static Callable<Boolean> prefIs(final String key, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(Utils.getValue(key));
            }
        };
    }

    /** The code has gone out and its request has ended, so the app holds the reply. */
    private static Callable<Boolean> smsSent(final String phone) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode(phone) != null && poolIdle();
            }
        };
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tab is a radio button: clicking checks it (it has no click listener of its own). */
    private static void tab(android.app.Activity a, int id) {
        RadioButton button = (RadioButton) a.findViewById(id);
        button.performClick();
        assertTrue(button.isChecked());
    }

    private static void noScreenStarted() {
        // Passes only if no activity start is waiting in the shadow application's queue since the
        // last read.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String storedPassword() {
        // The password kept in the app's saved user record, as opposed to the one in the server
        // store.
        return UserManage.getInstance().getUserInfo(RuntimeEnvironment.getApplication()).getPassword();
    }

    /** The network is up but the server does not answer. */
    private static void serverDown() {
        System.setProperty("society.backend", "http://127.0.0.1:1");
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // job 2
    @Test
    public void loginOpensMainStoresProfileAndFetchesDoors() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, "13800138000");
        type(login, R.id.et_password, "123456");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        // The MainActivity start is checked before waiting. The success toast and the saved
        // profile are then awaited, and they must match the seeded user.
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        waitUntil(toastIs("登录成功"));
        assertEquals("1", Utils.getValue("uid"));
        assertEquals("张三", Utils.getValue("nickname"));
        assertEquals("阳光花园一期1栋101", Utils.getValue("houseOfFix"));
        assertEquals("123456", storedPassword());
        // The door list is saved separately, so it is awaited through one of its stored passwords
        // before its size and first entry are read.
        waitUntil(prefIs("macList_psw1", "654321"));
        assertEquals(2, Utils.getIntValue(RuntimeEnvironment.getApplication(), "macListSize"));
        assertEquals("194A3B01", Utils.getValue("macList0"));
    }

    @Test
    public void loginRefusesBadInputWrongPasswordAndNoNetwork() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Ten account digits keep the button disabled even with a valid password. An 11-digit
        // account with a five-character password also keeps it off, so both lengths are checked.
        type(login, R.id.et_account, "1380013800");
        type(login, R.id.et_password, "123456");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_account, "13800138000");
        type(login, R.id.et_password, "12345");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        // These inputs pass the local checks and are refused by the server. uid stays empty, so no
        // session was stored.
        type(login, R.id.et_password, "000000");
        click(login, R.id.btn_login);
        waitUntil(toastIs("账号或密码错误"));
        noScreenStarted();
        assertEquals("", Utils.getValue("uid"));

        // The filled-in form is reused. The toast is read at once, without waiting, because the
        // refusal comes before any request is made.
        offline();
        click(login, R.id.btn_login);
        assertEquals("请检查您的网络！", toast());
    }

    @Test
    public void loginWithTheServerDownSaysSo() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, "13800138000");
        type(login, R.id.et_password, "123456");
        // Set after typing, so only the login request meets the backend that does not answer.
        serverDown();
        click(login, R.id.btn_login);
        waitUntil(toastIs("请检查您的网络！"));
        noScreenStarted();
    }

    // job 3
    @Test
    public void guestEntersAndMeetsTheLimits() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_visitorin);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        // Guest entry stores the literal string null as uid; guestStaysOffTheServicePage seeds the
        // same value directly.
        assertEquals("null", Utils.getValue("uid"));

        // The recorded intent is not launched by itself, so MainActivity is started here
        // explicitly.
        final MainActivity main = start(MainActivity.class);
        tab(main, R.id.rb_my);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_fragment_username) != null
                        && text(main, R.id.tv_fragment_username).equals("点击登录/注册");
            }
        });
        click(main, R.id.rl_mydata);
        idle(100);
        assertEquals("游客不能访问,请登录！", toast());
        noScreenStarted();
        // The avatar still responds for a guest and leads to sign-in.
        click(main, R.id.civ_headview);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));

        tab(main, R.id.rb_keeper);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_payment) != null;
            }
        });
        // The reset ensures the toast read next comes from the payment click and not from the
        // earlier one with the same text.
        ShadowToast.reset();
        click(main, R.id.tv_payment);
        idle(100);
        assertEquals("游客不能访问,请登录！", toast());
        noScreenStarted();

        tab(main, R.id.service);
        idle(100);
        assertTrue(ShadowToast.showedToast("游客不能访问服务！"));

        SettingActivity setting = start(SettingActivity.class);
        // For a guest, the logout button reads as sign-in and opens LoginActivity.
        assertEquals("登录", text(setting, R.id.btn_logout));
        click(setting, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void guestStaysOffTheServicePage() throws Exception {
        Utils.putValue("uid", "null");
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.service);
        assertTrue(ShadowToast.showedToast("游客不能访问服务！"));
        // The refusal leaves the pager on the home page, index 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    // job 4
    @Test
    public void registerInTwoStepsWithSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_regist);
        Intent step1 = nextStarted();
        assertEquals(RegistActivity1.class.getName(), startedClass(step1));
        RegistActivity1 r1 = start(RegistActivity1.class, step1);
        String phone = "13700137001";
        type(r1, R.id.et_phonenum, phone);
        click(r1, R.id.tv_getcode);
        waitUntil(smsSent(phone));
        // While the countdown runs, the button shows a count of seconds in brackets and stays
        // disabled.
        assertTrue(text(r1, R.id.tv_getcode).matches("\\(\\d+\\)秒"));
        assertFalse(r1.findViewById(R.id.tv_getcode).isEnabled());
        // Advancing the main looper 61 seconds runs the countdown out, after which the button
        // offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(r1, R.id.tv_getcode));

        // The code the server actually sent is typed, so the step passes the server's check.
        type(r1, R.id.et_code, server.lastSmsCode(phone));
        ((CheckBox) r1.findViewById(R.id.cb_protocol)).setChecked(true);
        assertTrue(r1.findViewById(R.id.btn_regist).isEnabled());
        click(r1, R.id.btn_regist);
        // With the code entered and the agreement ticked, the flow moves to the password page,
        // carrying its data in step2.
        Intent step2 = nextStarted();
        assertEquals(RegistActivity2.class.getName(), startedClass(step2));

        RegistActivity2 r2 = start(RegistActivity2.class, step2);
        type(r2, R.id.et_password, "abc123");
        // Filling only one password field keeps submit disabled.
        assertFalse(r2.findViewById(R.id.btn_submit).isEnabled());
        type(r2, R.id.et_password2, "abc123");
        click(r2, R.id.btn_submit);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        waitUntil(toastIs("注册成功！"));
        // The new user row holds the chosen password and, with no other name given, the phone
        // number as nickname.
        assertEquals("abc123", server.store().first("users", "phone", phone).get("password"));
        assertEquals(phone, server.store().first("users", "phone", phone).get("nickname"));
    }

    @Test
    public void registerRefusesBadPhoneTakenPhoneWrongCodeAndUntickedAgreement() throws Exception {
        RegistActivity1 r1 = start(RegistActivity1.class);
        click(r1, R.id.tv_getcode);
        assertEquals("请输入手机号码", toast());
        type(r1, R.id.et_phonenum, "12345678901");
        click(r1, R.id.tv_getcode);
        assertEquals("请输入正确的手机号码", toast());
        type(r1, R.id.et_phonenum, "13800138000");
        click(r1, R.id.tv_getcode);
        // This is the seeded account used for sign-in, so the server refuses it as already
        // registered.
        waitUntil(toastIs("该手机号已注册"));

        RegistActivity1 again = start(RegistActivity1.class);
        type(again, R.id.et_phonenum, "13700137001");
        click(again, R.id.tv_getcode);
        waitUntil(smsSent("13700137001"));
        // A five-digit code keeps the register button disabled.
        type(again, R.id.et_code, "12345");
        assertFalse(again.findViewById(R.id.btn_regist).isEnabled());
        // The wrong code is picked to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(again, R.id.et_code, "000000".equals(server.lastSmsCode("13700137001")) ? "111111" : "000000");
        click(again, R.id.btn_regist);
        // The agreement is checked locally before anything is sent, so this toast can be read at
        // once.
        assertEquals("请勾选用户使用协议", toast());
        ((CheckBox) again.findViewById(R.id.cb_protocol)).setChecked(true);
        click(again, R.id.btn_regist);
        waitUntil(toastIs("验证码错误"));
        noScreenStarted();
        // No user row exists for the refused phone.
        assertNull(server.store().first("users", "phone", "13700137001"));
    }

    @Test
    public void registerWithTheServerDownSaysSo() throws Exception {
        RegistActivity1 r1 = start(RegistActivity1.class);
        type(r1, R.id.et_phonenum, "13700137001");
        // A code is typed without one being requested, and the server goes down before the click,
        // so only registration meets it.
        type(r1, R.id.et_code, "123456");
        ((CheckBox) r1.findViewById(R.id.cb_protocol)).setChecked(true);
        serverDown();
        click(r1, R.id.btn_regist);
        waitUntil(toastIs("请检查您的网络！"));
        noScreenStarted();
    }

    // job 5
    @Test
    public void userAgreementOpensFromRegister() throws Exception {
        RegistActivity1 r1 = start(RegistActivity1.class);
        click(r1, R.id.tv_protocol);
        Intent intent = nextStarted();
        assertEquals(UserProtocolActivity.class.getName(), startedClass(intent));
        UserProtocolActivity page = start(UserProtocolActivity.class, intent);
        assertEquals("用户使用协议", text(page, R.id.tv_title));
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // The page loads a URL rather than inline HTML, and the query parameter a selects
        // getAppAbout.
        assertEquals("getAppAbout", url.getQueryParameter("a"));
        // The same path and query are fetched from the test server directly. The returned page
        // must contain the agreement text stored for app id 1.
        InputStream in = new URL(server.url() + url.getPath() + "?" + url.getEncodedQuery()).openStream();
        // Scanner with the \A delimiter reads the whole stream as one token.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html.contains(server.store().first("app", "id", "1").get("user_agreement")));
    }

    // job 6
    @Test
    public void resetForgottenPasswordInTwoSteps() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forgetpassword);
        Intent step1 = nextStarted();
        assertEquals(ForgetPasswordActivity1.class.getName(), startedClass(step1));
        ForgetPasswordActivity1 f1 = start(ForgetPasswordActivity1.class, step1);
        type(f1, R.id.et_phonenum, "13900139000");
        click(f1, R.id.tv_getcode);
        waitUntil(smsSent("13900139000"));
        // The real code comes from the server, so step one passes its check and opens step two.
        type(f1, R.id.et_code, server.lastSmsCode("13900139000"));
        click(f1, R.id.btn_next);
        Intent step2 = nextStarted();
        assertEquals(ForgetPasswordActivity2.class.getName(), startedClass(step2));

        ForgetPasswordActivity2 f2 = start(ForgetPasswordActivity2.class, step2);
        type(f2, R.id.et_password, "abc123");
        type(f2, R.id.et_password2, "abc123");
        click(f2, R.id.btn_submit);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        waitUntil(toastIs("修改成功"));
        // The server store now holds the new password for that phone.
        assertEquals("abc123", server.store().first("users", "phone", "13900139000").get("password"));
    }

    @Test
    public void resetRefusesBadPhoneWrongCodeAndUnequalPasswords() throws Exception {
        ForgetPasswordActivity1 f1 = start(ForgetPasswordActivity1.class);
        click(f1, R.id.tv_getcode);
        assertEquals("请输入手机号码", toast());
        type(f1, R.id.et_phonenum, "1390013900");
        click(f1, R.id.tv_getcode);
        assertEquals("请输入正确的手机号码", toast());
        type(f1, R.id.et_phonenum, "13900139000");
        click(f1, R.id.tv_getcode);
        waitUntil(smsSent("13900139000"));
        String code = server.lastSmsCode("13900139000");
        type(f1, R.id.et_code, "123");
        // A three-character code keeps next disabled.
        assertFalse(f1.findViewById(R.id.btn_next).isEnabled());
        type(f1, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(f1, R.id.btn_next);
        waitUntil(toastIs("验证码错误"));
        noScreenStarted();

        // Step two is launched directly with the phone and num extras, so the password mismatch is
        // checked on its own.
        Intent step2 = new Intent().putExtra("phone", "13900139000").putExtra("num", code);
        ForgetPasswordActivity2 f2 = start(ForgetPasswordActivity2.class, step2);
        type(f2, R.id.et_password, "abc123");
        type(f2, R.id.et_password2, "abc124");
        click(f2, R.id.btn_submit);
        waitUntil(toastIs("两次输入的密码不一致"));
        noScreenStarted();
        // After both refusals, the seeded password for this phone is unchanged.
        assertEquals("654321", server.store().first("users", "phone", "13900139000").get("password"));
    }

    // job 7
    @Test
    public void changedPasswordIsUsedByTheNextAutoLogin() throws Exception {
        signIn("13800138000", "123456");
        MydataActivity mydata = start(MydataActivity.class);
        click(mydata, R.id.rl_modifypassword);
        Intent intent = nextStarted();
        assertEquals(ModifyPasswordActivity.class.getName(), startedClass(intent));
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, intent);
        type(modify, R.id.et_oldpassword, "123456");
        type(modify, R.id.et_newpassword, "abc123");
        type(modify, R.id.et_newpassword2, "abc123");
        click(modify, R.id.btn_submmit);
        waitUntil(toastIs("修改密码成功，下次使用请使用新密码"));
        // isFinishing shows the screen closed itself after the success toast.
        assertTrue(modify.isFinishing());
        assertEquals("abc123", server.store().first("users", "id", "1").get("password"));
        assertEquals("abc123", storedPassword());

        // the next start logs in automatically with the new password and fetches the doors again
        Utils.putIntValue(RuntimeEnvironment.getApplication(), "macListSize", 0);
        Utils.putValue("macList_psw1", "");
        // Setting FIRST to false in the first preferences file lets SplashActivity go straight on
        // to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
        start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        waitUntil(prefIs("macList_psw1", "654321"));
        assertEquals(2, Utils.getIntValue(RuntimeEnvironment.getApplication(), "macListSize"));
    }

    @Test
    public void changePasswordRefusesShortUnequalAndWrongOldPassword() throws Exception {
        signIn("13800138000", "123456");
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.et_oldpassword, "123456");
        type(modify, R.id.et_newpassword, "abc123");
        type(modify, R.id.et_newpassword2, "abc12");
        // Five characters in the repeat field keep submit disabled. Six unequal characters enable
        // it, but the click is refused locally.
        assertFalse(modify.findViewById(R.id.btn_submmit).isEnabled());
        type(modify, R.id.et_newpassword2, "abc124");
        click(modify, R.id.btn_submmit);
        idle(100);
        assertEquals("两次新密码不一致", toast());

        // A wrong old password with matching new ones reaches the server and is refused. The
        // screen stays open, and both stored copies keep 123456.
        type(modify, R.id.et_oldpassword, "000000");
        type(modify, R.id.et_newpassword2, "abc123");
        click(modify, R.id.btn_submmit);
        waitUntil(toastIs("原密码错误"));
        assertFalse(modify.isFinishing());
        assertEquals("123456", server.store().first("users", "id", "1").get("password"));
        assertEquals("123456", storedPassword());
    }

    @Test
    public void changePasswordWithTheServerDownChangesNothing() throws Exception {
        signIn("13800138000", "123456");
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.et_oldpassword, "123456");
        type(modify, R.id.et_newpassword, "abc123");
        type(modify, R.id.et_newpassword2, "abc123");
        serverDown();
        click(modify, R.id.btn_submmit);
        // This toast text has no trailing exclamation mark, unlike the one shown by login and
        // register.
        waitUntil(toastIs("请检查您的网络"));
        assertFalse(modify.isFinishing());
        assertEquals("123456", storedPassword());
    }

    // job 8
    @Test
    public void logoutFromSettingsClearsTheSession() throws Exception {
        signIn("13800138000", "123456");
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("退出登录", text(setting, R.id.btn_logout));
        click(setting, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(setting.isFinishing());
        // Logout clears the saved user record and the session preferences. identity is awaited
        // rather than read at once.
        assertFalse(UserManage.getInstance().hasUserInfo(RuntimeEnvironment.getApplication()));
        assertEquals("", Utils.getValue("biotopeId"));
        waitUntil(prefIs("identity", ""));
        assertEquals("", Utils.getValue("uid"));
        assertEquals("", Utils.getValue("room_id"));
    }

    // job 9
    @Test
    public void signedOutWhenTheAccountLogsInElsewhere() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        // The idle gives MainActivity time to register its chat connection listener before the
        // disconnect is delivered.
        idle(1200);
        EMClient.getInstance().notifyDisconnected(206);
        idle(100);
        assertEquals("帐号在其他设备登录", toast());
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(main.isFinishing());
        assertFalse(UserManage.getInstance().hasUserInfo(RuntimeEnvironment.getApplication()));
        waitUntil(prefIs("identity", ""));
        assertEquals("", Utils.getValue("uid"));
    }

    @Test
    public void aClosedMainScreenNoLongerHearsTheChatConnection() throws Exception {
        signIn("13800138000", "123456");
        // The listener list is read by reflection so that registrations can be counted directly.
        Field field = EMClient.class.getDeclaredField("connectionListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(EMClient.getInstance());
        int before = listeners.size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1200);
        // Setting up the main screen adds exactly one listener, and destroying it removes exactly
        // that one.
        assertEquals(before + 1, listeners.size());
        main.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    // job 10
    @Test
    public void fourTabsSwitchThePages() throws Exception {
        signIn("13800138000", "123456");
        final MainActivity main = start(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        tab(main, R.id.rb_keeper);
        // Each tab moves the pager at once. The wait that follows confirms the page's views were
        // created.
        assertEquals(1, pager.getCurrentItem());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_payment) != null;
            }
        });
        tab(main, R.id.service);
        // When signed in, the service tab is allowed and moves to index 2, unlike in the guest
        // case.
        assertEquals(2, pager.getCurrentItem());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.indicator) != null;
            }
        });
        tab(main, R.id.rb_my);
        assertEquals(3, pager.getCurrentItem());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The me page shows the signed-in user's nickname once it has loaded.
                return main.findViewById(R.id.tv_fragment_username) != null
                        && text(main, R.id.tv_fragment_username).equals("张三");
            }
        });
        tab(main, R.id.rb_home);
        // Going back to the home tab returns the pager to index 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
