/*
 * Robolectric tests that drive the property-service screens (bill payment, payment history, repair
 * requests, complaints and help) against the in-process server store from AppTestBase, then check
 * views, toasts, started intents and the rows the store saved. Most tests sign in, open a screen
 * directly or through an ActivityController, and wait for the tab fragment's LoadingPager to leave
 * the loading state. They then fill a form, submit, wait for a toast and read back what the store
 * kept. The static photo selection in Bimp is shared by every form and test, so it is cleared
 * before each test. The photos field keeps the JPEG bytes written to the album folder so that
 * uploaded files can be matched against them.
 */
package com.priratix.society;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.priratix.society.activity.AboutHouseActivity;
import com.priratix.society.activity.AlbumActivity;
import com.priratix.society.activity.BillActivity;
import com.priratix.society.activity.BillRecordActivity;
import com.priratix.society.activity.GalleryActivity;
import com.priratix.society.activity.HelpActivity;
import com.priratix.society.activity.RepairActivity;
import com.priratix.society.activity.ReportActivity;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.bean.BillBean;
import com.priratix.society.holder.BillHolder;
import com.priratix.society.fragment.ApplyRepairFragment;
import com.priratix.society.fragment.ApplyReportFragment;
import com.priratix.society.fragment.KeeperFragemt;
import com.priratix.society.fragment.MyFragment;
import com.priratix.society.fragment.MyRepairFragment;
import com.priratix.society.fragment.ReportRecordFragment;
import com.priratix.society.utils.DateUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.utils.selectphotoutil.Bimp;
import com.priratix.society.view.me.maxwin.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31-37: property fees, payment history, repairs, complaints and help. */
public class PropertyServiceJobsTest extends AppTestBase {

    /**
     * Bytes of each JPEG that writePhotos wrote, in order. assertStoredPhotos accepts a stored
     * upload only if it equals one of them. JUnit builds a new instance for each test method, so
     * this list starts empty every time.
     */
    private final List<byte[]> photos = new ArrayList<>();

    /**
     * Bimp's selection is static and outlives a single test, so without this a count such as
     * size() == 3 would include photos picked in an earlier test.
     */
    @Before
    public void clearPickedPhotos() {
        Bimp.tempSelectBitmap.clear();
        // Reset together with the selection so that each form starts from the same picker state.
        Bimp.max = 0;
    }

    // ---- job 31: pay the bills owed with Alipay; Alipay's notification records the payment ----
    @Test
    public void payBillsWithAlipay() throws Exception {
        signIn("13800138000", "123456");
        // Makes PayTask report a completed payment. The finally block turns it off again, and
        // billRules relies on that to get the failed-payment path.
        PayTask.setPaidForTest(true);
        try {
            final BillActivity a = start(BillActivity.class);
            // the order is made for the bills shown, once they are loaded
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Both the order row and a non-empty "key" value must exist before the pay
                    // buttons are used; otherwise the flow could start without the order it pays.
                    return server.store().table("orders").size() == 1 && !Utils.getValue("key").isEmpty();
                }
            });
            Map<String, String> order = server.store().table("orders").get(0);
            // The order lists the ids of the bills it covers, joined by commas in id order, with
            // the total as a two-decimal string.
            assertEquals("1,2", order.get("bill_ids"));
            assertEquals("356.50", order.get("total"));
            assertEquals("356.50", text(a, R.id.tv_total2));
            ListView bills = (ListView) a.findViewById(R.id.lv_bill);
            // Both bills belong to one house, so they form one list row whose inner detail list
            // holds two entries.
            assertEquals(1, bills.getAdapter().getCount());
            View row = bills.getAdapter().getView(0, null, bills);
            assertEquals("阳光花园-一期1栋101", text(row, R.id.tv_house));
            assertEquals(2, ((ListView) row.findViewById(R.id.mlv_paymentdetail)).getAdapter().getCount());

            click(a, R.id.btn_pay);
            click(a, R.id.pay_ali_unselect);
            click(a, R.id.btn_paynow);
            // Choosing Alipay and pressing pay-now first shows a confirmation dialog; its positive
            // button starts the payment.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("社区app想要打开支付宝", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast("支付成功");
            // Once the payment succeeds, the paid bills leave the list and the fee text is shown
            // instead.
            assertEquals(0, bills.getAdapter().getCount());
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_fee).getVisibility()); // the paid total goes

            // Alipay's server notification (stand-in) marks the order paid; the history then lists the bills
            assertTrue(server.store().paid(order.get("out_trade_no")));
            BillRecordActivity history = start(BillRecordActivity.class);
            // paymentHistory shows one record for this account before any payment, so after paying
            // two bills the history should hold 1 + 2 = 3 rows.
            waitForRows((ListView) history.findViewById(R.id.lv_billrecord), 3);
        } finally {
            // Runs even if an assertion above fails, so the paid flag can never leak into later
            // tests.
            PayTask.setPaidForTest(false);
        }
    }

    @Test
    public void billRowShowsTheDetailsOfTheBillItNowHolds() throws Exception {
        // A reused holder is given two bills and then one. The detail list must be replaced rather
        // than appended to, so it ends with 1 row showing 80.00 instead of 3 rows.
        BillHolder row = new BillHolder();
        row.setDataAndRefreshHolderView(new Gson().fromJson("{'result':[{'total_money':'100.00'},{'total_money':'256.50'}]}", BillBean.class));
        row.setDataAndRefreshHolderView(new Gson().fromJson("{'result':[{'total_money':'80.00'}]}", BillBean.class));
        ListView details = (ListView) row.getHolderView().findViewById(R.id.mlv_paymentdetail);
        assertEquals(1, details.getAdapter().getCount());
        assertEquals("80.00", text(details.getAdapter().getView(0, null, details), R.id.tv_total));
    }

    // ---- job 32: the payment history ----
    @Test
    public void paymentHistory() throws Exception {
        signIn("13800138000", "123456");
        BillActivity bill = start(BillActivity.class);
        // The click only records the intent in Robolectric. The test checks which activity it
        // targets and then starts that activity itself with the same intent.
        click(bill, R.id.btn_Bill);
        Intent intent = nextStarted();
        assertEquals(BillRecordActivity.class.getName(), startedClass(intent));
        BillRecordActivity a = start(BillRecordActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.lv_billrecord);
        waitForRows(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阳光花园-一期1栋101", text(row, R.id.tv_house));
        assertEquals("2024-04-20 10:00:00", text(row, R.id.date));
        assertEquals("120.00", text(row, R.id.tv_managefee));
        assertEquals("160.10", text(row, R.id.tv_total));
        // Electricity and water rows show an amount and a second figure joined by a slash, taken
        // as they come from the server.
        assertEquals("27.50/32", text(row, R.id.tv_elecfee));
        assertEquals("12.60/4", text(row, R.id.tv_waterfee));
        // When the history has rows, the empty-history text stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_hisfee).getVisibility());
    }

    // ---- job 33: a repair request with photos and a slot, the slot picked before the texts ----
    @Test
    public void submitRepairWithPhotosAndSlot() throws Exception {
        signIn("13800138000", "123456");
        writePhotos(3);
        // Built through a controller so the test can later pause, resume or destroy the screen
        // around the album and the submit.
        ActivityController<RepairActivity> c = Robolectric.buildActivity(RepairActivity.class).setup();
        ApplyRepairFragment f = fragment(c.get(), ApplyRepairFragment.class);
        View v = f.getView();
        assertEquals("阳光花园一期1栋101", text(v, R.id.tv_location));
        // Showing the user's house also saves its room id, and the submit later sends it as
        // room_id.
        assertEquals("1", Utils.getValue("room_id"));

        // rb_data2 selects index 1 of DateUtils.getSevendate() and rb_time3 selects 16:00-17:00.
        // The two are joined with no separator, as the next line checks.
        pickSlot(v, R.id.rb_data2, R.id.rb_time3);
        assertEquals(DateUtils.getSevendate().get(1) + "16:00-17:00", text(v, R.id.tv_timeselect));
        ((EditText) v.findViewById(R.id.et_theme)).setText("厨房水管漏水");
        ((EditText) v.findViewById(R.id.et_content)).setText("水槽下方水管接口漏水");
        // Submit is enabled only once the slot, the subject and the details are all set.
        assertTrue(v.findViewById(R.id.btn_submmit).isEnabled());

        // three photos from the album; one of them opens in the gallery, where it is deleted
        GridView grid = (GridView) v.findViewById(R.id.noScrollgridview);
        pickFromAlbum(c, grid, 0, 1, 2);
        assertEquals(3, Bimp.tempSelectBitmap.size());
        // With three photos, positions 0 to 2 are the photos; tapping position 2 opens the gallery
        // at that index. The gallery title counts from one, hence "3/3".
        grid.performItemClick(null, 2, 0);
        Intent intent = nextStarted();
        assertEquals(GalleryActivity.class.getName(), startedClass(intent));
        assertEquals(2, intent.getIntExtra("ID", -1));
        GalleryActivity gallery = start(GalleryActivity.class, intent);
        assertEquals("3/3", text(gallery, R.id.tv_title));
        click(gallery, R.id.tv_delete);
        // Deleting in the gallery removes the photo from the shared Bimp list, which the form
        // reads from.
        assertEquals(2, Bimp.tempSelectBitmap.size());
        // Pausing and resuming the form runs its resume callbacks, as on a real return from the
        // gallery, so it sees the shorter list.
        c.pause().resume();

        v.findViewById(R.id.btn_submmit).performClick();
        waitForToast("提交成功");
        // A successful submit closes the repair screen.
        assertTrue(c.get().isFinishing());
        List<Map<String, String>> repairs = server.store().where("repairs", "uid", "1");
        assertEquals(1, repairs.size());
        Map<String, String> r = repairs.get(0);
        assertEquals("1", r.get("room_id"));
        assertEquals("厨房水管漏水", r.get("theme"));
        assertEquals("水槽下方水管接口漏水", r.get("content"));
        assertEquals(DateUtils.getSevendate().get(1) + "16:00-17:00", r.get("expect_time"));
        // Only the two photos left after the deletion are uploaded, and each must match a file
        // that was picked.
        assertStoredPhotos(r.get("images"), 2);
    }

    // ---- job 33: no network or a refused submit keep the form and its photos; leaving before the reply ----
    @Test
    public void repairKeepsItsPhotosUntilSubmitted() throws Exception {
        signIn("13800138000", "123456");
        writePhotos(3);
        ActivityController<RepairActivity> c = Robolectric.buildActivity(RepairActivity.class).setup();
        View v = fragment(c.get(), ApplyRepairFragment.class).getView();
        pickSlot(v, R.id.rb_data1, R.id.rb_time1);
        ((EditText) v.findViewById(R.id.et_theme)).setText("电梯异响");
        ((EditText) v.findViewById(R.id.et_content)).setText("运行时有异响");
        GridView grid = (GridView) v.findViewById(R.id.noScrollgridview);
        pickFromAlbum(c, grid, 0, 1, 2);
        // With three photos picked, grid position 3 is the add tile after them, and its image is
        // still visible.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_grida_image).getVisibility());

        // Both failures must leave the form, the progress dialog closed and the three photos in
        // place, so the third submit below can still send everything.
        offlineSubmitClosesTheDialog(v);
        refusedSubmitKeepsThePhotos(v, 3);
        v.findViewById(R.id.btn_submmit).performClick();
        // The screen is destroyed before the server replies. The request must still finish and
        // store the repair with all three photos.
        c.pause().stop().destroy();
        waitForToast("提交成功");
        assertStoredPhotos(server.store().first("repairs", "uid", "1").get("images"), 3);
    }

    // ---- job 34: my repair requests, five at a time, then more from the list's foot ----
    @Test
    public void myRepairRequests() throws Exception {
        signIn("13800138000", "123456");
        // Six requests for user 1 with add_time on days 01 to 06, plus one from user 2 that must
        // never appear in this list.
        for (int i = 1; i <= 6; i++) {
            server.store().insert("repairs", "uid", "1", "room_id", "1", "theme", "报修" + i, "content", "内容" + i,
                    "expect_time", "今天12:00-14:00", "add_time", "2024-06-0" + i + " 10:00:00", "repair_img", "", "images", "");
        }
        server.store().insert("repairs", "uid", "2", "room_id", "4", "theme", "别人的报修", "content", "", "expect_time", "",
                "add_time", "2024-06-07 10:00:00", "repair_img", "", "images", "");
        ActivityController<RepairActivity> c = Robolectric.buildActivity(RepairActivity.class).setup();
        MyRepairFragment f = fragment(c.get(), MyRepairFragment.class);
        final XListView list = find(f.getView(), XListView.class);
        // The first page holds five rows, newest first, so row 0 is request 6.
        waitForRows(list, 5);
        View first = row(list, 0);
        assertEquals("报修6", text(first, R.id.tv_titile));
        assertEquals("内容6", text(first, R.id.tv_repaircontent));
        assertEquals("2024-06-06 10:00:00", text(first, R.id.tv_date));
        // The hope-time line is a fixed label followed by the stored expect_time.
        assertEquals("期待上门时间：今天12:00-14:00", text(first, R.id.tv_hopetime));

        Adapter adapter = list.getAdapter();
        // The adapter's last position is the XListView footer; clicking it loads the next page.
        // This brings the sixth and oldest request to the end, and user 2's request is still
        // excluded.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        waitForRows(list, 6);
        assertEquals("报修1", text(row(list, 5), R.id.tv_titile));
    }

    @Test
    public void myRepairRequestsReloadOnPullAndTheScreenMayBeLeftAtOnce() throws Exception {
        signIn("13800138000", "123456");
        server.store().insert("repairs", "uid", "1", "room_id", "1", "theme", "报修1", "content", "", "expect_time", "",
                "add_time", "2024-06-01 10:00:00", "repair_img", "", "images", "");
        ActivityController<RepairActivity> c = Robolectric.buildActivity(RepairActivity.class).setup();
        final XListView list = find(fragment(c.get(), MyRepairFragment.class).getView(), XListView.class);
        waitForRows(list, 1);
        server.store().insert("repairs", "uid", "1", "room_id", "1", "theme", "报修2", "content", "", "expect_time", "",
                "add_time", "2024-06-02 10:00:00", "repair_img", "", "images", "");
        // A pull reloads from the start and picks up the request inserted after the first load.
        pullDown(list);
        waitForRows(list, 2);
        // A second pull is left pending while the screen is destroyed. The idles let the late
        // reply arrive after destruction, and the test fails if that crashes.
        pullDown(list);
        idle(500);
        c.pause().stop().destroy();
        idle(2500);
    }

    // ---- job 35: a complaint with photos; a later one without photos sends none ----
    @Test
    public void submitComplaintWithPhotos() throws Exception {
        signIn("13800138000", "123456");
        writePhotos(2);
        ActivityController<ReportActivity> c = Robolectric.buildActivity(ReportActivity.class).setup();
        ApplyReportFragment f = fragment(c.get(), ApplyReportFragment.class);
        fillComplaint(f.getView(), "3栋楼下", "噪音扰民", "夜间施工噪音很大");
        pickFromAlbum(c, (GridView) f.getView().findViewById(R.id.noScrollgridview), 0, 1);
        f.getView().findViewById(R.id.btn_submmit).performClick();
        waitForToast("提交成功");
        assertTrue(c.get().isFinishing());
        Map<String, String> first = server.store().where("complaints", "uid", "1").get(0);
        assertEquals("1", first.get("room_id"));
        assertEquals("噪音扰民", first.get("title"));
        assertEquals("夜间施工噪音很大", first.get("content"));
        assertEquals("3栋楼下", first.get("address"));
        // Both picked photos are uploaded with the complaint, and each must equal a written file.
        assertStoredPhotos(first.get("images"), 2);
        c.destroy();

        ActivityController<ReportActivity> c2 = Robolectric.buildActivity(ReportActivity.class).setup();
        ApplyReportFragment f2 = fragment(c2.get(), ApplyReportFragment.class);
        fillComplaint(f2.getView(), "车库入口", "乱停车", "消防通道被占");
        // The first success toast is still recorded, so without this reset waitForToast would pass
        // at once instead of waiting for the second submit.
        ShadowToast.reset();
        f2.getView().findViewById(R.id.btn_submmit).performClick();
        waitForToast("提交成功");
        List<Map<String, String>> all = server.store().where("complaints", "uid", "1");
        assertEquals(2, all.size());
        assertEquals("乱停车", all.get(1).get("title"));
        // The photos from the first complaint must not carry over: a complaint submitted with none
        // picked stores an empty images value.
        assertEquals("", all.get(1).get("images"));
    }

    // ---- job 35: no network or a refused submit keep the complaint and its photos; leaving before the reply ----
    @Test
    public void complaintKeepsItsPhotosUntilSubmitted() throws Exception {
        signIn("13800138000", "123456");
        writePhotos(3);
        ActivityController<ReportActivity> c = Robolectric.buildActivity(ReportActivity.class).setup();
        View v = fragment(c.get(), ApplyReportFragment.class).getView();
        fillComplaint(v, "2栋电梯", "电梯故障", "电梯停在三楼");
        GridView grid = (GridView) v.findViewById(R.id.noScrollgridview);
        pickFromAlbum(c, grid, 0, 1, 2);
        // As on the repair form, grid position 3 after three photos is the still-visible add tile.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_grida_image).getVisibility());

        offlineSubmitClosesTheDialog(v);
        refusedSubmitKeepsThePhotos(v, 3);
        v.findViewById(R.id.btn_submmit).performClick();
        // Destroyed right after the submit; the complaint must still be stored with all three
        // photos.
        c.pause().stop().destroy();
        waitForToast("提交成功");
        assertStoredPhotos(server.store().first("complaints", "uid", "1").get("images"), 3);
    }

    // ---- job 36: my complaints, newest first ----
    @Test
    public void myComplaints() throws Exception {
        signIn("13800138000", "123456");
        server.store().insert("complaints", "uid", "1", "room_id", "1", "title", "垃圾未清理", "content", "垃圾桶已满两天",
                "address", "2栋门口", "add_time", "2024-06-01 09:00:00", "thumbs", "", "images", "");
        server.store().insert("complaints", "uid", "1", "room_id", "1", "title", "路灯不亮", "content", "小区东门路灯坏了",
                "address", "东门", "add_time", "2024-06-02 20:00:00", "thumbs", "", "images", "");
        server.store().insert("complaints", "uid", "2", "room_id", "4", "title", "别人的投诉", "content", "", "address", "",
                "add_time", "2024-06-03 09:00:00", "thumbs", "", "images", "");
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ReportRecordFragment f = fragment(a, ReportRecordFragment.class);
        XListView list = find(f.getView(), XListView.class);
        // Only user 1's two complaints are listed, sorted by add_time with the newest first, so
        // the street-light complaint dated 06-02 comes before the one dated 06-01.
        waitForRows(list, 2);
        View first = row(list, 0);
        assertEquals("路灯不亮", text(first, R.id.tv_title));
        assertEquals("2024-06-02 20:00:00", text(first, R.id.tv_date));
        assertEquals("小区东门路灯坏了", text(first, R.id.tv_reportcontent));
        assertEquals("东门", text(first, R.id.tv_location));
        assertEquals("垃圾未清理", text(row(list, 1), R.id.tv_title));
    }

    // ---- job 37: the help topics and one topic's answer ----
    @Test
    public void helpTopicsAndAnswer() throws Exception {
        signIn("13800138000", "123456");
        HelpActivity a = start(HelpActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_help);
        waitForRows(list, 3);
        assertEquals("如何一键开门？", text(list.getAdapter().getView(1, null, list), R.id.tv_help));
        // Position 1 is the second topic. The detail screen gets the title from the intent and
        // shows it at once, while the answer arrives later and has to be waited for.
        list.performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        assertEquals(AboutHouseActivity.class.getName(), startedClass(intent));
        final AboutHouseActivity detail = start(AboutHouseActivity.class, intent);
        assertEquals("如何一键开门？", text(detail, R.id.tv_title));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.tv_answer).equals("打开蓝牙，靠近门禁后点击一键开门。");
            }
        });
    }

    // ---- rules: paying needs a method; an unpaid answer records nothing; nothing owed, no pay button; no network ----
    @Test
    public void billRules() throws Exception {
        signIn("13800138000", "123456");
        BillActivity a = start(BillActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().table("orders").size() == 1 && !Utils.getValue("key").isEmpty();
            }
        });
        click(a, R.id.btn_pay);
        // Pressing pay-now before choosing a method only shows a toast and starts nothing.
        click(a, R.id.btn_paynow);
        assertEquals("请选择支付方式", toast());
        click(a, R.id.pay_ali_unselect);
        click(a, R.id.btn_paynow);
        // PayTask is not set to pay here, so confirming ends in failure. The bill stays listed,
        // and the store still marks bill 1 unpaid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("支付失败");
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_bill)).getAdapter().getCount());
        assertEquals("0", server.store().first("bills", "id", "1").get("paid"));

        // a user with no house owes nothing: the no-fee text, no pay button, no order
        signIn("13900139000", "654321");
        final BillActivity none = start(BillActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.tv_fee).getVisibility() == View.VISIBLE;
            }
        });
        // Gives a late order request time to reach the store before the count is checked.
        idle(500);
        assertEquals(View.GONE, none.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(1, server.store().table("orders").size());
        BillRecordActivity history = start(BillRecordActivity.class);
        final View noHistory = history.findViewById(R.id.tv_hisfee);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return noHistory.getVisibility() == View.VISIBLE;
            }
        });

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, simply opening the bill screen shows the network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(BillActivity.class);
        assertEquals("请检查您的网络", toast());
    }

    // ---- rules: the repair slot needs a date and a time; submit follows the texts typed before or after ----
    @Test
    public void repairFormRules() throws Exception {
        signIn("13800138000", "123456");
        RepairActivity a = Robolectric.buildActivity(RepairActivity.class).setup().get();
        View v = fragment(a, ApplyRepairFragment.class).getView();
        View submit = v.findViewById(R.id.btn_submmit);
        ((EditText) v.findViewById(R.id.et_theme)).setText("门禁失灵");
        ((EditText) v.findViewById(R.id.et_content)).setText("刷卡无反应");
        // The slot is still empty, so both texts alone do not enable submit.
        assertFalse(submit.isEnabled());

        v.findViewById(R.id.rl_selecttime).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog checks the date first and then the time, and it stays open until both are
        // chosen.
        d.findViewById(R.id.btn_positive).performClick();
        assertEquals("您并没有选择任何日期", toast());
        ((RadioGroup) d.findViewById(R.id.rgAlertDialog)).check(R.id.rb_data1);
        d.findViewById(R.id.btn_positive).performClick();
        assertEquals("您并没有选择任何时间", toast());
        ((RadioGroup) d.findViewById(R.id.rgAlertDialog2)).check(R.id.rb_time1);
        d.findViewById(R.id.btn_positive).performClick();
        assertFalse(d.isShowing());
        // rb_data1 with rb_time1 gives index 0 of getSevendate() followed by 12:00-14:00.
        assertEquals(DateUtils.getSevendate().get(0) + "12:00-14:00", text(v, R.id.tv_timeselect));
        assertTrue(submit.isEnabled());

        ((EditText) v.findViewById(R.id.et_content)).setText("");
        // Submit follows the texts as they change: clearing the details disables it, and typing
        // them again enables it.
        assertFalse(submit.isEnabled());
        ((EditText) v.findViewById(R.id.et_content)).setText("刷卡无反应");
        submit.performClick();
        waitForToast("提交成功");
        Map<String, String> r = server.store().first("repairs", "uid", "1");
        assertEquals(DateUtils.getSevendate().get(0) + "12:00-14:00", r.get("expect_time"));
        // A repair sent with no photos stores an empty images value.
        assertEquals("", r.get("images"));
    }

    // ---- rules: a complaint needs place, subject and details; no complaints shows the empty text ----
    @Test
    public void complaintRules() throws Exception {
        signIn("13900139000", "654321");
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
        View v = fragment(a, ApplyReportFragment.class).getView();
        View submit = v.findViewById(R.id.btn_submmit);
        fillComplaint(v, "", "噪音", "施工噪音");
        // The place is empty, so submit stays disabled until it is typed. Clearing the subject
        // disables submit again.
        assertFalse(submit.isEnabled());
        ((EditText) v.findViewById(R.id.et_location)).setText("5栋");
        assertTrue(submit.isEnabled());
        ((EditText) v.findViewById(R.id.et_theme)).setText("");
        assertFalse(submit.isEnabled());

        View records = fragment(a, ReportRecordFragment.class).getView();
        // The second account has no complaints, so the records tab's pager ends in the empty state
        // and shows its empty text.
        assertEquals(LoadingPager.STATE_EMPTY, find(records, LoadingPager.class).mCurrentState);
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_reportrecord).getVisibility());
    }

    // ---- rules: a guest cannot open fees, repairs, complaints or help ----
    @Test
    public void guestCannotOpenPropertyServices() throws Exception {
        // The text "null" as uid makes the app treat the user as a guest.
        Utils.putValue("uid", "null");
        MainActivity a = start(MainActivity.class);
        ((RadioButton) a.findViewById(R.id.rb_keeper)).performClick();
        View keeper = fragment(a, KeeperFragemt.class).getView();
        ((RadioButton) a.findViewById(R.id.rb_my)).performClick();
        View my = fragment(a, MyFragment.class).getView();
        // getNextStartedActivity removes each intent it returns, so this empty loop drains
        // whatever the main screen started by itself. The final assertNull then sees only what the
        // clicks below started.
        idle(1500);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the main screen started on its own
        }
        // Each of the four keeper entries must show the guest toast. Resetting toasts before each
        // click makes sure each toast comes from its own click.
        for (int id : new int[]{R.id.tv_payment, R.id.tv_repair, R.id.tv_report, R.id.tv_help}) {
            ShadowToast.reset();
            keeper.findViewById(id).performClick();
            assertEquals("游客不能访问,请登录！", toast());
        }
        ShadowToast.reset();
        my.findViewById(R.id.tv_fee).performClick();
        assertEquals("游客不能访问,请登录！", toast());
        idle(200);
        // None of the guest clicks may start an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- helpers ----

    private static void offlineSubmitClosesTheDialog(View form) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved and restored at the end, so later submits in the same test
        // go online again.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        form.findViewById(R.id.btn_submmit).performClick();
        assertEquals("请检查您的网络", toast());
        // The progress dialog opened by the submit must be closed again after the network toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** The account is gone on the server for one submit: its message shows and the photos stay. */
    private static void refusedSubmitKeepsThePhotos(View form, int photos) throws Exception {
        // The user row is removed for this one submit and put back right after the toast, so the
        // next submit succeeds.
        Map<String, String> user = server.store().user("1");
        server.store().table("users").remove(user);
        form.findViewById(R.id.btn_submmit).performClick();
        waitForToast("用户不存在，请重新登录");
        server.store().table("users").add(user);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refused submit must keep the picked photos so that they can be sent again.
        assertEquals(photos, Bimp.tempSelectBitmap.size());
    }

    private static String text(Object root, int id) {
        // Accepts either a View or an Activity as the root, so it serves rows, fragment views and
        // whole screens alike.
        View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }


    /** Waits until the list shows n data rows (not counting an XListView's header and footer). */
    private static void waitForRows(final ListView list, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the list is first filled. For an XListView its count
                // includes the header and footer, so with one of each a count of 7 means 5 data
                // rows.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
    }

    private static View row(ListView list, int i) {
        // Offset by the header count so that i = 0 is the first data row, not the XListView
        // header.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Waits until the tab's fragment exists and has loaded (its LoadingPager left the loading state). */
    private static <T extends Fragment> T fragment(final FragmentActivity a, final Class<T> c) throws Exception {
        // The anonymous Callable cannot assign a local variable, so the match is passed out
        // through this list.
        final List<T> found = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    // Entries in the fragment manager's list may be null, and a fragment has no
                    // view before it is created. Either case counts as not ready.
                    LoadingPager pager = f == null || f.getView() == null ? null : find(f.getView(), LoadingPager.class);
                    if (c.isInstance(f) && pager != null && pager.mCurrentState != LoadingPager.STATE_LOADING) {
                        found.add(c.cast(f));
                        return true;
                    }
                }
                return false;
            }
        });
        // The wait returns true right after the single add, so this is the matching fragment.
        return found.get(0);
    }

    /**
     * Depth-first search that checks the root itself first and then the children in order. It
     * returns the first match, or null if the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> c) {
        if (c.isInstance(root)) {
            return c.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Opens the slot dialog, checks one date and one time button, and confirms. The callers pass
     * valid ids, so the dialog closes.
     */
    private static void pickSlot(View form, int date, int time) {
        form.findViewById(R.id.rl_selecttime).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) d.findViewById(R.id.rgAlertDialog)).check(date);
        ((RadioGroup) d.findViewById(R.id.rgAlertDialog2)).check(time);
        d.findViewById(R.id.btn_positive).performClick();
    }

    private static void fillComplaint(View form, String place, String title, String content) {
        ((EditText) form.findViewById(R.id.et_location)).setText(place);
        ((EditText) form.findViewById(R.id.et_theme)).setText(title);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
    }

    /** Photo files in the folder the album lists. */
    private void writePhotos(int n) throws Exception {
        // mkdirs makes the folder on first use and does nothing if it already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo_LJ");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            // One white pixel at (i, i) makes each picture's bytes different, so a byte match
            // identifies a specific file. The image is 30 pixels high, so n must stay at or below
            // 30.
            image.setRGB(i, i, 0xffffff);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"));
            out.write(jpeg.toByteArray());
            out.close();
            // The same bytes that went into the file, kept so that uploads can be compared with
            // them.
            photos.add(jpeg.toByteArray());
        }
    }

    /** Taps the grid's add tile, chooses 相册, ticks the album's pictures and returns to the form. */
    private static void pickFromAlbum(ActivityController<?> form, GridView grid, int... pictures) throws Exception {
        // The add tile sits right after the picked photos, at a position equal to their current
        // count.
        grid.performItemClick(null, Bimp.tempSelectBitmap.size(), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btn_menu_middle).performClick();
        Intent intent = nextStarted();
        assertEquals(AlbumActivity.class.getName(), startedClass(intent));
        AlbumActivity album = start(AlbumActivity.class, intent);
        GridView gv = (GridView) album.findViewById(R.id.gv_album);
        for (int p : pictures) {
            // Position and id are passed as the same value because the album grid is indexed by
            // picture order.
            gv.performItemClick(null, p, p);
        }
        click(album, R.id.btn_finish);
        // The form is paused and resumed as on a real return from the album, so it reloads the
        // selection. The idle then lets it finish.
        form.pause().resume();
        idle(200);
    }

    private void assertStoredPhotos(String paths, int n) {
        // Paths are comma-separated. An empty string splits to one empty element, so this helper
        // cannot check for zero photos; callers compare that value with "" directly.
        String[] stored = paths.split(",");
        assertEquals(n, stored.length);
        for (String path : stored) {
            // Looks up the uploaded bytes by path. A path with no file yields null, which matches
            // no written photo and fails the check.
            byte[] b = server.store().files.get(path);
            boolean known = false;
            for (byte[] p : photos) {
                known |= Arrays.equals(p, b);
            }
            assertTrue("not a picked photo: " + path, known);
        }
    }
}
