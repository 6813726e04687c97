/*
 * Uploads a run of card numbers to a lock in small groups. addCardToHost turns the start number
 * and count into 8-digit hex IDs with matching dates, resets progress, and sends the first group
 * through startAddKey. Each flashAddKeyCallBack queues MSG_WHAT_ADD_NEXT after 20 ms, whose
 * handler sends the next group, so the upload runs as a callback-driven loop until
 * getKeyAndDateList returns nothing. A failed add first moves currentOperateIndex back by
 * sentCount so that group is sent again. A disconnect while items remain queues
 * MSG_WHAT_DEV_HAS_DISCONN after 2 s, which rebuilds and restarts the whole upload; the other two
 * buttons send single IDs to oneKeyFlashDeleteKey.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.priratix.society.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchAddKeyActivity extends Activity implements View.OnClickListener {

	private final String TAG = BatchAddKeyActivity.class.getName();
	private Button addCardToHostBtn;
	private Button clearCardFromHostBtn;
	private Button clearAllCardFromHostBtn;
	private EditText cardStartNoEditText;
	private EditText cardCountEditText;
	private BlueLockPub blueLockPub;
	private LockCallBack lockCallback;
	private List<String> keyIdList;
	private List<Date> activeDateList;
	/**
	 * Position in keyIdList of the first item not yet sent; it moves forward when a group is taken
	 * and back by sentCount after a failure or disconnect.
	 */
	private int currentOperateIndex;
	/**
	 * Zeroed after each step back so a second step back for the same group changes nothing: index
	 * 6 with sentCount 2 goes to 4 on failure, and a disconnect right after leaves it at 4.
	 */
	private int sentCount;// 已发出、失败时要退回的一组条数
	private int delNoIndex;
	/**
	 * Read from the "leDevice" intent extra; getExtraData runs first in onCreate and fails if the
	 * extras are absent.
	 */
	LEDevice device;
	private long startTime;
	private long endTime;
	private Handler mHandler;
	private long beginTime;
	/**
	 * addCardToHost sets this to 0 and the disconnect handler then increments it, so after a
	 * restart it logs 1.
	 */
	private int RUN_TIMES = 0;

	private final int MSG_WHAT_ADD_NEXT = 1;
	private final int MSG_WHAT_DEV_HAS_DISCONN = 2;
	/**
	 * Largest normal group; the last group can be bigger, see getKeyAndDateList.
	 */
	private final int itemNumPerTime = 2;// 一次上传2条
	private TextView hasSentTxtView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batch_add_key);
		getExtraData();
		initView();
		initData();
		// The handler exists before onResume registers the callback that posts to it.
		initHandler();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		blueLockPub = BlueLockPub.bleLockInit(this);
		int result = blueLockPub.bleInit(this);
		if (result != 0) {
			finish();
		}
		cardStartNoEditText = findViewById(R.id.cardStartNoEditText);
		cardCountEditText = findViewById(R.id.cardCountEditText);
		addCardToHostBtn = findViewById(R.id.addCardToHostBtn);
		clearCardFromHostBtn = findViewById(R.id.clearCardFromHostBtn);
		clearAllCardFromHostBtn = findViewById(R.id.clearAllCardFromHostBtn);
		hasSentTxtView = findViewById(R.id.hasSentTxtView);
		addCardToHostBtn.setOnClickListener(this);
		clearCardFromHostBtn.setOnClickListener(this);
		clearAllCardFromHostBtn.setOnClickListener(this);
		cardStartNoEditText.setText("2891071950");
		cardCountEditText.setText("1000");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		keyIdList = new ArrayList<String>();
		activeDateList = new ArrayList<Date>();
		lockCallback = new LockCallBack();
		delNoIndex = 6;
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Clears any queued add message so one callback cannot lead to two groups being
				// sent.
				mHandler.removeMessages(MSG_WHAT_ADD_NEXT);
				boolean isStarted = false;
				if (msg.what == MSG_WHAT_ADD_NEXT) {
					Log.e(TAG, "HANDLER receiver msg, currentOperateIndex：" + currentOperateIndex);
					isStarted = startAddKey();
				}
				// isStarted is only set in the MSG_WHAT_ADD_NEXT branch, so a disconnect message
				// always reaches the else branch and restarts from the start number.
				if (msg.what == MSG_WHAT_DEV_HAS_DISCONN) {
					if (isStarted) {// 设备已经正常连接上了 所以不需要重连

					} else {
						long cardStartNo;
						try {
							cardStartNo = Long.parseLong(cardStartNoEditText.getText().toString());
						} catch (NumberFormatException e) {
							Toast.makeText(BatchAddKeyActivity.this, "请输入正确的起始卡号", Toast.LENGTH_LONG).show();
							return;
						}
						addCardToHost(cardStartNo);
						RUN_TIMES++;
						Log.e(TAG, "=============== RUN_TIMES: " + RUN_TIMES + "  ==========");
					}
				}
			}
		};
	}

	/**
	 * 获取传进来的数据
	 */
	private void getExtraData() {
		device = (LEDevice) getIntent().getExtras().get("leDevice");
		device.setDevicePsw("12345678");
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

	@Override
	public void onClick(View v) {
		// Parsed for every button; only "clear all", which does not use it, goes on when it is not a number.
		long cardStartNo = 0;
		try {
			cardStartNo = Long.parseLong(cardStartNoEditText.getText().toString());
		} catch (NumberFormatException e) {
			if (v.getId() != R.id.clearAllCardFromHostBtn) {
				Toast.makeText(this, "请输入正确的起始卡号", Toast.LENGTH_LONG).show();
				return;
			}
		}
		switch (v.getId()) {
		case R.id.addCardToHostBtn:
			beginTime = System.currentTimeMillis();
			addCardToHost(cardStartNo);
			break;
		case R.id.clearCardFromHostBtn:
			// The text was already parsed successfully at the top of onClick, so this second parse
			// cannot throw; with start 255 the key sent is "000000FF" and delNoIndex becomes 1.
			delNoIndex = 0;// 这里置0
			String keyId0 = Long2HexStr((Long.parseLong(cardStartNoEditText.getText().toString()) + delNoIndex++), 8);
			blueLockPub.oneKeyFlashDeleteKey(device, device.getDeviceId(), device.getDevicePsw(), 3, keyId0);
			break;
		case R.id.clearAllCardFromHostBtn:
			String keyId = "00000000";
			blueLockPub.oneKeyFlashDeleteKey(device, device.getDeviceId(), device.getDevicePsw(), 3, keyId);
			break;
		}
	}

	/**
	 * 按起始卡号和数量生成卡号列表,并开始批量添加
	 * 
	 * @param cardStartNo
	 */
	private void addCardToHost(long cardStartNo) {
		// startTime feeds the disconnect log and is reset on every restart; beginTime is set only
		// by the button, so the progress text keeps counting from the first click.
		startTime = System.currentTimeMillis();
		currentOperateIndex = 0;// reset
		keyIdList.clear();
		activeDateList.clear();

		RUN_TIMES = 0;
		int cardCount;
		try {
			cardCount = Integer.parseInt(cardCountEditText.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确的数量", Toast.LENGTH_LONG).show();
			return;
		}
		// RUN_TIMES was zeroed just above, so startPos is 0 and the IDs begin at cardStartNo.
		long startPos = RUN_TIMES * cardCount;

		// Start 10 with count 3 gives "0000000A", "0000000B", "0000000C"; a count of 0 or less
		// gives an empty list and nothing is sent.
		for (long i = cardStartNo; i < cardCount + cardStartNo; i++) {
			keyIdList.add(Long2HexStr((i + startPos), 8));
			activeDateList.add(new Date());
		}
		// Only the first group is sent from here; later groups are sent by the handler after each
		// flashAddKeyCallBack.
		startAddKey();
	}

	/**
	 * 取出下一组数据并发送,没有可发送的数据时返回false
	 * 
	 * @return 是否已发送
	 */
	private boolean startAddKey() {
		List<String> tempIdList = new ArrayList<String>();
		List<Date> tempDateList = new ArrayList<Date>();
		boolean isStarted = false;
		getKeyAndDateList(tempIdList, tempDateList);
		if (tempIdList.isEmpty()) {
			// do nothing
		} else {
			isStarted = true;
			// Records the group size so a failure or disconnect can move currentOperateIndex back
			// over exactly this group.
			sentCount = tempIdList.size();
			for (int i = 0; i < tempIdList.size(); i++) {
				Log.e(TAG, " ****Add CARD ID: " + tempIdList.get(i) + " keySize: " + keyIdList.size()
						+ " currentOperateIndex: " + currentOperateIndex);
				// currentOperateIndex has already moved past this group, so the first send of 1000
				// cards shows "Sent: 2/1000".
				hasSentTxtView.setText("Sent: " + currentOperateIndex + "/" + keyIdList.size() + " Spent: "
						+ (System.currentTimeMillis() - beginTime) / 1000 + " s");
			}
			blueLockPub.oneKeyFlashAddKey(device, device.getDeviceId(), device.getDevicePsw(), 3, tempIdList,
					tempDateList);
		}
		return isStarted;
	}

	/**
	 * Copies the next group into the two lists and advances currentOperateIndex past it; adds
	 * nothing once the index reaches the size. With 1000 items, index 996 gives 998 < 999 and
	 * takes 2, then index 998 fails the test and takes the last 2. With 5 items, index 2 gives 4 <
	 * 4, which is false, so the final group holds 3.
	 */
	private void getKeyAndDateList(List<String> tempIdList, List<Date> tempDateList) {

		if (currentOperateIndex < keyIdList.size()) {
			if ((currentOperateIndex + itemNumPerTime) < (keyIdList.size() - 1)) {
				for (int i = 0; i < itemNumPerTime; i++) {
					tempIdList.add(keyIdList.get(currentOperateIndex + i));
					tempDateList.add(activeDateList.get(currentOperateIndex + i));
				}

				currentOperateIndex = currentOperateIndex + itemNumPerTime;
			} else {
				int leftCount = keyIdList.size() - currentOperateIndex;
				for (int i = 0; i < leftCount; i++) {
					tempIdList.add(keyIdList.get(currentOperateIndex + i));
					tempDateList.add(activeDateList.get(currentOperateIndex + i));
				}
				currentOperateIndex = currentOperateIndex + leftCount;
			}
		}
	}

	/**
	 * Returns upper-case hex left-padded with zeros to len, or only the last len digits when
	 * longer: (255, 8) gives "000000FF" and 0x1ABCDEF012 gives "BCDEF012". Negative values give 16
	 * hex digits and are cut the same way.
	 */
	public static String Long2HexStr(long val, int len) {
		String result = Long.toHexString(val).toUpperCase();
		int r_len = result.length();
		if (r_len > len) {
			result = result.substring(r_len - len, r_len);
		} else if (r_len != len) {
			StringBuffer strBuff = new StringBuffer(result);
			char zerochar = '0';
			for (int i = 0; i < len - r_len; i++) {
				strBuff.insert(0, zerochar);
			}
			result = strBuff.toString();
		}
		return result;
	}

	class LockCallBack extends BlueLockPubCallBackBase {

		@Override
		public void openCloseDeviceCallBack(final int result, final int battery, final String... extra) {

		}

		/**
		 * 设备断开后,延迟重新发起添加
		 */
		@Override
		public void disconnectDeviceCallBack(final int result, final int status) {
			super.disconnectDeviceCallBack(result, status);
			String spentTime = (System.currentTimeMillis() - BatchAddKeyActivity.this.startTime) / 1000 + "";
			Log.e(TAG, "=============spentTime:" + spentTime + "=========");
			// 接收到断开回调后,延迟2s 再发起一次AddKey
			if (currentOperateIndex < keyIdList.size()) {// 如果当前正在执行的下标小于SIZE,则一直上传
				Log.e(TAG, "flashAddKeyCallBack result: " + result);
				mHandler.removeMessages(MSG_WHAT_DEV_HAS_DISCONN);
				mHandler.sendEmptyMessageDelayed(MSG_WHAT_DEV_HAS_DISCONN, 2000);
				// Moves back over the group in flight; the restart then resets the index to 0 in
				// addCardToHost.
				currentOperateIndex = currentOperateIndex - sentCount;
				sentCount = 0;
			}
		}

		/**
		 * 快速增加门卡的回调
		 */
		@Override
		public void flashAddKeyCallBack(final int result) {
			if (result != 0) {
				// A failed add steps back over the group sent (once, also when a disconnect comes
				// too) so the next message resends it.
				currentOperateIndex = currentOperateIndex - sentCount;
				sentCount = 0;
			}
			Log.e(TAG, "flashAddKeyCallBack result: " + result);
			mHandler.removeMessages(MSG_WHAT_ADD_NEXT);
			// After a failure the index was moved back, so this message resends the same group.
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_ADD_NEXT, 20);// 发送下一组数据
		}

		@Override
		public void flashReadKeyWithIndexCallBack(final int result) {
			super.flashReadKeyWithIndexCallBack(result);
			Log.e(TAG, "flashReadKeyWithIndexCallBack result: " + result);
		}

		@Override
		public void flashDeleteKeyCallBack(final int result) {
			super.flashDeleteKeyCallBack(result);
			Log.e(TAG, "flashDeleteKeyCallBack result: " + result);
		}
	}
}
