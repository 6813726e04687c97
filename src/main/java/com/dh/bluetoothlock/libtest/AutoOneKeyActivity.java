/*
 * Opens a door lock over Bluetooth with one button. onCreate gets the lock library, calls finish()
 * if bleInit returns non-zero, wires the button, and gives the library a one-entry device list
 * through setLockMode(1, ...). The callback is attached in onResume and detached in onPause, so
 * results only arrive while the screen is in front. A click disables the button and calls
 * oneKeyOpenDevice. Results are moved onto the UI thread, shown as toasts, and the button is
 * re-enabled after a failure or a disconnect.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.priratix.society.R;

import java.util.ArrayList;
import java.util.List;

public class AutoOneKeyActivity extends Activity implements View.OnClickListener {

	private final String TAG = AutoOneKeyActivity.class.getName();

	private Button oneKeyOpen;
	private LockCallBack lockCallback;
	private BlueLockPub blueLockPub;
	/**
	 * Set on each click; the success toast divides the elapsed milliseconds by 1000 as a long, so
	 * 2500 ms shows as 2.
	 */
	private long startTime = 0;
	/**
	 * Set true by any scan callback and never cleared here, so once any device has been scanned,
	 * every later -9 result shows the wrong-door message.
	 */
	private boolean hasScannedDaHaoLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_one_key_layout);
		initView();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		blueLockPub = BlueLockPub.bleLockInit(this);
		int result = blueLockPub.bleInit(this);
		// finish() does not return from this method, so the button is still looked up and wired
		// when bleInit fails.
		if (result != 0) {
			finish();
		}
		oneKeyOpen = findViewById(R.id.oneKeyOpenBtn);
		oneKeyOpen.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		lockCallback = new LockCallBack();
		// Runs after initView because initMyLockKeyList uses blueLockPub, which initView creates.
		initMyLockKeyList();
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy() so the library gets this mode change while the activity
		// is still alive.
		blueLockPub.setLockMode(4, null, true);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pairs with addResultCallBack in onResume, so the same callback object is not added twice
		// across pause and resume cycles.
		blueLockPub.removeResultCallBack(lockCallback);
		super.onPause();
	}

	@Override
	protected void onResume() {
		blueLockPub.addResultCallBack(lockCallback);
		super.onResume();
	}

	/** 初始化本地秘钥列表 */
	private void initMyLockKeyList() {
		List<LEDevice> leDevices = new ArrayList<LEDevice>();
		LEDevice tempDev = new LEDevice();
		tempDev.setDeviceId("EA8EB4A3");// 设置设备ID
		tempDev.setDevicePsw("12345678");// 设置设备密码
		tempDev.setRssi(-100);// 设置RSSI
		leDevices.add(tempDev);
		// The list is built fresh on each call and holds one entry; the false flag differs from
		// the true passed in onDestroy.
		blueLockPub.setLockMode(1, leDevices, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oneKeyOpenBtn:
			startTime = System.currentTimeMillis();
			// Disabled before the library call so repeated taps cannot start a second open; only
			// the failure branch or disconnectDeviceCallBack turns it back on.
			enabledBtn(false);
			// 调用BLS api进行蓝牙开门操作
			blueLockPub.oneKeyOpenDevice(null, null, null);
			break;
		}
	}

	/**
	 * 吐司
	 * 
	 * @param toastTxt
	 */
	private void showToast(String toastTxt) {
		Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 吐司
	 * 
	 * @param toastTxt
	 */
	private void showToast(int toastTxt) {
		Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按钮是否可用,避免连续点击问题
	 * 
	 * @param state
	 */
	private void enabledBtn(boolean state) {
		Log.e(TAG, "===========enabledBtn====" + state);
		oneKeyOpen.setEnabled(state);
	}

	class LockCallBack extends BlueLockPubCallBackBase {

		/**
		 * 蓝牙开关锁的回调方法
		 * 
		 * @param result
		 *            返回0代表操作成功，其他代表操作失败
		 * @param battery
		 *            电量
		 * @param extra
		 *            附加数据，首项为设备ID
		 */
		@Override
		public void openCloseDeviceCallBack(final int result, final int battery, final String... extra) {
			// Toasts and button changes are posted with runOnUiThread, so they run on the UI
			// thread whatever thread the library calls back on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, " =============openCloseDeviceCallBack result: " + result);
					if (null != extra && extra.length > 0) {
						Log.e(TAG, " ============device Id: " + extra[0]);
					}
					// Results 0 and 11 leave the button disabled here; it comes back through
					// disconnectDeviceCallBack.
					if (result == 0) {
						showToast(" openCloseDevice ok battery:" + battery + " spent time: "
								+ (System.currentTimeMillis() - startTime) / 1000);
					} else if (11 == result) {
						showToast("未注");
					}else {
						enabledBtn(true);
						showToast(" openCloseDeviceCallBack err code: " + result);
						// For -9 the scan flag picks the message: wrong door if anything was
						// scanned, otherwise no device found.
						if (-9 == result) {
							if (hasScannedDaHaoLock) {
								showToast("您走错门了！");// 扫描到的不是当前用户门禁，提示用户走错门
							} else {
								showToast("没有扫描到门禁设备！");
							}
						} else if (result == -6) {// 开门失败了，提示超时验证密码是否一致,这里做提示
							showToast("开门超时请验证密码是否正确");
						}
					}
				}
			});
		}

		/**
		 * 蓝牙断开的回调方法
		 * 
		 * @param result
		 *            断开回调的结果值
		 * @param status
		 *            断开时的回调状态
		 */
		@Override
		public void disconnectDeviceCallBack(final int result, final int status) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						enabledBtn(true);
					}
				});
			
		}

		/**
		 * 扫描时,回调所有扫描结果的方法
		 * 
		 * @param ledevice
		 *            扫描到的设备对象
		 * @param result
		 *            扫描结果
		 * @param rssi
		 *            扫描设备的rssi值
		 */
		@Override
		public void scanDeviceCallBack(final LEDevice ledevice, int result, final int rssi) {
			Log.e(TAG, " ledevice: " + ledevice.getDeviceId());
			// Any scanned device sets the flag; its ID is only logged, not compared with the local
			// list.
			hasScannedDaHaoLock = true;
		}
	}
}
