/*
 * Robolectric tests that drive the lock demo screens through the helpers of the base class (start,
 * click, type, nextStarted, toast, waitUntil, server). Locks in range are set by the system
 * property "bluelock.devices", a comma-separated list of MAC=password pairs. A lock's device id
 * shows as the last four octets of its MAC. The QR camera's answer comes from "zxing.scan.result".
 * Both properties are saved before each test and put back after it. Most tests pick a lock, tap a
 * command button, and pump the main looper until the reply text appears.
 */
package com.priratix.society;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluetoothlock.libtest.AutoOneKeyActivity;
import com.dh.bluetoothlock.libtest.AutoStepOneKeyActivity;
import com.dh.bluetoothlock.libtest.BatchAddKeyActivity;
import com.dh.bluetoothlock.libtest.BlueMainActivity;
import com.dh.bluetoothlock.libtest.DemoApp;
import com.dh.bluetoothlock.libtest.DeviceListActivity;
import com.dh.bluetoothlock.libtest.OneKeyInterfaceActivity;
import com.dh.bluetoothlock.libtest.Open;
import com.dh.bluetoothlock.libtest.qrcode.ScanForOpenDeviceActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.priratix.society.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49-63 and 65: the lock demo against the lock SDK stand-in (locks of "bluelock.devices"). */
public class LockDemoJobsTest extends AppTestBase {
    /**
     * Its device id shows as "194A3B01": the octets 19, 4A, 3B and 01 of the MAC.
     */
    private static final String LOCK1 = "C8:FD:19:4A:3B:01";
    /**
     * Holds the property as it was before the test; null when it was unset.
     */
    private String savedLocks;
    private String savedScan;

    /**
     * Runs before each test, so every test's setProperty calls can be undone afterwards.
     */
    @Before
    public void keepSettings() {
        savedLocks = System.getProperty("bluelock.devices");
        savedScan = System.getProperty("zxing.scan.result");
    }

    /**
     * Keeps one test's lock or scan settings from leaking into the next test.
     */
    @After
    public void restoreSettings() {
        restore("bluelock.devices", savedLocks);
        restore("zxing.scan.result", savedScan);
    }

    /**
     * A null value clears the key, because System.setProperty throws NullPointerException on a
     * null value. scanQr uses this to simulate a camera that returns no code.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Waits for the device list's scan to show the lock, taps it and returns the list (result set). */
    private static DeviceListActivity tapInList(ActivityController<DeviceListActivity> c, String mac) throws Exception {
        // The lock shows only after a scan round, so the wait must come before the position is
        // looked up.
        final ListView lv = (ListView) c.get().findViewById(R.id.deviceListView);
        lockWait(() -> position(lv, mac) >= 0);
        int i = position(lv, mac);
        // The row view comes from the adapter, and the position doubles as the item id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Returns the same list activity whose result the tap set, so callers can read its result
        // code and intent.
        return c.get();
    }

    /**
     * A linear search that returns -1 when the MAC is not listed yet. Every adapter item is cast
     * to LEDevice, and the address must match exactly, case included.
     */
    private static int position(ListView lv, String mac) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((LEDevice) lv.getAdapter().getItem(i)).getDeviceAddr().equals(mac)) {
                return i;
            }
        }
        return -1;
    }

    /** On the interface screen: a tap with no device opens the list; the picked lock comes back; the password is typed. */
    private static OneKeyInterfaceActivity pickLock(String mac, String psw) throws Exception {
        OneKeyInterfaceActivity ui = start(OneKeyInterfaceActivity.class);
        click(ui, R.id.selectAccessBtn);
        // The same intent is passed to receiveResult later, so the result is matched to this
        // request.
        Intent list = nextStarted();
        assertEquals(DeviceListActivity.class.getName(), startedClass(list));
        ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class, list).setup();
        DeviceListActivity picked = tapInList(c, mac);
        // the tap also opens Open (job 51); backing out of it and of the list hands the lock to this screen
        assertEquals(Open.class.getName(), startedClass(nextStarted()));
        // The list's result code and intent are handed to the interface screen as if the list had
        // finished and returned to it.
        shadowOf(ui).receiveResult(list, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        // Lets the work the result handler posted run before the password is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // Tears the list down so it does not go on scanning during the later steps.
        c.pause().stop().destroy();
        type(ui, R.id.devicePswEditText, psw);
        return ui;
    }

    /** Runs the main looper in 100 ms steps until the condition holds (lock answers come on the main looper), at most 20 s. */
    private static void lockWait(Callable<Boolean> condition) throws Exception {
        // Allows at most 200 steps of 100 ms, which is 20 s of looper time.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so a condition that turns true on the
        // last step still passes.
        assertTrue("timed out", condition.call());
    }

    /** Taps a button once it is enabled again and returns what the screen shows in recMsgEditTxt. */
    private static String send(Activity ui, int button) throws Exception {
        // A disabled button means the previous command has not been answered yet.
        lockWait(() -> ui.findViewById(button).isEnabled());
        final EditText rec = (EditText) ui.findViewById(R.id.recMsgEditTxt);
        // Clearing first keeps the wait below from being met by the previous reply.
        rec.setText("");
        click(ui, button);
        // Returns whatever the field holds once it is non-empty, which may be only the first of
        // several answers.
        lockWait(() -> rec.length() > 0);
        return rec.getText().toString();
    }

    /**
     * The view with that id must be a TextView or one of its subclasses.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- 49-54

    @Test
    public void lockDemoMenuIsALauncherAndOpensEachScreen() throws Exception {
        // Limited to this app's package, so only its own launcher entries are listed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            launchers.add(r.activityInfo.name);
        }
        assertTrue(launchers.toString(), launchers.contains(BlueMainActivity.class.getName()));

        BlueMainActivity menu = start(BlueMainActivity.class);
        // Started intents are queued. Each one is read right after its click so that every
        // assertion looks at its own screen.
        click(menu, R.id.lockInterfaceBtn);
        assertEquals(OneKeyInterfaceActivity.class.getName(), startedClass(nextStarted()));
        click(menu, R.id.autoOpenLockBtn);
        assertEquals(AutoOneKeyActivity.class.getName(), startedClass(nextStarted()));
        click(menu, R.id.manulOpenLockBtn);
        assertEquals(AutoStepOneKeyActivity.class.getName(), startedClass(nextStarted()));
        click(menu, R.id.scanOpenLockBtn);
        assertEquals(ScanForOpenDeviceActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void deviceListShowsTheLocksInRangeAndReturnsThePickedOne() throws Exception {
        ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class).setup();
        DeviceListActivity list = c.get();
        assertEquals("请选择门禁设备", text(list, R.id.tv_title));
        final ListView lv = (ListView) list.findViewById(R.id.deviceListView);
        // With the settings this test starts with, two locks are expected in range.
        lockWait(() -> lv.getAdapter().getCount() == 2);
        // A row's second line reads as the MAC, two spaces, then the device id.
        TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(android.R.id.text2);
        assertEquals(LOCK1 + "  194A3B01", row.getText().toString());

        // a lock that comes into range shows at the next scan round
        System.setProperty("bluelock.devices", LOCK1 + "=123456,C8:FD:19:4A:3B:02=654321,C8:FD:19:4A:3B:03=111111");
        // No new screen is needed: the list keeps scanning and picks up the new property.
        lockWait(() -> lv.getAdapter().getCount() == 3);

        // One tap does two things: it sets RESULT_OK with the device under "extra_leDevice_obj",
        // and it starts Open with the device under "device".
        tapInList(c, "C8:FD:19:4A:3B:02");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        LEDevice dev = shadowOf(list).getResultIntent().getParcelableExtra("extra_leDevice_obj");
        assertEquals("194A3B02", dev.getDeviceId());
        Intent open = nextStarted();
        assertEquals(Open.class.getName(), startedClass(open));
        assertEquals("194A3B02", ((LEDevice) open.getParcelableExtra("device")).getDeviceId());
    }

    /** Scans, taps the lock in the list and starts the Open screen the list opens. */
    private static Open openScreenFor(String mac) throws Exception {
        // Open is started from the very intent the list produced, so it gets the tapped device.
        ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class).setup();
        tapInList(c, mac);
        Intent open = nextStarted();
        c.pause().stop().destroy();
        return start(Open.class, open);
    }

    @Test
    public void openChecksTheDoorWithTheServerThenOpensItWithTheServersPassword() throws Exception {
        // what Home (job 13) leaves for the demo: the default house's community and its doors from getDeviceMac
        Utils.putValue("building_name_for_mac", "阳光花园");
        Utils.putIntValue(RuntimeEnvironment.getApplication(), "macListSize", 2);
        Utils.putValue("macList0", "194A3B01");
        Utils.putValue("macList_psw0", "123456");
        Utils.putValue("macList1", "194A3B02");
        Utils.putValue("macList_psw1", "654321");

        final Open open = openScreenFor("C8:FD:19:4A:3B:02");
        assertEquals("点击按钮开门", text(open, R.id.tv_title));
        waitUntil(() -> "获取Mac地址成功,阳光花园".equals(toast()));
        click(open, R.id.one_key_no_open);
        // A successful open is seen as the button's background turning into a BitmapDrawable.
        waitUntil(() -> open.findViewById(R.id.one_key_no_open).getBackground() instanceof BitmapDrawable);

        // a door of another community
        Utils.putValue("building_name_for_mac", "test");
        // With the community name changed, the same door is refused with a toast.
        click(open, R.id.one_key_no_open);
        assertEquals("开门失败！请问你是否在此小区的服务器已添加并认证了你旗下的房屋？", toast());

        // a lock the server does not know
        System.setProperty("bluelock.devices", LOCK1 + "=123456,C8:FD:AA:BB:CC:DD=123456");
        // The device id of this MAC is AABBCCDD, which the server does not know.
        openScreenFor("C8:FD:AA:BB:CC:DD");
        waitUntil(() -> "请选择正确的门禁设备！".equals(toast()));
    }

    @Test
    public void autoOneKeyOpensTheLockOfItsKeyList() throws Exception {
        // An empty list means no lock in range, which gives the no-device toast and also the error
        // code -9 toast.
        System.setProperty("bluelock.devices", "");
        final AutoOneKeyActivity auto = start(AutoOneKeyActivity.class);
        click(auto, R.id.oneKeyOpenBtn);
        lockWait(() -> "没有扫描到门禁设备！".equals(toast()));
        assertTrue(ShadowToast.showedToast(" openCloseDeviceCallBack err code: -9"));

        // A lock whose password does not match the screen's key times out.
        System.setProperty("bluelock.devices", "C8:FD:EA:8E:B4:A3=00000000");
        click(auto, R.id.oneKeyOpenBtn);
        lockWait(() -> "开门超时请验证密码是否正确".equals(toast()));

        System.setProperty("bluelock.devices", "C8:FD:EA:8E:B4:A3=12345678");
        lockWait(() -> auto.findViewById(R.id.oneKeyOpenBtn).isEnabled());
        click(auto, R.id.oneKeyOpenBtn);
        // The toast starts with battery 100; the time taken that follows it varies, so only the
        // start is checked.
        lockWait(() -> toast().startsWith(" openCloseDevice ok battery:100 spent time: "));
        // The button stays disabled for a while after a success, so the next tap must wait for it
        // to be enabled again.
        assertFalse(auto.findViewById(R.id.oneKeyOpenBtn).isEnabled());
        lockWait(() -> auto.findViewById(R.id.oneKeyOpenBtn).isEnabled());

        // only locks that are not in the key list are in range
        System.setProperty("bluelock.devices", LOCK1 + "=123456");
        // Only LOCK1 is in range here, and it is not in the screen's key list, which gives the
        // wrong-door toast.
        click(auto, R.id.oneKeyOpenBtn);
        lockWait(() -> "您走错门了！".equals(toast()));
    }

    @Test
    public void autoStepOneKeyRetriesUntilALockOfItsListComesInRange() throws Exception {
        System.setProperty("bluelock.devices", "");
        ActivityController<AutoStepOneKeyActivity> c = Robolectric.buildActivity(AutoStepOneKeyActivity.class).setup();
        assertEquals("分步一键开门", text(c.get(), R.id.oneKeyOpenBtn));
        // The first attempt finds nothing, but the screen keeps trying without another tap.
        click(c.get(), R.id.oneKeyOpenBtn);
        lockWait(() -> "没有扫描到门禁设备！".equals(toast()));

        // no new tap: the screen keeps trying, and opens the second lock of its list once it is in range
        System.setProperty("bluelock.devices", "C8:FD:16:9E:06:B1=12345678");
        // The lock added to the property is opened without another tap.
        lockWait(() -> toast().startsWith(" openCloseDevice ok battery:100"));
        // Destroying the controller stops the screen's repeated tries.
        c.pause().stop().destroy();
    }

    /** Runs the scanned text through the QR "camera" the screen starts and hands its result back. */
    private static void scanQr(ScanForOpenDeviceActivity scan, int button, String scanned) throws Exception {
        // Sets or, for null, clears the code the camera will return.
        restore("zxing.scan.result", scanned);
        click(scan, button);
        Intent capture = nextStarted();
        assertEquals(CaptureActivity.class.getName(), startedClass(capture));
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        // The camera's result code and intent go back to the scan screen under the capture intent
        // it started.
        shadowOf(scan).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanQrCodeOpensTheScannedLockOverBle() throws Exception {
        // D0:B5:0A:1B:2C:3D has the device id 0A1B2C3D, which is the text scanned below.
        System.setProperty("bluelock.devices", LOCK1 + "=123456,D0:B5:0A:1B:2C:3D=12345675");
        ScanForOpenDeviceActivity scan = start(ScanForOpenDeviceActivity.class);
        // Gives the screen a second of looper time after it starts.
        idle(1000);
        scanQr(scan, R.id.scanOpenBleLockBtn, "0A1B2C3D");
        assertEquals("0A1B2C3D", toast());
        assertEquals("正在开锁", text(scan, R.id.msgTxtView));
        lockWait(() -> "openCloseDeviceCallBack result: 0 battery: 100 deviceId: 0A1B2C3D".equals(text(scan, R.id.msgTxtView)));

        // No lock in range has the id FFFFFFFF, so the retry message shows.
        scanQr(scan, R.id.scanOpenBleLockBtn, "FFFFFFFF");
        assertEquals("没有扫描到对应的锁，请重试", text(scan, R.id.msgTxtView));

        // the camera is closed without a code: nothing happens
        scanQr(scan, R.id.scanOpenBleLockBtn, null);
        assertEquals("没有扫描到对应的锁，请重试", text(scan, R.id.msgTxtView));
    }

    @Test
    public void scanQrCodeOpensTheScannedLockThroughTheLockServer() throws Exception {
        // a door registered on the lock server with the password the screen sends
        server.store().insert("devices", "biotope_id", "1", "device_id", "0A1B2C3D", "mac", "D0:B5:0A:1B:2C:3D",
                "password", "12345678");
        ScanForOpenDeviceActivity scan = start(ScanForOpenDeviceActivity.class);
        // The field starts with the saved lock server IP before it is pointed at the test server.
        assertEquals("203.0.113.10", text(scan, R.id.serverIpEditTxt));
        String host = server.url().substring("http://".length());
        type(scan, R.id.serverIpEditTxt, host);

        scanQr(scan, R.id.scanOpenLockBtn, "0A1B2C3D");
        waitUntil(() -> "开锁成功".equals(text(scan, R.id.msgTxtView)));
        assertEquals("开锁成功", toast());
        // The open is checked on the server side too: exactly one "remote_opens" row for the door.
        assertEquals(1, server.store().where("remote_opens", "device_id", "0A1B2C3D").size());
        // Typing the host is enough for it to be saved as the lock IP.
        assertEquals(host, DemoApp.getLockIP(scan));

        // the server has the door with another password: the message is cleared, nothing opens
        scanQr(scan, R.id.scanOpenLockBtn, "194A3B01");
        waitUntil(() -> text(scan, R.id.msgTxtView).isEmpty());
        // No "remote_opens" row is written for this door.
        assertEquals(0, server.store().where("remote_opens", "device_id", "194A3B01").size());
    }

    // ---------------------------------------------------------------- 55-63 OneKeyInterfaceActivity

    @Test
    public void interfaceOpensAndClosesThePickedLockAndTheAbDoorsAndReadsTheOpenRecords() throws Exception {
        // LOCK1 is the lock to be picked. The other two have the ids C2B9CC76 and 55BC4DA5, which
        // the AB door command opens one after the other.
        System.setProperty("bluelock.devices", LOCK1 + "=123456,D0:B5:C2:B9:CC:76=12345678,88:C2:55:BC:4D:A5=12345678");
        final OneKeyInterfaceActivity ui = pickLock(LOCK1, "123456");
        assertEquals("194A3B01", text(ui, R.id.deviceIdEditText));
        String opened = "openCloseDeviceCallBack result: 0 battery: 100 deviceId: 194A3B01";

        // connect first, then open (a disconnect in between); the connect answer enables the buttons again
        click(ui, R.id.connDevBtn);
        // The connect disables the command buttons until it is answered.
        assertFalse(ui.findViewById(R.id.oneKeyOpenDeviceBtn).isEnabled());
        lockWait(() -> ui.findViewById(R.id.oneKeyOpenDeviceBtn).isEnabled());
        click(ui, R.id.oneKeyDisconnDeviceBtn);
        click(ui, R.id.connDevBtn);
        lockWait(() -> ui.findViewById(R.id.oneKeyOpenDeviceBtn).isEnabled());
        assertEquals(opened, send(ui, R.id.openDevBtn));

        // AB doors: the first, then the second once the first has disconnected (the picked lock's link is down first)
        idle(500);
        // send returns at the first reply. The second door's reply comes later, and only the end
        // of the text is checked for it.
        assertEquals("openCloseDeviceCallBack result: 0 battery: 100 deviceId: C2B9CC76", send(ui, R.id.oneKeyOpenABLockDeviceBtn));
        lockWait(() -> text(ui, R.id.recMsgEditTxt).endsWith("deviceId: 55BC4DA5"));

        assertEquals(opened, send(ui, R.id.oneKeyOpenDeviceBtn));
        assertEquals(opened, send(ui, R.id.oneKeyOpenDeviceUserIdBtn));
        assertEquals(opened, send(ui, R.id.oneKeyOpenDevKeepTimeBtn));
        assertEquals(opened, send(ui, R.id.oneKeyCloseDeviceBtn));

        // four opens of the picked lock are recorded, the one with the user id ends with it
        type(ui, R.id.recordIndexEditText, "0");
        String records = send(ui, R.id.readRecordBtn);
        assertTrue(records, records.startsWith("readLockRecordCallBack result: 0curIndex: 0 totalCount: 4 list: ["));
        assertTrue(records, records.contains(" 88768327, "));
        // After the delete, a fresh read from index 0 finds no records.
        assertEquals("delLockRecordCallBack result: 0", send(ui, R.id.delRecordBtn));
        assertEquals("readLockRecordCallBack result: 0curIndex: 0 totalCount: 0 list: []", send(ui, R.id.readRecordBtn));

        type(ui, R.id.devicePswEditText, "000000");
        // A wrong password gives result -6.
        assertTrue(send(ui, R.id.oneKeyOpenDeviceBtn).startsWith("openCloseDeviceCallBack result: -6 "));
        // The password typed on the screen is also saved as the demo password.
        assertEquals("000000", DemoApp.getPswInfo(ui));
    }

    @Test
    public void interfaceAddsReadsAndDeletesKeysAndCardsAlsoInBulk() throws Exception {
        // the bulk screen always uses the demo password 12345678
        System.setProperty("bluelock.devices", LOCK1 + "=12345678");
        // The lock is set to 12345678 because the bulk screen later sends that password.
        OneKeyInterfaceActivity ui = pickLock(LOCK1, "12345678");
        assertEquals("addPaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyAddPswBtn));
        assertEquals("addPaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyAddPaswdAndCardKeyBtn));
        assertEquals("addPaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyAddPaswdAndCardKey5Btn));
        // types 2, 3 and 5 of user 88768327: bits 4 + 8 + 32
        assertEquals("readPaswdAndCardKeyCallBack result: 0 totalKey: 3 currentKey: 0 userId: 88768327 keyStatus: 44",
                send(ui, R.id.oneKeyReadPaswdAndCardKeyBtn));
        assertEquals("deletePaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyDeletePswBtn));
        assertEquals("deletePaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyDeletePaswdAndCardKeyBtn));
        // Only type 5 is left: 44 - 4 - 8 = 32.
        assertEquals("readPaswdAndCardKeyCallBack result: 0 totalKey: 1 currentKey: 0 userId: 88768327 keyStatus: 32",
                send(ui, R.id.oneKeyReadPaswdAndCardKeyBtn));
        assertEquals("deletePaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyDeletePaswdAndCardKey5Btn));

        // another user's key stays when every key of 88768327 is removed
        type(ui, R.id.userIdEditText, "10001");
        send(ui, R.id.oneKeyAddPswBtn);
        type(ui, R.id.userIdEditText, "88768327");
        send(ui, R.id.oneKeyAddPswBtn);
        assertEquals("deletePaswdAndCardKeyCallBack result: 0", send(ui, R.id.oneKeyDeleteLockPswBtn));
        // User 88768327 has no key left, shown as currentKey -1 and keyStatus 0, while totalKey
        // still counts the other user's key.
        assertEquals("readPaswdAndCardKeyCallBack result: 0 totalKey: 1 currentKey: -1 userId: 88768327 keyStatus: 0",
                send(ui, R.id.oneKeyReadPaswdAndCardKeyBtn));

        type(ui, R.id.cardNo01EditText, "458D51F9");
        type(ui, R.id.cardNo02EditText, "458D51FA");
        assertEquals("flashAddKeyCallBack result: 0", send(ui, R.id.oneKeyFlashAddKeyBtn));
        assertEquals("flashDeleteKeyCallBack result: 0", send(ui, R.id.oneKeyFlashDeleteKeyBtn));

        click(ui, R.id.batchAddKeyBtn);
        Intent batch = nextStarted();
        assertEquals(BatchAddKeyActivity.class.getName(), startedClass(batch));
        final BatchAddKeyActivity bulk = start(BatchAddKeyActivity.class, batch);
        // The bulk screen's default start card number; in hex it is AC5241CE, as the last test
        // shows.
        assertEquals("2891071950", text(bulk, R.id.cardStartNoEditText));
        type(bulk, R.id.cardCountEditText, "5");
        click(bulk, R.id.addCardToHostBtn);
        // Right after the tap 2 of 5 have been sent; the rest go out as the lock answers.
        assertTrue(text(bulk, R.id.hasSentTxtView).startsWith("Sent: 2/5 "));
        lockWait(() -> text(bulk, R.id.hasSentTxtView).startsWith("Sent: 5/5 "));

        type(ui, R.id.devicePswEditText, "000000");
        assertEquals("addPaswdAndCardKeyCallBack result: -6", send(ui, R.id.oneKeyAddPswBtn));
    }

    @Test
    public void bulkAddAsksForTheNumbersAndResendsEachRefusedGroup() throws Exception {
        // the lock refuses the screen's password 12345678 until the lock is set to it
        System.setProperty("bluelock.devices", LOCK1 + "=00000000");
        // The device is built by hand and passed as "leDevice", so the list screen is not needed.
        LEDevice lock = new LEDevice();
        lock.setDeviceAddr(LOCK1);
        lock.setDeviceId("194A3B01");
        final BatchAddKeyActivity bulk = start(BatchAddKeyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatchAddKeyActivity.class).putExtra("leDevice", lock));
        // An empty start number, and then an empty count, are each refused with a toast before
        // anything is sent.
        type(bulk, R.id.cardStartNoEditText, "");
        click(bulk, R.id.clearAllCardFromHostBtn);
        click(bulk, R.id.addCardToHostBtn);
        assertEquals("请输入正确的起始卡号", toast());
        type(bulk, R.id.cardStartNoEditText, "2891071950");
        type(bulk, R.id.cardCountEditText, "");
        click(bulk, R.id.addCardToHostBtn);
        assertEquals("请输入正确的数量", toast());

        // A count of 1 and then of 5 are each given three seconds. The lock refuses the screen's
        // password, so the progress stops at 2 of 5.
        for (String count : new String[]{"1", "5"}) {
            type(bulk, R.id.cardCountEditText, count);
            click(bulk, R.id.addCardToHostBtn);
            idle(3000);
        }
        assertTrue(text(bulk, R.id.hasSentTxtView).startsWith("Sent: 2/5 "));
        // Once the lock has the screen's password, the refused group is resent and the count
        // reaches 5 of 5.
        System.setProperty("bluelock.devices", LOCK1 + "=12345678");
        lockWait(() -> text(bulk, R.id.hasSentTxtView).startsWith("Sent: 5/5 "));
    }

    @Test
    public void interfaceSetsTheClockAndReadsAndChangesTheLockSettings() throws Exception {
        final OneKeyInterfaceActivity ui = pickLock(LOCK1, "123456");
        assertEquals("setClockCallBack result: 0", send(ui, R.id.oneKeySetClockBtn));
        Calendar now = Calendar.getInstance();
        // The read clock is compared with today's year, month and day from Calendar, where the
        // month counts from 0, hence the +1.
        assertTrue(send(ui, R.id.oneKeyReadClockBtn).startsWith("readClockCallBack result: 0 year: " + now.get(Calendar.YEAR)
                + " month: " + (now.get(Calendar.MONTH) + 1) + " day: " + now.get(Calendar.DAY_OF_MONTH)));

        // The lock's default settings are an open RSSI of -75, a disconnect time of 3, a tx power
        // of 0, an active time of 5 and config bits of 0.
        assertEquals("readDeviceConfigCallBack result: 0 openRssi: -75 disConnectTime: 3 txPower: 0 activeTime: 5 configBits: 0",
                send(ui, R.id.oneKeyReadDeviceConfigBtn));
        assertEquals("-75", text(ui, R.id.openRssiEditText));
        // An empty open RSSI field makes the config command refuse with the toast below.
        type(ui, R.id.openRssiEditText, "");
        lockWait(() -> ui.findViewById(R.id.oneKeyConfigDeviceBtn).isEnabled());
        click(ui, R.id.oneKeyConfigDeviceBtn);
        assertEquals("txPowerEditTextStr,disConnectTimeEditTextStr,txPowerEditTextStr, activeTimeEditTextStr can not be empty  ", toast());
        type(ui, R.id.openRssiEditText, "-60");
        type(ui, R.id.disConnectTimeEditText, "2");
        type(ui, R.id.txPowerEditText, "4");
        type(ui, R.id.activeTimeEditText, "8");
        type(ui, R.id.configBitsEditText, "1");
        assertEquals("setDeviceConfigCallBack result: 0", send(ui, R.id.oneKeyConfigDeviceBtn));
        // The config bits field is cleared so the "1" seen after the read must come from the lock.
        type(ui, R.id.configBitsEditText, "");
        assertTrue(send(ui, R.id.oneKeyReadDeviceConfigBtn).endsWith("openRssi: -60 disConnectTime: 2 txPower: 4 activeTime: 8 configBits: 1"));
        assertEquals("1", text(ui, R.id.configBitsEditText));

        assertEquals("readVerInfoCallBack result: 0 HWVersion: HW1.0 SWVersion: SW1.0 configFlage: 0", send(ui, R.id.oneKeyReadVerInfoBtn));
        type(ui, R.id.registerEditText, "REG0001");
        assertEquals("registeDeviceCallBack result: 0", send(ui, R.id.oneKeyRegisterBtn));

        type(ui, R.id.devNameEditText, "Gate-A");
        assertEquals("modifyDeviceNamCallBack result: 0", send(ui, R.id.oneKeyChangeDevNameBtn));
        type(ui, R.id.deviceNewPswEditText, "888888");
        assertEquals("modifyDevicePasswordCallBack result: 0", send(ui, R.id.oneKeyChangeDevPswBtn));
        // After the password change the old password gets -6, and the new one typed below gets 0.
        assertEquals("setClockCallBack result: -6", send(ui, R.id.oneKeySetClockBtn));
        type(ui, R.id.devicePswEditText, "888888");
        assertEquals("setClockCallBack result: 0", send(ui, R.id.oneKeySetClockBtn));

        // the new name shows in the device list (choosing a device again)
        lockWait(() -> ui.findViewById(R.id.selectAccessBtn).isEnabled());
        click(ui, R.id.selectAccessBtn);
        ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class, nextStarted()).setup();
        final ListView lv = (ListView) c.get().findViewById(R.id.deviceListView);
        lockWait(() -> position(lv, LOCK1) >= 0);
        assertEquals("Gate-A", ((LEDevice) lv.getAdapter().getItem(position(lv, LOCK1))).getDeviceName());
        c.pause().stop().destroy();

        // factory default: the first password and settings again
        assertEquals("setDeviceConfigCallBack result: 0", send(ui, R.id.oneKeySetDefaultDeviceBtn));
        assertEquals("setClockCallBack result: -6", send(ui, R.id.oneKeySetClockBtn));
        type(ui, R.id.devicePswEditText, "123456");
        assertTrue(send(ui, R.id.oneKeyReadDeviceConfigBtn).endsWith("openRssi: -75 disConnectTime: 3 txPower: 0 activeTime: 5 configBits: 0"));
    }

    @Test
    public void interfaceConfiguresNetworkingAndUnitAndBuildingIds() throws Exception {
        final OneKeyInterfaceActivity ui = pickLock(LOCK1, "123456");
        // The default server fields show before new values are typed.
        assertEquals("192", text(ui, R.id.ip1EditText));
        assertEquals("lockserver.example", text(ui, R.id.domainEditText));
        type(ui, R.id.ip1EditText, "10");
        type(ui, R.id.ip2EditText, "0");
        type(ui, R.id.ip3EditText, "0");
        type(ui, R.id.ip4EditText, "5");
        type(ui, R.id.portEditText, "8080");
        type(ui, R.id.domainEditText, "gate.example");
        assertEquals("configServerCallBack result: 0", send(ui, R.id.oneKeyConfigServerIpBtn));
        // Only the start of the saved text is checked: IP, port and domain, each followed by a
        // colon.
        assertTrue(DemoApp.getIPInfo(ui).startsWith("10.0.0.5:8080:gate.example:"));

        assertEquals("readGPRSAPNCallBack result: 0 apnStr: CMNET", send(ui, R.id.oneKeyReadGPRSAPNBtn));
        lockWait(() -> ui.findViewById(R.id.oneKeySetGPRSAPNBtn).isEnabled());
        click(ui, R.id.oneKeySetGPRSAPNBtn);
        assertEquals("gprsANPEditTextStr can not be empty  ", toast());
        type(ui, R.id.gprsANPEditText, "UNINET");
        assertEquals("setGPRSAPNCallBack result: 0", send(ui, R.id.oneKeySetGPRSAPNBtn));
        // The read returns the APN set just before.
        assertEquals("readGPRSAPNCallBack result: 0 apnStr: UNINET", send(ui, R.id.oneKeyReadGPRSAPNBtn));
        assertEquals("configWifiHeartBeatCallBack result: 0", send(ui, R.id.oneKeyServiceConfigDeviceBtn));

        assertEquals("readDeviceUnitCallBack result: 0 unitId: 0 buildingId:0", send(ui, R.id.readUnitIdBtn));
        type(ui, R.id.unitEditText, "3");
        type(ui, R.id.cfgbdCodeEditText, "12");
        assertEquals("confDeviceIdAndUnitCallBack result: 0", send(ui, R.id.configUnitDeviceIdBtn));
        // Both fields are emptied so the values seen after the read come from the lock.
        type(ui, R.id.unitEditText, "");
        type(ui, R.id.cfgbdCodeEditText, "");
        assertEquals("readDeviceUnitCallBack result: 0 unitId: 3 buildingId:12", send(ui, R.id.readUnitIdBtn));
        assertEquals("3", text(ui, R.id.unitEditText));
        assertEquals("12", text(ui, R.id.cfgbdCodeEditText));

        // building ids 1..40 go out in batches of 15, 15 and 10
        type(ui, R.id.startBuildingIdEditText, "1");
        type(ui, R.id.endBuildingIdEditText, "40");
        click(ui, R.id.confBuildingIdsBtn);
        // The final answer reports all 40 ids posted.
        lockWait(() -> "confCommunityUnitCallBack result: 0curPost: 40".equals(text(ui, R.id.recMsgEditTxt)));
        // A read from index 0 returns only the first 15 ids.
        assertEquals("readCommunityUnitCallBack result: 0 count: 40 index: 0 BuildingIdList:"
                + "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15]", send(ui, R.id.readBuildingIdsBtn));
        type(ui, R.id.startBuildingIdEditText, "7");
        type(ui, R.id.delMaskEditText, "65535");
        // Deletes from id 7 with mask 65535; afterwards the count is 39 and id 7 is missing from
        // the list.
        assertEquals("delCommunityUnitCallBack result: 0", send(ui, R.id.delBuildingIdsBtn));
        assertTrue(send(ui, R.id.readBuildingIdsBtn).contains(" count: 39 index: 0 BuildingIdList:[1, 2, 3, 4, 5, 6, 8, "));
    }

    @Test
    public void interfaceGeneratesOfflineCodes() throws Exception {
        OneKeyInterfaceActivity ui = pickLock(LOCK1, "123456");
        type(ui, R.id.visiTimeEditText, "30");
        click(ui, R.id.visitCodeBtn);
        // A visit code is 6 digits.
        assertTrue(text(ui, R.id.visiCodeEditText).matches("\\d{6}"));

        click(ui, R.id.cmvisitCodeBtn);
        assertEquals(" cmvisiTimeEditTextStr, cmCodeEditTextStr,bdCodeEditTextStr,codeTypeEditTextStr,visitIndexEditTextStr can not be empty.", toast());
        type(ui, R.id.cmCodeEditText, "1001");
        type(ui, R.id.bdCodeEditText, "3");
        type(ui, R.id.codeTypeEditText, "1");
        type(ui, R.id.visitIndexEditText, "2");
        click(ui, R.id.cmvisitCodeBtn);
        String first = text(ui, R.id.cmvisiCodeEditText);
        assertTrue(first.matches("\\d{6}"));
        type(ui, R.id.visitIndexEditText, "3");
        click(ui, R.id.cmvisitCodeBtn);
        // Changing only the visit index gives a different code.
        assertNotEquals(first, text(ui, R.id.cmvisiCodeEditText));

        click(ui, R.id.cmvisitTimeSlotCodeBtn);
        assertEquals(" cmvisiTimeEditTextStr, cmCodeEditTextStr,bdCodeEditTextStr,startTimeEditTextStr,endTimeTextStr can not be empty.", toast());
        type(ui, R.id.startTimeEditText, "9:00");
        type(ui, R.id.endTimeEditText, "18:30");
        click(ui, R.id.cmvisitTimeSlotCodeBtn);
        assertTrue(text(ui, R.id.cmvisiTimeSlotCodeEditText).matches("\\d{6}"));

        click(ui, R.id.generateHotelCodeBtn);
        assertEquals(" codeStartDateEditTextStr,validDatesEditTextStr,needCoverEditTextStr Can not be empty.", toast());
        type(ui, R.id.validDatesEditText, "3");
        type(ui, R.id.needCoverEditText, "1");
        click(ui, R.id.generateHotelCodeBtn);
        // A hotel code is 8 digits, not 6.
        assertTrue(text(ui, R.id.hotelCodeEditText).matches("\\d{8}"));
    }

    @Test
    public void interfaceAsksForAnEmptyNumberField() throws Exception {
        final OneKeyInterfaceActivity ui = pickLock(LOCK1, "123456");
        type(ui, R.id.visiTimeEditText, "");
        click(ui, R.id.visitCodeBtn);
        assertEquals("visiTimeEditTextStr can not be empty  ", toast());
        type(ui, R.id.recordIndexEditText, "");
        click(ui, R.id.readRecordBtn);
        assertEquals("recordIndexEditTextStr can not be empty  ", toast());
        type(ui, R.id.unitEditText, "");
        click(ui, R.id.configUnitDeviceIdBtn);
        assertEquals("unitEditTextStr,cfgbdCodeEditTextStr can not be empty  ", toast());
        type(ui, R.id.portEditText, "");
        click(ui, R.id.oneKeyConfigServerIpBtn);
        assertEquals("port,ip1,ip2,ip3,ip4 can not be empty  ", toast());
        type(ui, R.id.startBuildingIdEditText, "");
        click(ui, R.id.confBuildingIdsBtn);
        assertEquals("startBuildingIdEditTextStr,endBuildingIdEditTextStr can not be empty  ", toast());
        click(ui, R.id.delBuildingIdsBtn);
        assertEquals("startBuildingIdEditTextStr,delMaskEditTextStr can not be empty  ", toast());
        // The unit and building are still 0, so none of the refused commands changed the lock.
        assertEquals("readDeviceUnitCallBack result: 0 unitId: 0 buildingId:0", send(ui, R.id.readUnitIdBtn));
    }

    // ---------------------------------------------------------------- 65

    @Test
    public void demoAppSettingsAndHexHelpersServeAHost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DemoApp);
        // The defaults are read before any setter runs.
        assertEquals("12345678", DemoApp.getPswInfo(app));
        assertEquals("192.168.0.1:60000:lockserver.example", DemoApp.getIPInfo(app));
        assertEquals("203.0.113.10", DemoApp.getLockIP(app));
        DemoApp.setIPInfo(app, "10.1.2.3:7000:gate.example");
        DemoApp.setPswInfo(app, "123456");
        DemoApp.setLockIP(app, "127.0.0.1:8080");
        assertEquals("10.1.2.3:7000:gate.example", DemoApp.getIPInfo(app));
        assertEquals("123456", DemoApp.getPswInfo(app));
        // The lock IP that was set shows in a new scan screen's server field.
        assertEquals("127.0.0.1:8080", text(start(ScanForOpenDeviceActivity.class), R.id.serverIpEditTxt));

        assertEquals("001A", OneKeyInterfaceActivity.Int2HexStr(0x1A, 4));
        // Values wider than the width keep only their lowest digits: 0x12345 with width 4 gives
        // "2345".
        assertEquals("2345", OneKeyInterfaceActivity.Int2HexStr(0x12345, 4));
        // -1 with width 8 gives eight F digits.
        assertEquals("FFFFFFFF", OneKeyInterfaceActivity.Int2HexStr(-1L, 8));
        assertEquals("AC5241CE", BatchAddKeyActivity.Long2HexStr(2891071950L, 8));
    }
}
