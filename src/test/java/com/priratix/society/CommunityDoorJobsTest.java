/*
 * Drives the app's community picker, Bluetooth door opening, visitor pass, intercom, placeholder
 * and switch screens under Robolectric, checking both what the screens show and what reaches the
 * backend's store. Robolectric does not launch started activities, so each test takes the Intent a
 * screen started (through next, which asserts its target class) and builds the following activity
 * from it. Pool requests and looper work are awaited with polling helpers built on waitUntil: for
 * fragments, views, toasts and table rows. Results are then read back from preferences through
 * Utils and from rows in server.store(). ownerMain runs the full splash-to-main start for the
 * account that has doors, while other tests only call signIn.
 */
package com.priratix.society;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.bluelock.pub.BlueLockPub;
import com.hyphenate.chat.EMClient;
import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.SearchCellActivity;
import com.priratix.society.activity.SelectCellActivity;
import com.priratix.society.activity.SelectCityActivity;
import com.priratix.society.activity.SelectDistrictActivity;
import com.priratix.society.activity.SpeakActivity;
import com.priratix.society.activity.SplashActivity;
import com.priratix.society.activity.SwitchActivity;
import com.priratix.society.activity.VideoCallActivity;
import com.priratix.society.activity.VisitorPassActivity;
import com.priratix.society.fragment.HomeFragment;
import com.priratix.society.fragment.KeeperFragemt;
import com.priratix.society.fragment.MyFragment;
import com.priratix.society.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-18: community choice and search, Bluetooth door opening, visitor pass, intercom, placeholders, switches. */
public class CommunityDoorJobsTest extends AppTestBase {

    /**
     * Exact text of the refusal toast shown for a guest. It is matched with
     * ShadowToast.showedToast, so it must equal the app's string character for character.
     */
    private static final String GUEST = "游客不能访问,请登录！";

    /**
     * Runs after every test, passed or failed. System properties outlive a test in the same JVM,
     * so a devices value set in one test would otherwise reach later ones.
     */
    @After
    public void locksBackInRange() {
        System.clearProperty(BlueLockPub.DEVICES_PROPERTY);
    }

    @Test
    public void job11_chooseCommunityStoresItAndFetchesItsDoors() throws Exception {
        signIn("13800138000", "123456");
        // Kept as a controller, not a bare activity, so the test can pause and resume Main later
        // and have the home page show the stored community.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final SelectCityActivity city = openSelectCity(main.get());
        ListView provinces = (ListView) city.findViewById(R.id.Search_more_mainlist);
        ListView cities = (ListView) city.findViewById(R.id.Search_more_morelist);
        // Tapping a province fills the second list. The assertion compares the adapter items'
        // strings in order.
        tap(provinces, "浙江省");
        assertEquals("[杭州市, 宁波市]", items(cities).toString());
        // A second province must replace the city list, not add to it: three entries, not five.
        tap(provinces, "广东省");
        assertEquals("[广州市, 深圳市, 珠海市]", items(cities).toString());
        tap(cities, "深圳市");
        // next asserts which class was started before the test builds it from that Intent.
        final SelectDistrictActivity district = start(SelectDistrictActivity.class, next(SelectDistrictActivity.class));
        tap((ListView) district.findViewById(R.id.Search_more_morelist), "南山区");
        final SelectCellActivity cell = start(SelectCellActivity.class, next(SelectCellActivity.class));
        final ListView cells = (ListView) cell.findViewById(R.id.Search_more_morelist);
        // The community list arrives from the backend on a pool thread, so the count is polled
        // until both entries are in.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cells.getAdapter().getCount() == 2;
            }
        });
        assertEquals("[阳光花园, 海景苑]", items(cells).toString());
        tap(cells, "阳光花园");
        // the door list is stored, then the whole chain closes
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // All three picker screens must be finishing. This is polled because the chain
                // closes only after the door fetch has been stored.
                return city.isFinishing() && district.isFinishing() && cell.isFinishing();
            }
        });
        // Two doors are expected for this community, each stored under index-suffixed keys such as
        // macList0 and macList_psw1.
        assertEquals(2, Utils.getIntValue(RuntimeEnvironment.getApplication(), "macListSize"));
        assertEquals("阳光花园", Utils.getValue("cell"));
        assertEquals("1", Utils.getValue("biotopeId"));
        assertEquals("194A3B01", Utils.getValue("macList0"));
        assertEquals("654321", Utils.getValue("macList_psw1"));
        // Pausing and resuming Main lets the home page's location label show the community stored
        // by the picker.
        main.pause().resume();
        assertEquals("阳光花园", text(view(fragment(main.get(), HomeFragment.class), R.id.tv_location)));

        // backing out of a new selection keeps the chosen community
        click(openSelectCity(main.get()), R.id.iv_backout);
        assertEquals("阳光花园", Utils.getValue("cell"));
    }

    @Test
    public void job12_searchCommunityByName() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        SelectCityActivity city = openSelectCity(main);
        click(city, R.id.tv_search);
        // Reached from the city screen's search entry; the same screen is reached from the
        // community screen in a later test.
        SearchCellActivity search = start(SearchCellActivity.class, next(SearchCellActivity.class));
        type(search, R.id.et_search, "海景");
        // With the query typed, clicking btn_cancel sends the search. The match is shown in
        // tv_name once the backend answers.
        click(search, R.id.btn_cancel);
        final TextView name = (TextView) search.findViewById(R.id.tv_name);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().toString().equals("海景苑");
            }
        });
        click(search, R.id.tv_name);
        // Picking a result starts Main afresh and stores the name under default_biotope_name, not
        // under cell.
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), startedClass(home));
        assertEquals("海景苑", Utils.getValue("default_biotope_name"));
        assertTrue(city.isFinishing() && search.isFinishing());
        // Back once the page shows: the home page's delayed banner refresh must not load into the destroyed screen
        ActivityController<MainActivity> picked = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Fetching the banner view waits until the home page has loaded, so the destroy below
        // happens while its delayed refresh is still pending.
        view(fragment(picked.get(), HomeFragment.class), R.id.banner);
        picked.pause().stop().destroy();
        // Idling 3 s runs the pending delayed work on the main looper, so a load into the
        // destroyed screen would happen inside this test.
        idle(3000);
    }

    @Test
    public void communityLookupsThatFindNothing() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        SelectCityActivity city = openSelectCity(main);
        tap((ListView) city.findViewById(R.id.Search_more_mainlist), "广东省");
        tap((ListView) city.findViewById(R.id.Search_more_morelist), "深圳市");
        SelectDistrictActivity district = start(SelectDistrictActivity.class, next(SelectDistrictActivity.class));
        // Reset before the tap, so waitForToast cannot be satisfied by a toast left from an
        // earlier step.
        ShadowToast.reset();
        tap((ListView) district.findViewById(R.id.Search_more_morelist), "罗湖区");
        SelectCellActivity cell = start(SelectCellActivity.class, next(SelectCellActivity.class));
        // A district without communities shows a toast and leaves the community list empty rather
        // than failing.
        waitForToast("没有小区");
        assertEquals(0, ((ListView) cell.findViewById(R.id.Search_more_morelist)).getAdapter().getCount());

        // The search entry is also reachable from the community screen.
        click(cell, R.id.tv_search);
        final SearchCellActivity search = start(SearchCellActivity.class, next(SearchCellActivity.class));
        type(search, R.id.et_search, "不存在的小区");
        click(search, R.id.btn_cancel);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // When nothing matches, the result line shows a not-found text instead of a name.
                return text(search.findViewById(R.id.tv_name)).equals("找不到该小区");
            }
        });
    }

    @Test
    public void job13_openDoorsByBluetoothAndLogTheOpen() throws Exception {
        MainActivity main = ownerMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        KeeperFragemt keeper = fragment(main, KeeperFragemt.class);
        // Lets the work started with Main run on the looper for 1.5 s before the first tap.
        idle(1500);
        ShadowToast.reset();
        // The view is clicked directly because the click helper only looks up ids in an activity,
        // and this one lives in a fragment.
        view(home, R.id.tv_oneclickopen).performClick();
        waitForToast("已开门成功！");
        assertEquals("0", Utils.getValue("blue_result"));
        // With this seed data one tap gives two push_log rows. All of them carry open_status 1 for
        // user, room and community 1.
        waitForRows("push_log", 2);
        for (Map<String, String> row : server.store().table("push_log")) {
            assertEquals("1", row.get("open_status"));
            assertEquals("1", row.get("uid"));
            assertEquals("1", row.get("room_id"));
            assertEquals("1", row.get("biotope_id"));
        }

        ShadowToast.reset();
        // The open-by-phone entry on the Keeper page logs the same way, so the total reaches four
        // rows.
        view(keeper, R.id.tv_openbyphone).performClick();
        waitForToast("已开门成功！");
        waitForRows("push_log", 4);
        assertEquals(4, server.store().where("push_log", "open_status", "1").size());
    }

    @Test
    public void doorOpenFailsWithNoLockInRangeOrNoMatchingDoor() throws Exception {
        // With the devices property set this way, the open must fail with the can't-find-lock
        // toast and log a single row with open_status 0.
        System.setProperty(BlueLockPub.DEVICES_PROPERTY, "");
        MainActivity main = ownerMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        idle(1500);
        view(home, R.id.tv_oneclickopen).performClick();
        waitForToast("开门失败！无法寻找到蓝牙门禁！");
        waitForRows("push_log", 1);
        assertEquals("0", server.store().table("push_log").get(0).get("open_status"));

        // a lock of another community comes into range
        System.setProperty(BlueLockPub.DEVICES_PROPERTY, "C8:FD:1A:2B:3C:01=111111");
        // Idles again before the second tap, as before the first.
        idle(1500);
        view(home, R.id.tv_oneclickopen).performClick();
        waitForToast("开门失败！你是否走错小区或者已认证了房屋？");
        waitForRows("push_log", 2);
        // Failed opens are logged as well, so both rows now carry open_status 0.
        assertEquals(2, server.store().where("push_log", "open_status", "0").size());
    }

    @Test
    public void job14_issueAndShareVisitorPass() throws Exception {
        MainActivity main = ownerMain();
        view(fragment(main, HomeFragment.class), R.id.tv_visitorpass).performClick();
        // Captured here and used only later, after the code has been generated.
        Intent pass = next(VisitorPassActivity.class);

        Calendar c = Calendar.getInstance();
        // Formatting to yyyy-MM-dd and parsing back gives midnight of today. The calendar below
        // keeps today's seconds and milliseconds, since only hour and minute are set.
        Date day = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        Date from = c.getTime();
        c.set(Calendar.HOUR_OF_DAY, 23);
        Date to = c.getTime();
        // The code comes straight from the lock library for user 1 and building 1. The test then
        // expects exactly one visitor_codes row holding the same code.
        final String code = BlueLockPub.bleLockInit(RuntimeEnvironment.getApplication())
                .generateVisitCodeWithDate("", "", 1, 1, day, from, to);
        waitForRows("visitor_codes", 1);
        Map<String, String> row = server.store().table("visitor_codes").get(0);
        assertEquals(code, row.get("temporary_code"));
        assertEquals("1", row.get("uid"));
        assertEquals("1", row.get("building_id"));

        final VisitorPassActivity activity = start(VisitorPassActivity.class, pass);
        // Polled because the pass screen fills its page only after setup returns.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.tv_temppasscode) != null;
            }
        });
        assertEquals(code, text(activity.findViewById(R.id.tv_temppasscode)));
        assertEquals("阳光花园一期1栋101", text(activity.findViewById(R.id.tv_location)));
        // The date uses dots, a two-digit month and a one- or two-digit day (a 5th shows as .5),
        // followed by three spaces and the 09:00~23:00 window.
        assertTrue(text(activity.findViewById(R.id.tv_time)).matches("有效时间：\\d{4}\\.\\d{2}\\.\\d{1,2}   09:00~23:00"));
        click(activity, R.id.ibtn_share);
        // Sharing starts a chooser that wraps an ACTION_SEND whose text begins with the code.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享的访客通行码为：" + code));
    }

    @Test
    public void visitorPassNeedsADefaultHouse() throws Exception {
        // This second account has no default house.
        signIn("13900139000", "654321");
        MainActivity main = start(MainActivity.class);
        // Clears earlier starts so the null check below sees only what this tap started.
        clearStarted();
        view(fragment(main, KeeperFragemt.class), R.id.tv_visitorpass).performClick();
        waitForToast("您当前没有默认房屋");
        // Gives any late start 300 ms to show up before asserting none came.
        idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.store().table("visitor_codes").isEmpty());
    }

    @Test
    public void job15_readVideoIntercomPage() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        view(fragment(main, HomeFragment.class), R.id.tv_speak).performClick();
        SpeakActivity speak = start(SpeakActivity.class, next(SpeakActivity.class));
        assertEquals("关于可视对讲", text(speak.findViewById(R.id.tv_title)));
        // The back arrow finishes the page.
        click(speak, R.id.iv_backout);
        assertTrue(speak.isFinishing());

        // Keeper's entry follows the intercom switch, not the open-by-phone one
        Utils.putBooleanValue("isOpenByPhone", false);
        // Open-by-phone was switched off just above, yet the Keeper intercom entry must still open
        // the page.
        view(fragment(main, KeeperFragemt.class), R.id.tv_speak).performClick();
        assertEquals(SpeakActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void job16_answerIncomingVideoCall() throws Exception {
        ownerMain();
        // The chat sign-in runs during the start in ownerMain, so the test waits for it before
        // simulating a call.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return EMClient.getInstance().isLoggedInBefore();
            }
        });
        // The chat SDK's call manager reports a video call. The app must start the call screen
        // with username and isComingCall extras.
        EMClient.getInstance().callManager().notifyIncomingCall(RuntimeEnvironment.getApplication(), "door01", "video");
        Intent call = next(VideoCallActivity.class);
        assertEquals("door01", call.getStringExtra("username"));
        assertTrue(call.getBooleanExtra("isComingCall", false));
        VideoCallActivity activity = start(VideoCallActivity.class, call);
        assertEquals("door01", text(activity.findViewById(R.id.tv_callname)));
        // Answering switches the state text, hides the answer button and keeps the screen open;
        // hanging up finishes it.
        click(activity, R.id.btn_answer);
        assertEquals("通话中", text(activity.findViewById(R.id.tv_callstate)));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_answer).getVisibility());
        assertFalse(activity.isFinishing());
        click(activity, R.id.btn_hangup);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingCallIgnoredWhenIntercomOffOrSignedOut() throws Exception {
        ownerMain();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return EMClient.getInstance().isLoggedInBefore();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // With the intercom switch off, an incoming call starts nothing.
        Utils.putBooleanValue("isSpeak", false);
        clearStarted();
        EMClient.getInstance().callManager().notifyIncomingCall(app, "door01", "video");
        idle(300);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The switch is turned back on so the second case tests only the signed-out state.
        Utils.putBooleanValue("isSpeak", true);
        EMClient.getInstance().logout(false, null);
        // Logout is awaited because the SDK reports it asynchronously.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !EMClient.getInstance().isLoggedInBefore();
            }
        });
        EMClient.getInstance().callManager().notifyIncomingCall(app, "door01", "video");
        idle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void job17_placeholdersAreUnderConstruction() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        HomeFragment home = fragment(main, HomeFragment.class);
        KeeperFragemt keeper = fragment(main, KeeperFragemt.class);
        clearStarted();
        // Three unbuilt entries, two of them on the Keeper page. Each must show the construction
        // toast and start no activity.
        for (View v : new View[]{view(home, R.id.tv_unlockcar), view(keeper, R.id.tv_unlockcar), view(keeper, R.id.tv_apply2open)}) {
            ShadowToast.reset();
            v.performClick();
            assertEquals("该功能正在建设中...", toast());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void job18_switchesAreStoredAndObeyed() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        // Selects the My tab through its radio button so MyFragment is created.
        main.findViewById(R.id.rb_my).performClick();
        view(fragment(main, MyFragment.class), R.id.rl_myswitch).performClick();
        Intent intent = next(SwitchActivity.class);
        SwitchActivity switches = start(SwitchActivity.class, intent);
        // Each switch has an "open" and a "close" view, and only one is visible. A fresh profile
        // shows open-by-phone on and safe-unlock-car off.
        assertEquals(View.VISIBLE, switches.findViewById(R.id.switopen_openbyphone).getVisibility());
        assertEquals(View.VISIBLE, switches.findViewById(R.id.switclose_safeunlockcar).getVisibility());
        // Three switches go from on to off and one from off to on.
        click(switches, R.id.switopen_openbyphone);
        click(switches, R.id.switopen_speak);
        click(switches, R.id.switclose_safeunlockcar);
        click(switches, R.id.switopen_outoopen);
        // Each read passes the default opposite to the expected value, so a key that was never
        // written fails.
        assertFalse(Utils.getBooleanValue("isOpenByPhone", true));
        assertFalse(Utils.getBooleanValue("isSpeak", true));
        assertFalse(Utils.getBooleanValue("isAutoOpen", true));
        assertTrue(Utils.getBooleanValue("isSafeUnlockCar", false));

        // A second SwitchActivity built from the same Intent must show the stored states, not the
        // defaults.
        SwitchActivity again = start(SwitchActivity.class, intent);
        assertEquals(View.VISIBLE, again.findViewById(R.id.switclose_openbyphone).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.switopen_speak).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.switopen_safeunlockcar).getVisibility());

        // switched off: no door opening and no intercom page
        main.findViewById(R.id.rb_home).performClick();
        ShadowToast.reset();
        view(fragment(main, HomeFragment.class), R.id.tv_oneclickopen).performClick();
        // With open-by-phone off, one-click open only asks for the switch to be set and logs
        // nothing.
        assertEquals("请您设置开关！", toast());
        ShadowToast.reset();
        view(fragment(main, KeeperFragemt.class), R.id.tv_speak).performClick();
        assertEquals("请您设置开关！", toast());
        assertTrue(server.store().table("push_log").isEmpty());
    }

    @Test
    public void guestIsTurnedAwayFromDoorsPassesIntercomAndSwitches() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Entering as a guest starts Main without any account.
        click(login, R.id.tv_visitorin);
        MainActivity main = start(MainActivity.class, next(MainActivity.class));
        HomeFragment home = fragment(main, HomeFragment.class);
        KeeperFragemt keeper = fragment(main, KeeperFragemt.class);
        clearStarted();
        // Five entries on Home and Keeper must each show the guest toast.
        for (View v : new View[]{view(home, R.id.tv_oneclickopen), view(home, R.id.tv_visitorpass), view(home, R.id.tv_speak),
                view(keeper, R.id.tv_openbyphone), view(keeper, R.id.tv_speak)}) {
            ShadowToast.reset();
            v.performClick();
            waitForToast(GUEST);
        }
        main.findViewById(R.id.rb_my).performClick();
        ShadowToast.reset();
        view(fragment(main, MyFragment.class), R.id.rl_myswitch).performClick();
        waitForToast(GUEST);
        idle(300);
        // No activity may start from any of the guest's taps, and no log or pass rows may reach
        // the backend.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.store().table("push_log").isEmpty());
        assertTrue(server.store().table("visitor_codes").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The owner's account is stored, so the start logs in, fetches the doors and signs in to chat; then Main. */
    private static MainActivity ownerMain() throws Exception {
        // commit writes the flag synchronously, so Splash reads FIRST as false when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("FIRST", false).commit();
        signIn("13800138000", "123456");
        start(SplashActivity.class);
        Intent main = next(MainActivity.class);
        // Main is built only after the start has stored the owner's two doors, so door-opening
        // tests find them.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Utils.getIntValue(RuntimeEnvironment.getApplication(), "macListSize") == 2;
            }
        });
        return start(MainActivity.class, main);
    }

    private static SelectCityActivity openSelectCity(MainActivity main) throws Exception {
        // Clears older starts so next returns the Intent from this tap.
        clearStarted();
        view(fragment(main, HomeFragment.class), R.id.tv_location).performClick();
        Intent intent = next(SelectCityActivity.class);
        // The picker is expected to be opened with request code 0.
        assertEquals(0, intent.getIntExtra("requestcode", -1));
        return start(SelectCityActivity.class, intent);
    }

    private static Intent next(Class<? extends Activity> expected) throws Exception {
        // nextStarted gives null after 10 s. startedClass maps null to null, so the assert fails
        // with a class-name message rather than a null pointer.
        Intent intent = nextStarted();
        assertEquals(expected.getName(), startedClass(intent));
        return intent;
    }

    private static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Fragments may be added after setup, so the support fragment manager is polled. The first
     * instance of the class wins; the one-element array carries it out of the anonymous class. A
     * timeout fails inside waitUntil.
     */
    private static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> c) throws Exception {
        final Object[] found = new Object[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (c.isInstance(f)) {
                        found[0] = f;
                        return true;
                    }
                }
                return false;
            }
        });
        return c.cast(found[0]);
    }

    /** A view of the fragment's page, once the page has loaded. */
    private static View view(final Fragment f, final int id) throws Exception {
        // Waits for both the fragment's root view and the id within it, since the page may inflate
        // later.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return f.getView() != null && f.getView().findViewById(id) != null;
            }
        });
        return f.getView().findViewById(id);
    }

    /**
     * Items are taken through String.valueOf, so the names asserted above depend on each adapter
     * item's toString.
     */
    private static List<String> items(ListView list) {
        List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /**
     * Fails with the list's contents when the item is missing. Otherwise it clicks with a row view
     * built by the adapter and uses the position as the id.
     */
    private static void tap(ListView list, String item) {
        int position = items(list).indexOf(item);
        assertTrue(item + " not in " + items(list), position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Throws ClassCastException for views that are not TextViews.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * showedToast matches any toast shown since the last ShadowToast.reset, not only the latest;
     * that is why tests reset before the step they check.
     */
    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Waits for at least n rows, then idles 300 ms and asserts exactly n, so a late extra row
     * still fails. For example, waiting for 2 when a third arrives during the idle fails on the
     * count.
     */
    private static void waitForRows(final String table, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().table(table).size() >= n;
            }
        });
        idle(300);
        assertEquals(n, server.store().table(table).size());
    }
}
