/*
 * Robolectric tests drive the app's home page, headline tabs, message center, push-opened notices
 * and network warning against the base class's backend, whose tables some tests change through
 * server.store() partway through. Each test signs in, or enters as a guest, then starts an
 * activity and waits for its lists and pictures to load. It then clicks a row and checks the
 * started Intent and the detail page built from it. Utils values set by hand choose the community.
 * newProcessTabs clears the message center's static fragment cache so those tests start from fresh
 * tabs. The helpers at the end read on-screen text and pictures out of the view tree.
 */
package com.priratix.society;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.activity.LoginActivity;
import com.priratix.society.activity.MessageCenterActivity;
import com.priratix.society.activity.PostDetailActivity;
import com.priratix.society.activity.SlideshowDetailActivity;
import com.priratix.society.activity.SystemDetailActivity;
import com.priratix.society.activity.TopNewsActivity;
import com.priratix.society.activity.TopNewsDetailActivity;
import com.priratix.society.activity.VillageDetailActivity;
import com.priratix.society.fragment.HotNewsFragment;
import com.priratix.society.fragment.PostFragment;
import com.priratix.society.fragment.SystemFragment;
import com.priratix.society.fragment.VillageFragment;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.UPMarqueeView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-23: home page (banner, marquee, property notices), community headlines, message center, push, network warning. */
public class NewsJobsTest extends AppTestBase {

    /**
     * Toast text the guest sees on the headline entry and the message center entry; a guest's
     * click on a home notice row shows a shorter text instead (see the guest test).
     */
    private static final String GUEST = "游客不能访问,请登录！";

    @Test
    public void job19_homeShowsAdsMarqueeAndNoticesAndOpensTheirDetails() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        final Banner banner = waitForView(main, R.id.banner);
        final UPMarqueeView marquee = waitForView(main, R.id.uPMarqueeView);
        final ListView notices = waitForView(main, R.id.lv_topnews);
        // The three views fill asynchronously, so all three counts are polled together.
        // loadedPages stays -1 until every banner page has its picture, so 2 means both ads are
        // shown with images.
        waitUntil(() -> loadedPages(banner) == 2 && marquee.getChildCount() == 3 && rows(notices).size() == 2);
        // the two ads of 阳光花园 with their pictures from the backend, each system notice once, the community's notices
        assertEquals("欢迎使用智慧社区2024-05-01 08:00:00", texts(marquee.getChildAt(0)));
        assertEquals("端午节放假通知2024-06-08 08:00:00", texts(marquee.getChildAt(1)));
        assertEquals("系统升级公告2024-06-09 08:00:00", texts(marquee.getChildAt(2)));
        assertTrue(rows(notices).get(0).startsWith("停水通知"));
        assertTrue(rows(notices).get(1).startsWith("消防演练"));
        // Clears activity starts queued while the home page loaded, so the next nextStarted()
        // returns the Intent this click produces.
        drainStarted();

        // Clicks the first page view attached to the banner's ViewPager, which should open the
        // ad's detail page with its web address.
        pager(banner).getChildAt(0).performClick();
        Intent ad = nextStarted();
        assertEquals(SlideshowDetailActivity.class.getName(), startedClass(ad));
        SlideshowDetailActivity adPage = start(SlideshowDetailActivity.class, ad);
        assertEquals("http://community.example/ad/1.html",
                shadowOf((WebView) adPage.findViewById(R.id.wv_web)).getLastLoadedUrl());

        // The click goes to the tv_upm view inside the second marquee item, and the system notice
        // id "2" is expected under the "id" extra.
        marquee.getChildAt(1).findViewById(R.id.tv_upm).performClick();
        Intent system = nextStarted();
        assertEquals("2", system.getStringExtra("id"));
        assertDetail(start(SystemDetailActivity.class, system), "端午节放假通知", "物业服务中心端午节正常值班。");

        // Position 0 is the first notice row here, and its post id travels under the "pid" extra.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        Intent post = nextStarted();
        assertEquals("1", post.getStringExtra("pid"));
        assertDetail(start(PostDetailActivity.class, post), "停水通知", "6月3日9:00-17:00小区停水检修，请提前储水。");
    }

    @Test
    public void job19_homeFollowsTheChosenCommunityAndReloadsOnPull() throws Exception {
        signIn("13800138000", "123456");
        // The controller is kept, unlike start(), so the test can later drive the activity through
        // pause and resume itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final Banner banner = waitForView(main.get(), R.id.banner);
        final ListView notices = waitForView(main.get(), R.id.lv_topnews);
        waitUntil(() -> loadedPages(banner) == 2 && rows(notices).size() == 2);
        // back from the community list (job 11) with 福田新村 chosen
        Utils.putValue("biotopeId", "3");
        Utils.putValue("cell", "福田新村");
        // Pause then resume must reload the home page for community 3, which has one ad and one
        // notice in the store.
        main.pause().resume();
        waitUntil(() -> loadedPages(banner) == 1 && rows(notices).size() == 1);
        assertTrue(rows(notices).get(0).startsWith("电梯维保"));
        assertEquals("福田新村", ((TextView) main.get().findViewById(R.id.tv_location)).getText().toString());

        // a notice the property office adds later shows after pulling the page down
        server.store().insert("notices", "biotope_id", "3", "title", "停电通知", "add_time", "2024-06-11 09:00:00",
                "content", "6月12日上午停电检修。");
        // Pulling the outer lv_share list down must fetch the notices again, which now include the
        // row inserted just above.
        pullDown(main.get().findViewById(R.id.lv_share));
        waitUntil(() -> rows(notices).size() == 2);
        assertTrue(rows(notices).get(1).startsWith("停电通知"));
    }

    @Test
    public void job19_leavingHomeWhileItReloadsIsSafe() throws Exception {
        signIn("13800138000", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView notices = waitForView(main.get(), R.id.lv_topnews);
        waitUntil(() -> rows(notices).size() == 2);
        pullDown(main.get().findViewById(R.id.lv_share));
        // The activity is destroyed while the pull-down reload is still running. The long idle
        // lets pending callbacks run afterwards, and the test passes as long as nothing throws.
        main.pause().stop().destroy();
        idle(2500);
    }

    @Test
    public void job20_headlinesInTwoTabsWithTheirDetails() throws Exception {
        signIn("13800138000", "123456");
        MainActivity main = start(MainActivity.class);
        waitForView(main, R.id.rl_topnews);
        drainStarted();
        click(main, R.id.rl_topnews);
        Intent i = nextStarted();
        assertEquals(TopNewsActivity.class.getName(), startedClass(i));
        TopNewsActivity news = start(TopNewsActivity.class, i);
        // Both tabs of the headline screen live in one activity, so each list is found through its
        // fragment class.
        final ListView posts = list(news, PostFragment.class);
        final ListView hot = list(news, HotNewsFragment.class);
        // The picture check on the second headline row waits for its thumbnail to arrive, not just
        // for the text rows.
        waitUntil(() -> rows(posts).size() == 2 && rows(hot).size() == 2 && picture(hot.getChildAt(1), R.id.iv_top));
        assertTrue(rows(posts).get(0).startsWith("停水通知"));
        assertEquals("深圳推进智慧社区建设2024-06-01 12:00:00", rows(hot).get(0));
        assertEquals("南山区老旧小区改造启动2024-06-04 12:00:00", rows(hot).get(1));

        // Child and position 2 are used here, while the home list used 0; the asserted pid "2"
        // ties this position to the second headline.
        hot.performItemClick(hot.getChildAt(2), 2, 2);
        Intent detail = nextStarted();
        assertEquals(TopNewsDetailActivity.class.getName(), startedClass(detail));
        assertEquals("2", detail.getStringExtra("pid"));
        TopNewsDetailActivity page = start(TopNewsDetailActivity.class, detail);
        assertDetail(page, "南山区老旧小区改造启动", "今年计划改造小区二十个。");
        // The detail text can appear before the news picture, so the picture is waited for on its
        // own.
        waitUntil(() -> picture(page.getWindow().getDecorView(), R.id.iv_newspic));

        posts.performItemClick(posts.getChildAt(2), 2, 2);
        Intent post = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), startedClass(post));
        assertDetail(start(PostDetailActivity.class, post), "消防演练", "6月10日上午在中心广场举行消防演练。");
    }

    @Test
    public void job20_headlinesReloadOnPullAndTheScreenMayBeLeftAtOnce() throws Exception {
        signIn("13800138000", "123456");
        ActivityController<TopNewsActivity> c = Robolectric.buildActivity(TopNewsActivity.class).setup();
        final ListView hot = list(c.get(), HotNewsFragment.class);
        waitUntil(() -> rows(hot).size() == 2);
        // A third headline goes into the store, so the first pull-down below must grow the list
        // from 2 rows to 3.
        server.store().insert("hotnews", "news_title", "社区义诊活动", "add_time", "2024-06-05 12:00:00",
                "news_thumbs", "/uploads/news/1.jpg", "content", "");
        pullDown(hot);
        waitUntil(() -> rows(hot).size() == 3);
        // A second pull starts a reload that is then cut short by destroying the activity after a
        // short idle, checking that late results are harmless.
        pullDown(hot);
        idle(500);
        c.pause().stop().destroy();
        idle(2500);
    }

    @Test
    public void job21_messageCenterListsCommunityAndSystemNotices() throws Exception {
        signIn("13800138000", "123456");
        // Community 3 is set before the home page starts, so the village tab lists that
        // community's news.
        Utils.putValue("biotopeId", "3"); // the community chosen on the home page (job 11)
        MainActivity main = start(MainActivity.class);
        // The message center entry sits on the page behind the rb_my tab, so that tab is opened
        // first.
        main.findViewById(R.id.rb_my).performClick();
        waitForView(main, R.id.tv_noticeceter);
        drainStarted();
        click(main, R.id.tv_noticeceter);
        Intent i = nextStarted();
        assertEquals(MessageCenterActivity.class.getName(), startedClass(i));
        MessageCenterActivity center = start(MessageCenterActivity.class, i);
        final ListView village = list(center, VillageFragment.class);
        final ListView system = list(center, SystemFragment.class);
        waitUntil(() -> rows(village).size() == 1 && rows(system).size() == 1);
        // the chosen community's news; the user's own system notice
        assertTrue(rows(village).get(0).startsWith("福田新村亲子活动"));
        assertTrue(rows(system).get(0).startsWith("房屋认证通知"));

        // As with the headline tabs, child and position 1 are paired with pid "3", the single
        // village notice.
        village.performItemClick(village.getChildAt(1), 1, 1);
        Intent v = nextStarted();
        assertEquals("3", v.getStringExtra("pid"));
        assertDetail(start(VillageDetailActivity.class, v), "福田新村亲子活动", "周六举办亲子手工活动。");

        // System notices carry their id under "id" rather than "pid".
        system.performItemClick(system.getChildAt(1), 1, 1);
        Intent s = nextStarted();
        assertEquals("4", s.getStringExtra("id"));
        assertDetail(start(SystemDetailActivity.class, s), "房屋认证通知", "您的房屋认证已通过");
    }

    @Test
    public void job21_noticesReloadOnPullAndTheScreenMayBeLeftAtOnce() throws Exception {
        // Clears the cached tabs left over from any earlier message center, so this activity
        // builds its own fragments.
        newProcessTabs();
        signIn("13800138000", "123456");
        Utils.putValue("biotopeId", "3");
        ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        final ListView village = list(c.get(), VillageFragment.class);
        final ListView system = list(c.get(), SystemFragment.class);
        waitUntil(() -> rows(village).size() == 1 && rows(system).size() == 1);
        // Row of type "0" belongs to community 3 with no user id, while the row below of type "1"
        // belongs to user "1" with no community, so each tab should gain exactly one row.
        server.store().insert("news", "type", "0", "biotope_id", "3", "uid", "", "title", "福田新村停车通知",
                "add_time", "2024-06-12 10:00:00", "content", "周末地面停车免费。");
        server.store().insert("news", "type", "1", "biotope_id", "", "uid", "1", "title", "授权申请",
                "add_time", "2024-06-12 10:00:00", "content", "李四申请进入您的房屋");
        pullDown(village);
        pullDown(system);
        waitUntil(() -> rows(village).size() == 2 && rows(system).size() == 2);
        // A second pull on both tabs, then destroying the activity at once, checks that reloads
        // still running when the screen closes do no harm.
        pullDown(village);
        pullDown(system);
        idle(500);
        c.pause().stop().destroy();
        idle(2500);

        // opened again after a notice was withdrawn, it shows the lists as they are now
        server.store().table("news").removeIf(n -> n.get("title").equals("福田新村停车通知"));
        // A new activity is built after the cache from this test has been used, so the tabs it
        // shows must reload the current store contents.
        MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView village2 = list(again, VillageFragment.class);
        waitUntil(() -> rows(village2).size() == 1 && rows(list(again, SystemFragment.class)).size() == 2);
        assertTrue(rows(village2).get(0).startsWith("福田新村亲子活动"));
        // Clears the cache again so later tests do not get fragments tied to these destroyed
        // activities.
        newProcessTabs();
    }

    @Test
    public void job21_userWithoutNoticesOpensTheMessageCenter() throws Exception {
        newProcessTabs();
        signIn("13900139000", "654321");
        MessageCenterActivity center = start(MessageCenterActivity.class);
        // A fixed wait replaces a row-count poll, because this user's system list stays empty; the
        // tv_message view must then be shown.
        idle(3000);
        assertTrue(fragment(center, SystemFragment.class).getView().findViewById(R.id.tv_message).isShown());
        newProcessTabs();
    }

    @Test
    public void job22_openedPushOpensTheNoticeItNames() throws Exception {
        signIn("13800138000", "123456");
        // A type "0" extra with id "1" must route to the village detail page for that notice.
        Intent opened = push("{\"type\":\"0\",\"id\":\"1\"}");
        assertEquals(VillageDetailActivity.class.getName(), startedClass(opened));
        // The start comes from a broadcast receiver rather than an activity, which on Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertDetail(start(VillageDetailActivity.class, opened), "阳光花园业主篮球赛", "欢迎业主报名参加本月篮球赛。");
    }

    @Test
    public void job23_lostNetworkIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network, followed by the connectivity broadcast, must produce the network
        // warning toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertEquals("请检查您的网络", toast());

        // Reset so toast() reports only a toast raised by the next broadcast; with WiFi connected
        // none is expected.
        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertNull(toast());
    }

    @Test
    public void guestSeesGlobalAdsAndNoticesButCannotOpenThem() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_visitorin);
        Intent i = nextStarted();
        assertEquals(MainActivity.class.getName(), startedClass(i));
        // The community is set after the guest button started MainActivity but before the activity
        // is created, so the home page loads community 1.
        Utils.putValue("biotopeId", "1"); // the community the guest chose (job 11)
        MainActivity main = start(MainActivity.class, i);
        final Banner banner = waitForView(main, R.id.banner);
        final ListView notices = waitForView(main, R.id.lv_topnews);
        waitUntil(() -> loadedPages(banner) == 1 && rows(notices).size() == 2);
        drainStarted();

        ShadowToast.reset();
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        assertEquals("游客不能访问", toast());
        ShadowToast.reset();
        click(main, R.id.rl_topnews);
        assertEquals(GUEST, toast());
        main.findViewById(R.id.rb_my).performClick();
        waitForView(main, R.id.tv_noticeceter);
        ShadowToast.reset();
        click(main, R.id.tv_noticeceter);
        assertEquals(GUEST, toast());
        idle(300);
        // None of the three guest clicks may start an activity, so the queue must be empty after
        // idling.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void userWithoutHouseGetsEmptyNoticeLists() throws Exception {
        // This account has no house. The banner still loads one page, but the home notice list
        // stays empty and the post tab shows its tv_post view.
        signIn("13900139000", "654321");
        MainActivity main = start(MainActivity.class);
        final Banner banner = waitForView(main, R.id.banner);
        final ListView notices = waitForView(main, R.id.lv_topnews);
        waitUntil(() -> loadedPages(banner) == 1);
        assertEquals(0, rows(notices).size());
        drainStarted();
        click(main, R.id.rl_topnews);
        TopNewsActivity news = start(TopNewsActivity.class, nextStarted());
        final Fragment posts = fragment(news, PostFragment.class);
        waitUntil(() -> posts.getView().findViewById(R.id.tv_post).isShown());
        assertEquals(2, rows(list(news, HotNewsFragment.class)).size());
    }

    @Test
    public void pushRoutesByTypeAndIgnoresTheRest() throws Exception {
        signIn("13800138000", "123456");
        // Type "2" routes to the post detail and type "1" below to the system detail, with the id
        // taken from the same JSON extra.
        Intent post = push("{\"type\":\"2\",\"id\":\"2\"}");
        assertEquals(PostDetailActivity.class.getName(), startedClass(post));
        assertDetail(start(PostDetailActivity.class, post), "消防演练", "6月10日上午在中心广场举行消防演练。");

        Intent system = push("{\"type\":\"1\",\"id\":\"3\"}");
        assertEquals(SystemDetailActivity.class.getName(), startedClass(system));
        assertDetail(start(SystemDetailActivity.class, system), "系统升级公告", "6月12日凌晨系统升级维护。");

        // a notice that is gone
        Intent gone = push("{\"type\":\"1\",\"id\":\"99\"}");
        ShadowToast.reset();
        start(SystemDetailActivity.class, gone);
        waitUntil(() -> "没有内容".equals(toast()));

        // custom messages and unknown types open nothing
        Application app = RuntimeEnvironment.getApplication();
        // A custom message, and an opened notification of type "5", must both start nothing.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"5\",\"id\":\"1\"}"));
        idle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers

    /** The message center keeps its tabs for the life of the process; a test starts and leaves a fresh one. */
    private static void newProcessTabs() throws Exception {
        // The cache is a static field, so f.get(null) reads it without an instance; setAccessible
        // is needed because the field is not public.
        java.lang.reflect.Field f = com.priratix.society.factory.MessageCenterFactory.class.getDeclaredField("cachesFragment");
        f.setAccessible(true);
        ((android.support.v4.util.SparseArrayCompat<?>) f.get(null)).clear();
    }

    /** Broadcasts an opened notification with its extra as the JPush service does; returns the screen it opens. */
    private static Intent push(String extra) throws Exception {
        // Builds the broadcast with the extra under JPushInterface.EXTRA_EXTRA, then returns the
        // next queued started Intent from nextStarted().
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        return nextStarted();
    }

    /**
     * Waits for the title to become non-empty, because the detail is filled after a load, and then
     * compares the title and the content.
     */
    private static void assertDetail(final FragmentActivity page, String title, String content) throws Exception {
        final TextView t = (TextView) page.findViewById(R.id.tv_noticetitle);
        waitUntil(() -> t.getText().length() > 0);
        assertEquals(title, t.getText().toString());
        assertEquals(content, ((TextView) page.findViewById(R.id.tv_noticecontent)).getText().toString());
    }

    /**
     * Each getNextStartedActivity() call removes one queued start, so the empty loop body is
     * enough to drain the queue until it returns null.
     */
    private static void drainStarted() throws Exception {
        idle(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T waitForView(final FragmentActivity a, final int id) throws Exception {
        waitUntil(() -> a.findViewById(id) != null);
        return (T) a.findViewById(id);
    }

    private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> c) throws Exception {
        // Lets the fragment transactions run before scanning. The first fragment of the class
        // wins, and no match fails the test with an AssertionError.
        idle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }


    /** The list a tab fragment shows once loaded. */
    private static ListView list(FragmentActivity a, Class<? extends Fragment> c) throws Exception {
        final Fragment f = fragment(a, c);
        // Waits until the fragment has a view containing a ListView, found depth-first by find().
        waitUntil(() -> f.getView() != null && find(f.getView(), ListView.class) != null);
        return find(f.getView(), ListView.class);
    }

    private static ViewPager pager(Banner banner) {
        // The code treats the Banner's first child as its ViewPager; any other layout makes this
        // cast throw.
        return (ViewPager) banner.getChildAt(0);
    }

    /** Banner pages whose picture has arrived. */
    private static int loadedPages(Banner banner) {
        ViewPager vp = pager(banner);
        // The page count comes from the adapter, or is 0 with no adapter. Any attached page
        // without a drawable makes the result -1; for example, an adapter count of 2 with both
        // drawables set gives 2.
        int n = vp.getAdapter() == null ? 0 : vp.getAdapter().getCount();
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (((ImageView) vp.getChildAt(i)).getDrawable() == null) {
                return -1;
            }
        }
        return n;
    }

    private static boolean picture(View v, int id) {
        // A null view counts as no picture; a missing id inside v would throw instead.
        return v != null && ((ImageView) v.findViewById(id)).getDrawable() != null;
    }

    /** The texts of the rows the list shows (headers and footers left out). */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Child i stands at adapter position firstVisible + i. With 1 header, 1 footer and a
            // count of 4, only positions 1 and 2 are kept, so headers and footers never reach the
            // result.
            int pos = lv.getFirstVisiblePosition() + i;
            if (pos >= lv.getHeaderViewsCount() && pos < lv.getCount() - lv.getFooterViewsCount()) {
                out.add(texts(lv.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * A TextView gives its own text, and any other ViewGroup gives its children's texts joined
     * depth-first with nothing between them. Views that are neither add an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * Depth-first search that returns the first view of the class, checking v itself before its
     * children, or null when none is found.
     */
    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
