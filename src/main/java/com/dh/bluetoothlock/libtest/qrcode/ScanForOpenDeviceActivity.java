/*
 * Lets the user scan a QR code with a ZXing capture screen and then unlock the device named by the
 * scanned text, either through an HTTP request to a user-entered server or directly over Bluetooth
 * LE. openType records which button was pressed, and onActivityResult reads it to pick the path. A
 * Bluetooth scan starts shortly after creation, and LockCallBack fills leDeviceList, which
 * openBleLock searches by device ID. The HTTP request runs on its own thread and reports back
 * through mHandler, while Bluetooth results reach the screen through showRecData.
 */
package com.dh.bluetoothlock.libtest.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.dh.bluetoothlock.libtest.DemoApp;
import com.google.zxing.client.android.CaptureActivity;
import com.priratix.society.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 扫码开锁
 */
public class ScanForOpenDeviceActivity extends Activity implements View.OnClickListener {
    private final String TAG = ScanForOpenDeviceActivity.class.getName();
    private EditText deviceBatteryEditText;
    private EditText deviceIdEditText;
    private EditText recMsgEditTxt;
    private EditText serverIpEditTxt;
    private OneKeyInterface blueLockPub;
    private LockCallBack lockCallback;
    /**
     * Devices seen by the scan, at most one entry per device address; filled by LockCallBack and
     * read by openBleLock.
     */
    private List<LEDevice> leDeviceList;
    private LEDevice leDevice;
    private Button scanOpenLockBtn;
    private Button scanOpenBleLockBtn;
    private Handler mHandler;
    private final int MST_WHAT_START_SCAN_DEVICE = 5;
    private TextView msgTxtView;
    private final int REMOTE_OPEN_LOCK = 1;
    private final int BLE_OPEN_LOCK = 2;
    /**
     * Set by onClick before the scanner is launched (REMOTE_OPEN_LOCK or BLE_OPEN_LOCK); 0 until a
     * button is pressed, and any value other than REMOTE_OPEN_LOCK takes the Bluetooth path.
     */
    private int openType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_open_lock);
        // initView must run first, because initData attaches click listeners to the buttons it
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        scanOpenLockBtn = this.findViewById(R.id.scanOpenLockBtn);
        scanOpenBleLockBtn = findViewById(R.id.scanOpenBleLockBtn);
        deviceIdEditText = this.findViewById(R.id.deviceIdEditText);
        deviceBatteryEditText = findViewById(R.id.deviceBatteryEditText);
        recMsgEditTxt = findViewById(R.id.recMsgEditTxt);
        serverIpEditTxt = findViewById(R.id.serverIpEditTxt);
        msgTxtView = findViewById(R.id.msgTxtView);
    }

    private void initData() {
        lockCallback = new LockCallBack();
        scanOpenLockBtn.setOnClickListener(this);
        scanOpenBleLockBtn.setOnClickListener(this);
        blueLockPub = BlueLockPub.bleLockInit(this);
        ((BlueLockPub) blueLockPub).bleInit(this);
        ((BlueLockPub) blueLockPub).setLockMode(2, null, false);
        leDeviceList = new ArrayList<LEDevice>();
        // This policy only logs disk and network use on the main thread instead of failing, and
        // the remote request runs on a separate thread anyway.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        // Created on the main thread, so handleMessage runs there; the remote-unlock thread posts
        // its outcome here so it can touch the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MST_WHAT_START_SCAN_DEVICE:
                        ((BlueLockPub) blueLockPub).scanDevice(10 * 1000);
                        break;
                    case MSG_WHAT_OPEN_LOCK_SUCCESS: //开锁成功
                        Toast.makeText(ScanForOpenDeviceActivity.this,"开锁成功",Toast.LENGTH_SHORT).show();
                        msgTxtView.setText("开锁成功");
                        break;
                    case MSG_WHAT_OPEN_LOCK_FAIL: //开锁失败
                        msgTxtView.setText("");
                        break;
                }
            }
        };
        // The first Bluetooth scan is delayed by 500 before it starts; each scan passes 10 * 1000,
        // the same value openBleLock uses when it rescans.
        mHandler.sendEmptyMessageDelayed(MST_WHAT_START_SCAN_DEVICE,500);
    }


    /**
     * 接收蓝牙锁扫描和开锁结果的回调
     */
    class LockCallBack extends BlueLockPubCallBackBase {

        /**
         * Deduplicates by device address: a device already in the list only has its RSSI refreshed
         * from ledevice.getRssi(), not from the rssi argument, and a new address is appended.
         */
        @Override
        public void scanDeviceCallBack(LEDevice ledevice, int result, int rssi) {
            Log.e(TAG, ledevice.toString());
            for (int i = 0; i < leDeviceList.size(); i++) {
                if (ledevice.getDeviceAddr().equals(leDeviceList.get(i).getDeviceAddr())) {
                    leDeviceList.get(i).setRssi(ledevice.getRssi());
                    return;
                }
            }
            leDeviceList.add(ledevice);
        }

        /**
         * 开锁或关锁的回调
         *
         * @param result
         * @param battery
         * @param params
         */
        @Override
        public void openCloseDeviceCallBack(int result, int battery, String... params) {
            Log.e(TAG, " ======openCloseDeviceCallBack =======result:" + result);
            if (params == null) {
                showRecData("openCloseDeviceCallBack result: " + result + " battery: " + battery);
            } else if (params.length > 0) {
                showRecData("openCloseDeviceCallBack result: " + result + " battery: " + battery + " deviceId: " + params[0]);
            }

        }

    }


    @Override
    protected void onResume() {
        // Restores the last saved server address each time the screen returns to the foreground.
        serverIpEditTxt.setText(DemoApp.getLockIP(this));
        super.onResume();
        ((BlueLockPub) blueLockPub).addResultCallBack(lockCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((BlueLockPub) blueLockPub).removeResultCallBack(lockCallback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanOpenLockBtn:
                openType = REMOTE_OPEN_LOCK;
                callCapture("UTF-8");
                // Only the remote path saves the server address, and it is saved as it stands when
                // the button is pressed.
                DemoApp.setLockIP(this,serverIpEditTxt.getText().toString());
                break;
            case R.id.scanOpenBleLockBtn:
                openType = BLE_OPEN_LOCK;
                callCapture("UTF-8");
                break;
        }
    }

    /**
     * Matches the scanned text against each scanned device's ID; if several devices match, the
     * last one in the list is used.
     */
    private void openBleLock(String deviceId) {

        LEDevice validDevice = null;
        for (int i = 0; i < leDeviceList.size(); i++) {
            if (deviceId.equals(leDeviceList.get(i).getDeviceId())) {
                validDevice = leDeviceList.get(i);
            }
        }

        if (validDevice != null) {
            String psw = "12345675"; //“开关门”指令密码
            blueLockPub.oneKeyOpenDevice(validDevice, validDevice.getDeviceId(), psw);
        } else {
            ((BlueLockPub) blueLockPub).scanDevice(10 * 1000);
            showRecData("没有扫描到对应的锁，请重试");
        }

    }

    /**
     * Posts the text to the UI thread, so it can be called from the lock callbacks whatever thread
     * they arrive on.
     */
    private void showRecData(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgTxtView.setText(data);
            }
        });
    }

    private void enableAllBtn(boolean isEnable) {
        scanOpenLockBtn.setEnabled(isEnable);
    }

    /**
     * 扫描二维码
     */
    private void callCapture(String character) {
        // Explicitly targets the bundled CaptureActivity, passing the character set and a 800 by
        // 600 scan area; the result comes back to onActivityResult under REQUEST_CAPTURE_CODE.
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("CHARACTER_SET", character);
        intent.putExtra("SCAN_WIDTH", 800);
        intent.putExtra("SCAN_HEIGHT", 600);
        intent.setClass(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CAPTURE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result without an Intent, such as a cancelled scan that returns no data, is ignored.
        // Any result code other than RESULT_OK is also dropped by the inner switch.
        if (null == intent) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        msgTxtView.setText("正在开锁");
                        final String deviceId = intent.getStringExtra("SCAN_RESULT");
                        if (REMOTE_OPEN_LOCK == openType) {
                            final String serverIpStr = serverIpEditTxt.getText().toString();
                            final String deviceCode = "12345678";
                            final String urlPath = "http://" + serverIpStr + "/iot/app/openRemoteDeviceLock.do" + "?DEVICEPSW=" + Uri.encode(deviceCode) + "&DEVICE_ID=" + Uri.encode(deviceId);
                            openRemoteLock(urlPath);
                        } else {
                            openBleLock(deviceId);
                        }
                        Toast.makeText(this, deviceId, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

        }
    }


    private static final int REQUEST_CAPTURE_CODE = 1; //扫描二维码的请求码
    private static final int MSG_WHAT_OPEN_LOCK_SUCCESS = 2; //开锁成功
    private static final int MSG_WHAT_OPEN_LOCK_FAIL = 3; //开锁失败

    /**
     * Runs the request on a new thread with 5000 ms connect and read timeouts. Only an HTTP 200
     * body is read; it is decoded as UTF-8 and parsed as JSON, and a "result" of 0 posts success.
     * A non-200 status, a nonzero result, or any exception (bad URL, timeout, malformed JSON,
     * missing key) posts failure.
     */
    private void openRemoteLock(final String urlPath) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> resultHash = new HashMap<String, String>();
                resultHash.put("RESULT", "0");
                InputStream inputStream = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.getInputStream();
                        outputStream = new ByteArrayOutputStream();
                        byte[] buff = new byte[1024];
                        int len;
                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while ((len = inputStream.read(buff)) != -1) {
                            outputStream.write(buff, 0, len);
                            outputStream.flush();
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_OPEN_LOCK_FAIL);
                        return;
                    }
                    byte[] databytes = outputStream.toByteArray();
                    String dataStr = new String(databytes, "UTF-8");
                    JSONObject object = new JSONObject(dataStr);

                    if ((object.getInt("result")) == 0) {
                        mHandler.sendEmptyMessage(MSG_WHAT_OPEN_LOCK_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_OPEN_LOCK_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_WHAT_OPEN_LOCK_FAIL);
                    resultHash.put("RESULT", "-1");
                } finally {
                    // Both streams are closed only when both were opened; they are both set
                    // together once the status is 200.
                    if (inputStream != null && outputStream != null) {
                        try {
                            inputStream.close();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

}
