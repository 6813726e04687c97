/*
 * Same one-button lock opening, but with two local device entries passed through setLockMode(3,
 * ...) and retries driven by callbacks. Every result in openCloseDeviceCallBack switches the
 * library to mode 4, so each click calls initMyLockKeyListStep again before oneKeyOpenDevice. A
 * disconnect, a connect result of -6, or an open result of -9 call onClick again, so attempts
 * repeat without taps while the callback is registered (from onResume to onPause). The button is
 * disabled at once on click and re-enabled through mHandler 4 seconds after a failure.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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

public class AutoStepOneKeyActivity extends Activity implements View.OnClickListener {

	private final String TAG = AutoStepOneKeyActivity.class.getName();

	private Button oneKeyOpen;
	private LockCallBack lockCallback;
	private BlueLockPub blueLockPub;
	private long startTime = 0;
	private boolean hasScannedDaHaoLock;
	/**
	 * Created with no arguments in initData, which runs in onCreate on the main thread, so delayed
	 * runnables also run on the main thread.
	 */
	private Handler mHandler;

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
		if (result != 0) {
			finish();
		}
		oneKeyOpen = findViewById(R.id.oneKeyOpenBtn);
		oneKeyOpen.setOnClickListener(this);
		// Shares the layout of the other one-key screen; only the label differs.
		oneKeyOpen.setText(R.string.autoStepOneKeyOpen);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mHandler = new Handler();
		lockCallback = new LockCallBack();
		initMyLockKeyListStep();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		blueLockPub.removeResultCallBack(lockCallback);
		super.onPause();
	}

	@Override
	protected void onResume() {
		blueLockPub.addResultCallBack(lockCallback);
		super.onResume();
	}

	/** 初始化本地秘钥列表 */
	private void initMyLockKeyListStep() {
		List<LEDevice> leDevices = new ArrayList<LEDevice>();
		LEDevice tempDev = new LEDevice();
		tempDev.setDeviceId("55BC4DA2");// 设置设备ID
		tempDev.setDevicePsw("12345678");// 设置设备密码
		// Both entries carry the same user ID and differ in device ID and RSSI.
		tempDev.setUserId("88768327");
		tempDev.setRssi(-100);// 设置RSSI
		leDevices.add(tempDev);
		
		LEDevice tempDev1 = new LEDevice();
		tempDev1.setDeviceId("169E06B1");// 设置设备ID
		tempDev1.setDevicePsw("12345678");// 设置设备密码
		tempDev1.setUserId("88768327");
		tempDev1.setRssi(-90);// 设置RSSI
		leDevices.add(tempDev1);
		// Rebuilds the full two-entry list on every call, so the list the library holds is always
		// replaced, never appended to.
		blueLockPub.setLockMode(3, leDevices, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oneKeyOpenBtn:
			startTime = System.currentTimeMillis();
			enabledBtn(false);
			// 调用BLS api进行蓝牙开门操作
			initMyLockKeyListStep();// 这里还原锁mode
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
		// Disabling is immediate, but each call with true posts its own 4000 ms runnable; pending
		// runnables are not removed when a new click disables the button.
		if (!state) {// 点击后按钮不可用
			oneKeyOpen.setEnabled(state);
		} else {
			mHandler.postDelayed(new Runnable() {// 4秒后才允许点击按钮
						@Override
						public void run() {
							oneKeyOpen.setEnabled(true);
						}
					}, 4000);
		}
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
			// Runs on the callback's thread, before the UI runnable, so mode 4 is set before any
			// retry in the runnable restores mode 3.
			BlueLockPub blue = BlueLockPub.bleLockInit(AutoStepOneKeyActivity.this);

			blue.setLockMode(4, null, false);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, " =============openCloseDeviceCallBack result: " + result);
					if (null != extra && extra.length > 0) {
						Log.e(TAG, " ============device Id: " + extra[0]);
					}
					if (result == 0) {
						showToast(" openCloseDevice ok battery:" + battery + " spent time: "
								+ (System.currentTimeMillis() - startTime) / 1000);
					} else if (11 == result) {
						showToast("未注");
					} else {
						enabledBtn(true);
						showToast(" openCloseDeviceCallBack err code: " + result);
						if (-9 == result) {
							// Calls onClick directly, which disables the button again and starts a
							// new attempt right after enabledBtn(true) posted its delayed
							// re-enable; the toasts follow.
							onClick(findViewById(R.id.oneKeyOpenBtn));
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
					// Every disconnect starts another open attempt, so the loop ends only when
					// onPause removes the callback.
					onClick(findViewById(R.id.oneKeyOpenBtn));
				}
			});
		}
		
		/**
		 * 蓝牙连接的回调方法<br>
		 * 0 连接成功,-6 时重新发起开门
		 *
		 * @param result
		 *            连接回调的结果
		 * @param status
		 *            连接时的回调状态
		 */
		@Override
		public void connectDeviceCallBack(final int result, int status) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any non-zero connect result schedules a re-enable; only -6 also starts a new
					// attempt.
					if (result != 0) {
						enabledBtn(true);
					}
					if (result == -6) {
						onClick(findViewById(R.id.oneKeyOpenBtn));
					}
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
				Log.e(TAG, "ledevice  " + ledevice.getDeviceId());
				// Any scanned device sets the flag used by the -9 branch; the ID is only logged.
				hasScannedDaHaoLock = true;
		}
	}
}
