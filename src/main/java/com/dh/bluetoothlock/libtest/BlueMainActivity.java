/*
 * Menu screen whose four buttons each start one activity. initView attaches this activity as the
 * click listener of all four buttons, and onClick maps the clicked view ID to the class to start,
 * doing nothing for any other ID. No data is passed in the intents.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dh.bluetoothlock.libtest.qrcode.ScanForOpenDeviceActivity;
import com.priratix.society.R;

public class BlueMainActivity extends Activity implements View.OnClickListener {

	private Button autoOpenLockBtn;
	private Button manulOpenLockBtn;
	private Button lockInterfaceBtn;
	private Button scanOpenLockBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_bluetooth);
		initView();
	}

	private void initView() {
		// These IDs must exist in activity_main_bluetooth, or the listener calls below fail on
		// null.
		autoOpenLockBtn = findViewById(R.id.autoOpenLockBtn);
		manulOpenLockBtn = findViewById(R.id.manulOpenLockBtn);
		lockInterfaceBtn = findViewById(R.id.lockInterfaceBtn);
		scanOpenLockBtn = findViewById(R.id.scanOpenLockBtn);
		autoOpenLockBtn.setOnClickListener(this);
		manulOpenLockBtn.setOnClickListener(this);
		lockInterfaceBtn.setOnClickListener(this);
		scanOpenLockBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lockInterfaceBtn:
			startActivity(new Intent(this, OneKeyInterfaceActivity.class));
			break;
		case R.id.autoOpenLockBtn:
			startActivity(new Intent(this, AutoOneKeyActivity.class));
			break;
		case R.id.manulOpenLockBtn:
			// The button named manulOpenLockBtn starts AutoStepOneKeyActivity.
			startActivity(new Intent(this, AutoStepOneKeyActivity.class));
			break;
		case R.id.scanOpenLockBtn:
			startActivity(new Intent(this, ScanForOpenDeviceActivity.class));
			break;
		default:
			break;
		}
	}

}
