/*
 * Robolectric tests for profile editing, settings, and the Service tab's businesses, shop page,
 * booking and review flows, run against the test server's store. Each test signs in, or sets uid
 * to "null" to act as a guest, starts activities through base-class helpers, clicks views, and
 * polls with waitUntil until the asynchronous network callbacks reach the screen or the store.
 * Results are checked on screen (texts, toasts, started intents) and in the store's tables, which
 * the tests also edit to set up each case. Several tests point the "society.backend" system
 * property at a closed loopback port to reach the network-failure branches. The private helpers at
 * the end find fragments recursively, wait for list adapters to fill, and render adapter rows
 * off-screen so their texts can be read.
 */
package com.priratix.society;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priratix.society.activity.BusinessesActivity;
import com.priratix.society.activity.BusinessesOrderActivity;
import com.priratix.society.activity.BusinessesOrderDetailActivity;
import com.priratix.society.activity.FeedbackActivity;
import com.priratix.society.activity.MyOrderActivity;
import com.priratix.society.activity.MydataActivity;
import com.priratix.society.activity.SettingActivity;
import com.priratix.society.activity.SlideshowDetailActivity;
import com.priratix.society.activity.UserProtocolActivity;
import com.priratix.society.adapter.BusinessesDetailAdapter;
import com.priratix.society.bean.BussinessTypeBean;
import com.priratix.society.bean.BussinessesDetailBean;
import com.priratix.society.bean.BussinessesDetailMessageBean;
import com.priratix.society.bean.TypeBean;
import com.priratix.society.fragment.BusinessesDetailFragment1;
import com.priratix.society.fragment.BusinessesFragment;
import com.priratix.society.fragment.MyFragment;
import com.priratix.society.fragment.ServiceFragment;
import com.priratix.society.fragment.TypeAllFragment;
import com.priratix.society.utils.DateUtils;
import com.priratix.society.protocol.AllTypeProtocol;
import com.priratix.society.protocol.BusinessesProtocol;
import com.priratix.society.protocol.BusinessesTypeProtocol;
import com.priratix.society.protocol.BussinessAndAllProtocol;
import com.priratix.society.protocol.WanYueMessageProtocol;
import com.priratix.society.utils.Utils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 38-48: profile, settings, and the businesses of the Service tab. */
public class ProfileBusinessJobsTest extends AppTestBase {

    // ---- G. profile and settings ----

    @Test
    public void job38_editNicknameGenderAndAvatar() throws Exception {
        // Later checks read user "1" and uid-keyed rows for "1", so this sign-in is expected to
        // map to that store row.
        signIn("13800138000", "123456");
        final MydataActivity a = start(MydataActivity.class);
        // Shown gender before any change, so the switch below can be seen on screen.
        assertEquals("男", text(a, R.id.tv_gender));

        // The gender row opens a menu dialog, and its middle button picks the other gender; the
        // store then holds sex "2" for it.
        click(a, R.id.rl_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu_middle).performClick();
        // The update goes over the network asynchronously, so checking the label at once would
        // race the callback.
        waitUntil(() -> "女".equals(text(a, R.id.tv_gender)));
        assertEquals("2", user("1").get("sex"));

        // The avatar row reuses the same menu layout; here the middle button starts a gallery pick
        // for a result.
        click(a, R.id.rl_headview);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu_middle).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Feeding back the picked content URI makes the activity start the crop intent, so the
        // crop request can only be taken after this result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 250x250 bitmap in the "data" extra, which the activity
        // uploads.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> ShadowToast.showedToast("修改成功"));
        String avatar = user("1").get("avatar");
        // The path must be a new one under /uploads/avatar/ and not the seeded 1.jpg, which proves
        // a fresh upload; the message argument prints the value on failure.
        assertTrue(avatar, avatar.startsWith("/uploads/avatar/") && !avatar.equals("/uploads/avatar/1.jpg"));
        // The uploaded bytes must also be present in the server's file map under that same path.
        assertTrue(server.store().files.containsKey(avatar));
        // The local preference copy is updated as well as the server row.
        assertEquals(avatar, Utils.getValue("avatar"));

        type(a, R.id.et_nickname, "张大三");
        click(a, R.id.btn_Save);
        // A save shows its toast and closes the screen; the stored nickname is then polled
        // separately because it may land after the toast.
        waitUntil(() -> ShadowToast.showedToast("保存成功") && a.isFinishing());
        waitUntil(() -> "张大三".equals(user("1").get("nickname")));
    }

    @Test
    public void nicknameIsKeptWhenTheServerRefusesOrIsDown() throws Exception {
        signIn("13800138000", "123456");
        final MydataActivity a = start(MydataActivity.class);
        // Removing the user's row makes the server answer with its user-not-found message on the
        // next save.
        server.store().table("users").remove(user("1"));
        type(a, R.id.et_nickname, "张大三");
        click(a, R.id.btn_Save);
        waitUntil(() -> ShadowToast.showedToast("用户不存在，请重新登录"));
        // Port 1 on loopback refuses connections, so the second save takes the network-error
        // branch.
        System.setProperty("society.backend", "http://127.0.0.1:1");
        click(a, R.id.btn_Save);
        waitUntil(() -> ShadowToast.showedToast("请检查您的网络！"));
        // Neither failed attempt may report success or close the screen.
        assertFalse(ShadowToast.showedToast("保存成功") || a.isFinishing());
        // The locally stored nickname keeps its seeded value after both failures.
        assertEquals("张三", Utils.getValue("nickname"));
    }

    @Test
    public void job39_checkForUpdate() throws Exception {
        signIn("13800138000", "123456");
        SettingActivity a = start(SettingActivity.class);
        // SettingActivity fetches the server version on start and caches it under "version";
        // waiting for it keeps the click from comparing against an empty value.
        waitUntil(() -> "1.0".equals(Utils.getValue("version")));
        click(a, R.id.rl_update);
        // Equal local and server versions (1.0 and 1.0) give the no-update toast.
        waitUntil(() -> ShadowToast.showedToast("当前版本为：1.0,服务器版本为：1.0,没有可用的更新"));
        waitForPool();

        // Raising the stored version to 1.1 and starting a new SettingActivity makes the next
        // check find a newer build.
        server.store().first("app", "id", "1").put("version", "1.1");
        a = start(SettingActivity.class);
        waitUntil(() -> "1.1".equals(Utils.getValue("version")));
        click(a, R.id.rl_update);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到有新版本，是否执行下载？", shadowOf(dialog).getMessage().toString());
        // The positive button opens the download URL with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/download/society.apk", download.getDataString());
    }

    @Test
    public void updatePublishedWhileSettingsIsOpenIsFound() throws Exception {
        signIn("13800138000", "123456");
        SettingActivity a = start(SettingActivity.class);
        waitUntil(() -> "1.0".equals(Utils.getValue("version")));
        // The version is raised after the cached 1.0 was read, so the dialog can only appear if
        // the click queries the server again rather than trusting the cache.
        server.store().first("app", "id", "1").put("version", "1.1");
        synchronized (server.store()) { // a slow answer: the server waits for the store
            click(a, R.id.rl_update);
        }
        // Since the server is held on the store's lock during the click, the answer arrives late
        // and the dialog has to be polled for.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("检测到有新版本，是否执行下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void updateCheckWithTheServerDownSaysSo() throws Exception {
        signIn("13800138000", "123456");
        // The property is set before the activity starts, so even the first version fetch fails.
        System.setProperty("society.backend", "http://127.0.0.1:1");
        SettingActivity a = start(SettingActivity.class);
        click(a, R.id.rl_update);
        waitUntil(() -> ShadowToast.showedToast("请检查您的网络"));
        // A failed check must not show the update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void job40_sendFeedback() throws Exception {
        signIn("13800138000", "123456");
        // Robolectric only records started intents, so the test starts FeedbackActivity itself
        // with the captured intent.
        click(start(SettingActivity.class), R.id.rl_feedback);
        Intent intent = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), startedClass(intent));
        final FeedbackActivity a = start(FeedbackActivity.class, intent);
        // Submit stays disabled until the content field has text.
        assertFalse(a.findViewById(R.id.btn_submmit).isEnabled());
        type(a, R.id.et_content, "电梯经常停运");
        assertTrue(a.findViewById(R.id.btn_submmit).isEnabled());
        click(a, R.id.btn_submmit);
        waitUntil(() -> ShadowToast.showedToast("提交成功") && a.isFinishing());
        // The stored feedback row is found by uid "1".
        Map<String, String> row = server.store().first("feedback", "uid", "1");
        assertEquals("电梯经常停运", row.get("content"));
    }

    @Test
    public void job41_shareDownloadLink() throws Exception {
        signIn("13800138000", "123456");
        click(start(SettingActivity.class), R.id.rl_appshare);
        // Sharing goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享旺居宝下载链接 :  https://download.example"));
        // After a share the "shareD" preference holds "2".
        assertEquals("2", Utils.getValue("shareD"));
    }

    @Test
    public void job42_callCustomerService() throws Exception {
        // No sign-in step here; the contact row is used straight away.
        click(start(SettingActivity.class), R.id.rl_contact);
        // Confirming the dialog starts ACTION_DIAL with the service number as a tel: URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu_confirm).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000000", dial.getDataString());
    }

    @Test
    public void job43_readAboutUsStatementAndFeatureIntro() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        // Rows and titles are parallel arrays: index i pairs a settings row with the title its
        // page must show.
        int[] rows = {R.id.rl_aboutus, R.id.rl_statement, R.id.rl_functionintro};
        String[] titles = {"关于我们", "声明", "功能介绍"};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent intent = nextStarted();
            assertEquals(UserProtocolActivity.class.getName(), startedClass(intent));
            // Each row opens UserProtocolActivity; the test starts it from the captured intent to
            // read its title and WebView.
            UserProtocolActivity page = start(UserProtocolActivity.class, intent);
            assertEquals(titles[i], text(page, R.id.tv_title));
            String url = shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl();
            // The URL the WebView was given is fetched synchronously, and the page must carry the
            // same title as an h3 heading.
            String html = new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, HttpUtils.backendUrl(url), null).readString();
            assertTrue(html, html.contains("<h3>" + titles[i] + "</h3>"));
        }
    }

    // ---- H. businesses ----

    @Test
    public void job44_browseNearbyBusinessesWithBanner() throws Exception {
        signIn("13800138000", "123456");
        // Stored coordinates are needed for the list; without them MyOrderActivity reports a
        // location failure (see the last test).
        located();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.service).performClick();
        // The grid helper blocks until the businesses list has rows, so the row checks below don't
        // race the request.
        final AbsListView grid = grid(main, BusinessesFragment.class);
        assertEquals("老王餐厅", rowText(grid, 0, R.id.tv_titile));
        assertEquals("洁净家政", rowText(grid, 1, R.id.tv_titile));
        // Distances are shown as text ending in "m".
        assertTrue(rowText(grid, 0, R.id.tv_distance).endsWith("m"));

        Banner banner = (Banner) fragment(main, BusinessesFragment.class).getView().findViewById(R.id.bus_banner);
        // The Banner's first child is its ViewPager; exactly one slide is expected.
        ViewPager slides = (ViewPager) banner.getChildAt(0);
        assertEquals(1, slides.getAdapter().getCount());
        // Clicking the slide opens SlideshowDetailActivity with the slide's url extra.
        slides.getChildAt(0).performClick();
        Intent ad = nextStarted();
        assertEquals(SlideshowDetailActivity.class.getName(), startedClass(ad));
        assertEquals("http://shop.example/ad/3.html", ad.getStringExtra("url"));

        // performItemClick on a freshly rendered row runs the grid's item listener as a tap on
        // position 0 would.
        grid.performItemClick(row(grid, 0), 0, 0);
        Intent shop = nextStarted();
        assertEquals(BusinessesActivity.class.getName(), startedClass(shop));
        assertEquals("1", shop.getStringExtra("id"));
        assertEquals("老王餐厅", shop.getStringExtra("restaurantName"));

        // The booking icon of row 1 opens the order screen with rid "2", the id of that shop.
        row(grid, 1).findViewById(R.id.iv_yy).performClick();
        Intent book = nextStarted();
        assertEquals(BusinessesOrderActivity.class.getName(), startedClass(book));
        assertEquals("2", book.getStringExtra("rid"));
    }

    @Test
    public void job44_failedShopRequestStillReachesTheCaller() throws Exception {
        // the stand-in has no page at this path, so the request fails; each protocol hands on null
        List<Object> got = new ArrayList<>();
        // Each load gets a callback that appends to the same list.
        new BusinessesProtocol().load("https://api.example/index.php", new RequestParams(), got::add);
        new BussinessAndAllProtocol().load("https://api.example/index.php", new RequestParams(), got::add);
        new AllTypeProtocol().load("https://api.example/index.php", new RequestParams(), got::add);
        // The list is compared right after the calls, so each load must call its callback exactly
        // once with null before returning; a missing or late call makes the list shorter.
        assertEquals(Arrays.asList(null, null, null), got);
    }

    @Test
    public void job45_businessesOfOneCategory() throws Exception {
        signIn("13800138000", "123456");
        located();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.service).performClick();
        // Waiting for the default list makes sure the Service page and its tab indicator are
        // built.
        grid(main, BusinessesFragment.class);
        View tabs = fragment(main, ServiceFragment.class).getView().findViewById(R.id.indicator);
        // findText walks the indicator's views to find the tab with this label.
        findText(tabs, "生活服务").performClick();
        final TypeAllFragment[] page = new TypeAllFragment[1];
        // Tab pages are created by the ViewPager, so the loop searches the child fragments for the
        // TypeAllFragment whose "catId" argument is "2" and passes only once its grid has rows.
        waitUntil(() -> {
            for (Fragment f : fragment(main, ServiceFragment.class).getChildFragmentManager().getFragments())
                if (f instanceof TypeAllFragment && "2".equals(f.getArguments().getString("catId")) && f.getView() != null
                        && f.getView().findViewById(R.id.gv_business) != null) page[0] = (TypeAllFragment) f;
            return page[0] != null && ((AbsListView) page[0].getView().findViewById(R.id.gv_business)).getAdapter().getCount() > 0;
        });
        AbsListView grid = (AbsListView) page[0].getView().findViewById(R.id.gv_business);
        // Category 2 holds exactly one shop.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("洁净家政", rowText(grid, 0, R.id.tv_titile));

        grid.performItemClick(row(grid, 0), 0, 0);
        Intent shop = nextStarted();
        assertEquals(BusinessesActivity.class.getName(), startedClass(shop));
        assertEquals("2", shop.getStringExtra("id"));
        // The shop intent also carries the distance text from the row.
        assertTrue(shop.getStringExtra("distance").endsWith("m"));

        row(grid, 0).findViewById(R.id.iv_yy).performClick();
        Intent book = nextStarted();
        assertEquals(BusinessesOrderActivity.class.getName(), startedClass(book));
        assertEquals("2", book.getStringExtra("rid"));
    }

    @Test
    public void job45_categoriesAndShopsAreReadAsSent() throws Exception {
        signIn("13800138000", "123456");
        // Giving category 1 a logo and description before the load lets the check below see both
        // fields carried through.
        Map<String, String> food = server.store().first("categories", "cat_id", "1");
        food.put("cat_logo", "/uploads/cat/1.png");
        food.put("cat_desc", "家常小炒");
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        params.addBodyParameter("biotope_id", "1");
        // This two-argument load returns the parsed list directly; get(0) is taken as category 1.
        BussinessTypeBean type = new BusinessesTypeProtocol().load("https://api.example/index.php?g=Platform&m=API&a=getRestaurantType", params).get(0);
        // the bean has no getters for these two; its text names each field
        assertTrue(type.toString(), type.toString().contains("cat_desc='家常小炒', cat_logo='/uploads/cat/1.png'"));

        // the stand-in serves a stored file as it is: here a shop list whose second shop has no image field
        server.store().files.put("/shops", ("{'result':[{'id':'1','restaurant_name':'A','summary':'','logo':'','phone':'','address':'',"
                + "'shop_image':'/uploads/shop/1.jpg','distance':'150m'},{'id':'2','restaurant_name':'B','summary':'','logo':'','phone':'',"
                + "'address':'','distance':'300m'}]}").replace('\'', '"').getBytes("UTF-8"));
        // The JSON above is written with single quotes and turned into standard double-quoted JSON
        // by replace before storing; the callback is a no-op because the returned list is checked.
        List<TypeBean> shops = new AllTypeProtocol().load("https://platform.example/shops", new RequestParams(), list -> { });
        assertEquals(2, shops.size());
        assertEquals("/uploads/shop/1.jpg", shops.get(0).getShop_image());
        // Gson leaves a field that is absent from the JSON as null, so the second shop has no
        // image.
        assertNull(shops.get(1).getShop_image());
    }

    @Test
    public void job46_viewBusinessGoodsReviewsAndCallIt() throws Exception {
        signIn("13800138000", "123456");
        // The shop helper supplies the extras a list row would give, including the phone used by
        // the call dialog.
        final BusinessesActivity a = start(BusinessesActivity.class, shop("1", "老王餐厅", "0755-26000001"));
        assertEquals("老王餐厅", text(a, R.id.tv_bstitile));
        final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The pager adapter is set only after the categories arrive, hence the wait.
        waitUntil(() -> pager.getAdapter() != null);
        // Two categories give two pages, titled in server order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("餐饮美食", pager.getAdapter().getPageTitle(0));
        assertEquals("万悦特色", pager.getAdapter().getPageTitle(1));
        // The goods list of the first page uses id rv_view and holds one item.
        final AbsListView goods = grid(a, BusinessesDetailFragment1.class, R.id.rv_view);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("红烧肉", rowText(goods, 0, R.id.tv_titile));

        final AbsListView reviews = (AbsListView) a.findViewById(R.id.ml_reak);
        // Reviews load separately from the goods, so their list is polled on its own.
        waitUntil(() -> reviews.getAdapter().getCount() == 1);
        assertEquals("味道不错，上菜快", rowText(reviews, 0, R.id.tv_ascontent));

        click(a, R.id.tele);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The call dialog quotes the phone extra, and its positive button dials it as a tel: URI.
        assertEquals("是否拨打 0755-26000001？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:0755-26000001", nextStarted().getDataString());

        // The order button passes the shop id "1" as rid.
        click(a, R.id.tv_bsorder);
        Intent book = nextStarted();
        assertEquals(BusinessesOrderActivity.class.getName(), startedClass(book));
        assertEquals("1", book.getStringExtra("rid"));
    }

    @Test
    public void job46_shopPageWhenTheServerCannotBeReached() throws Exception {
        signIn("13800138000", "123456");
        // The block returns null because the helper takes a value-returning lambda; the review
        // section must still become visible when requests fail.
        assertNoCrashWithServerDown(() -> {
            final BusinessesActivity a = start(BusinessesActivity.class, shop("1", "老王餐厅", "0755-26000001"));
            waitUntil(() -> a.findViewById(R.id.tv_assess).getVisibility() == View.VISIBLE);
            return null;
        });
    }

    @Test
    public void job46_goodsStayUnderTheirOwnCategory() throws Exception {
        signIn("13800138000", "123456");
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        params.addBodyParameter("rid", "1");
        // The first element's result holds the categories in order, each with its own goods.
        List<BussinessesDetailMessageBean.ResultBean> cats = new WanYueMessageProtocol()
                .load("https://community.example/index.php?g=Platform&m=API&a=getGoodsInfo", params).get(0).getResult();
        // Category 0 holds only its own dish and category 1 only its set meal, so goods are not
        // merged across categories.
        assertEquals(1, cats.get(0).getGoods().size());
        assertEquals("红烧肉", cats.get(0).getGoods().get(0).getGoods_name());
        assertEquals(1, cats.get(1).getGoods().size());
        assertEquals("万悦双人套餐", cats.get(1).getGoods().get(0).getGoods_name());
        // a detail list without data has no rows
        assertEquals(0, new BusinessesDetailAdapter(null).getItemCount());
        // a row shows its item's content
        RecyclerView.Adapter adapter = new BusinessesDetailAdapter(Collections.singletonList(new Gson().fromJson(
                "{\"title\":\"红烧肉\",\"content\":\"本店招牌\",\"price\":\"38\"}", BussinessesDetailBean.class)));
        // A RecyclerView parent lets onCreateViewHolder inflate the row layout.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        // RecyclerView builds child layout params through its LayoutManager and throws without
        // one, so one is set before inflating.
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        // Binding position 0 fills the row from the single parsed item.
        adapter.onBindViewHolder(row, 0);
        assertEquals("本店招牌", ((TextView) row.itemView.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void job47_bookAnAppointment() throws Exception {
        signIn("13800138000", "123456");
        final BusinessesOrderActivity a = start(BusinessesOrderActivity.class, booking("1", "老王餐厅"));
        // The address line is filled before any input.
        assertEquals("阳光花园一期1栋101", text(a, R.id.tv_location));
        // the form top-down: the slot first, then the texts
        pickSlot(a, R.id.rb_data1, R.id.rb_time2); // 今天: the slot holds today's date
        // rb_data1 picks index 0 of getSevendate() and rb_time2 the 14:00-16:00 range; the label
        // joins them with no separator.
        String slot = DateUtils.getSevendate().get(0) + "14:00-16:00";
        assertEquals(slot, text(a, R.id.tv_timeselect));
        // Submit stays disabled until name, phone and content all have text.
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_phonenum, "13800138000");
        type(a, R.id.et_content, "订一桌六人位");
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        click(a, R.id.btn_submit);
        waitUntil(() -> ShadowToast.showedToast("预约成功") && a.isFinishing());
        // The row is matched on both uid and content, so seeded bookings of the same user are not
        // picked.
        Map<String, String> b = server.store().first("bookings", "uid", "1", "content", "订一桌六人位");
        assertEquals("1", b.get("rid"));
        assertEquals("张三", b.get("appointmenter_name"));
        assertEquals("13800138000", b.get("appointmenter_phone"));
        assertEquals(slot, b.get("hope_time"));
        // A new booking is stored with status "0".
        assertEquals("0", b.get("status"));
    }

    @Test
    public void job48_myAppointmentsFromMyTabThenReviewOne() throws Exception {
        signIn("13800138000", "123456");
        located();
        MainActivity main = start(MainActivity.class);
        // The My tab's fragment and view appear later, so the order entry is polled for before
        // clicking.
        main.findViewById(R.id.rb_my).performClick();
        waitUntil(() -> fragment(main, MyFragment.class) != null && fragment(main, MyFragment.class).getView() != null
                && fragment(main, MyFragment.class).getView().findViewById(R.id.tv_myorder) != null);
        fragment(main, MyFragment.class).getView().findViewById(R.id.tv_myorder).performClick();
        Intent intent = nextStarted();
        assertEquals(MyOrderActivity.class.getName(), startedClass(intent));

        MyOrderActivity list = start(MyOrderActivity.class, intent);
        final AbsListView rows = (AbsListView) list.findViewById(R.id.xlv_myorder);
        // One booking is expected, shown as awaiting review.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("老王餐厅", rowText(rows, 0, R.id.tv_yytitile));
        assertEquals("待评价", rowText(rows, 0, R.id.tv_reak));
        rows.performItemClick(row(rows, 0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(BusinessesOrderDetailActivity.class.getName(), startedClass(detail));

        final BusinessesOrderDetailActivity d = start(BusinessesOrderDetailActivity.class, detail);
        // The detail screen shows the booking's stored time slot.
        assertEquals("今天12:00-14:00", text(d, R.id.tv_timeselect));
        click(d, R.id.btn_submmit);
        // The toast is read at once, without waiting, so the empty-content check runs before any
        // request is made.
        assertEquals("评价内容不能为空！", toast());
        type(d, R.id.et_pjcontent, "菜品新鲜，服务热情");
        click(d, R.id.btn_submmit);
        waitUntil(() -> ShadowToast.showedToast("评价成功") && d.isFinishing());
        // A review marks booking 1 as evaluated and stores a comment row for shop 1.
        assertEquals("1", server.store().first("bookings", "id", "1").get("is_evaluate"));
        assertEquals("1", server.store().first("comments", "content", "菜品新鲜，服务热情").get("rid"));

        // A fresh list start reloads the bookings, so the row's label can show the new state.
        list = start(MyOrderActivity.class);
        final AbsListView again = (AbsListView) list.findViewById(R.id.xlv_myorder);
        waitUntil(() -> again.getAdapter().getCount() == 1);
        assertEquals("已评价", rowText(again, 0, R.id.tv_reak));
        again.performItemClick(row(again, 0), 0, 0);
        BusinessesOrderDetailActivity reviewed = start(BusinessesOrderDetailActivity.class, nextStarted());
        assertEquals("菜品新鲜，服务热情", text(reviewed, R.id.tv_pjcontent));
        // A reviewed booking shows its text, and the submit button is hidden.
        assertEquals(View.GONE, reviewed.findViewById(R.id.btn_submmit).getVisibility());
    }

    // ---- error paths and rules ----

    @Test
    public void guestIsStoppedInProfileSettingsAndBusinesses() throws Exception {
        // The activities treat the string "null" in uid as a guest.
        Utils.putValue("uid", "null");
        MydataActivity data = start(MydataActivity.class);
        // A guest sees the guest label in the nickname field, and saving is refused.
        assertEquals("游客", ((TextView) data.findViewById(R.id.et_nickname)).getText().toString());
        click(data, R.id.btn_Save);
        assertEquals("游客无法进行此操作！", toast());

        SettingActivity settings = start(SettingActivity.class);
        // For a guest the logout button reads as a login button.
        assertEquals("登录", text(settings, R.id.btn_logout));
        // Each of the three rows must refuse with the same toast; toast() reads the latest one.
        for (int id : new int[]{R.id.rl_update, R.id.rl_feedback, R.id.rl_appshare}) {
            click(settings, id);
            assertEquals("游客不能访问,请登录！", toast());
        }
        // None of the refused clicks may have started an activity.
        assertNoneStarted();

        located();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.service).performClick();
        // The Service tab itself refuses guests.
        assertEquals("游客不能访问服务！", toast());
        // the tab stays shut; the page's own gates hold as well
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        AbsListView grid = grid(main, BusinessesFragment.class);
        grid.performItemClick(row(grid, 0), 0, 0);
        row(grid, 0).findViewById(R.id.iv_yy).performClick();
        // Idling lets both click handlers run before the toast and the intent queue are checked.
        idle(200);
        assertEquals("游客不能访问,请登录！", toast());
        assertNoneStarted();
    }

    @Test
    public void emptyNicknameAndEmptyFeedbackAreRefused() throws Exception {
        signIn("13800138000", "123456");
        MydataActivity data = start(MydataActivity.class);
        // An empty nickname is refused at once with a toast, and the stored nickname stays
        // unchanged.
        type(data, R.id.et_nickname, "");
        click(data, R.id.btn_Save);
        assertEquals("请输入昵称", toast());
        assertEquals("张三", user("1").get("nickname"));

        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Typing and then clearing covers the path where the text watcher turns submit off again,
        // not only its initial state.
        type(feedback, R.id.et_content, "a");
        type(feedback, R.id.et_content, "");
        assertFalse(feedback.findViewById(R.id.btn_submmit).isEnabled());
    }

    @Test
    public void bookingNeedsDateTimeAndAllTexts() throws Exception {
        signIn("13800138000", "123456");
        BusinessesOrderActivity a = start(BusinessesOrderActivity.class, booking("1", "老王餐厅"));
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_phonenum, "13800138000");
        // With neither chosen, the date error shows, so the date is checked before the time.
        pickSlot(a, 0, 0);
        assertEquals("您并没有选择任何日期", toast());
        // A date alone gives the time error.
        pickSlot(a, R.id.rb_data2, 0);
        assertEquals("您并没有选择任何时间", toast());
        // The dialog keeps the date from the previous pick (rb_data2, index 1), so choosing only
        // rb_time4 gives getSevendate().get(1) plus "17:00-19:00".
        pickSlot(a, 0, R.id.rb_time4);
        assertEquals(DateUtils.getSevendate().get(1) + "17:00-19:00", text(a, R.id.tv_timeselect));
        // Content is still empty, so submit stays disabled.
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        type(a, R.id.et_content, "上门保洁");
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        // Clearing any one field disables submit again.
        type(a, R.id.et_name, "");
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        // The bookings table keeps its single row, so nothing was submitted.
        assertEquals(1, server.store().table("bookings").size());
    }

    @Test
    public void withoutLocationNoAppointmentsAreAsked() throws Exception {
        signIn("13800138000", "123456");
        // No coordinates are stored in this test, so the list reports a location failure as it
        // starts.
        MyOrderActivity list = start(MyOrderActivity.class);
        assertTrue(ShadowToast.showedToast("定位失败!"));
        // Waiting 300 ms shows that no request filled the list afterwards.
        idle(300);
        assertEquals(0, ((AbsListView) list.findViewById(R.id.xlv_myorder)).getAdapter().getCount());
    }

    // ---- helpers ----

    /** The location fix SplashActivity stores at start (the baidu.location default). */
    private static void located() {
        // The coordinates are stored as strings under the keys the list screens read.
        Utils.putValue("user_latitude", "22.5431");
        Utils.putValue("user_longitude", "113.9348");
    }

    private static Map<String, String> user(String id) {
        // Returns the store's row for that id; tests read it and remove it from the users table.
        return server.store().user(id);
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing or not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The extras a shop row in the Service tab gives BusinessesActivity. */
    private static Intent shop(String id, String name, String phone) {
        // The distance is fixed at 150m and the summary and address are sample texts for the shop
        // header.
        return new Intent(RuntimeEnvironment.getApplication(), BusinessesActivity.class).putExtra("id", id)
                .putExtra("restaurantName", name).putExtra("phone", phone).putExtra("distance", "150m")
                .putExtra("summary", "地道粤菜，社区老字号").putExtra("address", "科技园路3号");
    }

    /** The extras a shop's booking icon gives BusinessesOrderActivity. */
    private static Intent booking(String rid, String name) {
        // Carries the shop id as rid, as the booking icons do.
        return new Intent(RuntimeEnvironment.getApplication(), BusinessesOrderActivity.class).putExtra("rid", rid)
                .putExtra("restaurantName", name).putExtra("distance", "150m");
    }

    /** Opens the slot dialog, ticks the given date and time buttons (0: none) and confirms. */
    private static void pickSlot(Activity a, int date, int time) throws Exception {
        click(a, R.id.rl_selecttime);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A 0 id skips that choice, so the dialog's missing-date and missing-time checks can be
        // reached.
        if (date != 0) dialog.findViewById(date).performClick();
        if (time != 0) dialog.findViewById(time).performClick();
        dialog.findViewById(R.id.btn_positive).performClick();
        // Idling lets the dialog's handler update the label or show its toast before the caller
        // checks.
        idle(100);
    }

    private static void assertNoneStarted() throws Exception {
        // Idling first lets pending clicks start anything they would; getNextStartedActivity also
        // removes the intent it returns, so any earlier unread intent fails this check too.
        idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The first fragment of that class anywhere in the activity, child fragments included. */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        // Starts the search at the activity's top-level fragments.
        return fragment(a.getSupportFragmentManager(), c);
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> c) {
        // The support getFragments() can return null before any fragment is added, and its list
        // can hold null slots.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            // Depth-first: a matching fragment wins before its children, and children are searched
            // before later siblings.
            if (c.isInstance(f)) return c.cast(f);
            T t = fragment(f.getChildFragmentManager(), c);
            if (t != null) return t;
        }
        return null;
    }

    private static AbsListView grid(FragmentActivity a, Class<? extends Fragment> c) throws Exception {
        // Most business lists use gv_business.
        return grid(a, c, R.id.gv_business);
    }

    /** Waits until that fragment's list has rows, and returns the list. */
    private static AbsListView grid(final FragmentActivity a, final Class<? extends Fragment> c, final int id) throws Exception {
        waitUntil(() -> {
            Fragment f = fragment(a, c);
            // The fragment or its view may not exist yet, so each step is null-checked before the
            // adapter count is read.
            View list = f == null || f.getView() == null ? null : f.getView().findViewById(id);
            return list != null && ((AbsListView) list).getAdapter().getCount() > 0;
        });
        // Looked up again after the wait, since the lambda cannot hand back its result.
        return (AbsListView) fragment(a, c).getView().findViewById(id);
    }

    private static View row(AbsListView list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A null convertView makes the adapter render a fresh row rather than the one on screen;
        // its listeners are those set in getView.
        return adapter.getView(position, null, list);
    }

    private static String rowText(AbsListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static View findText(View v, String text) {
        // Only an exact match of the whole text counts; the first match in depth-first order is
        // returned, or null if none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
