/*
 * Scans for nearby lock devices, lists them, and hands the one the user taps to the Open screen.
 * onCreate sets up the handler before initView and initData, because initData posts a delayed scan
 * message that the handler must be ready to receive. Scan results reach the list only while the
 * activity is resumed, since the result callback is added in onResume and removed in onPause; the
 * scan itself is stopped in onDestroy. The INCLUDE_BEACON intent extra decides which scan call the
 * handler makes.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.libtest.adapter.DeviceAdapter;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.priratix.society.R;
import com.priratix.society.utils.Utils;

public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private final String TAG = "DeviceListActivity";
	
	private BlueLockPubImp blueLockPub;
	private BlueLockPubCB blueLockCallBack;
	private ListView deviceListView;
	private DeviceAdapter adapter;
	private boolean isScanIbeacon;//扫描时间是否包含Ibeacon模式
	private TextView mTitle;
	private ImageView mBack;
	
	private final int MST_WHAT_START_SCAN_DEVICE = 1;
	/**
	 * Runs on the main thread; the scan starts from here 500 ms after initData rather than
	 * directly in onCreate.
	 */
	private Handler mHandler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.device_list);
		
		initHandler();
		
		initView();
		
		initData();
		//蓝牙连接成功的标志
		 Utils.putValue("blue_result","");
		
		 mTitle = findViewById(R.id.tv_title);
	     mBack = findViewById(R.id.iv_backout);
	     mBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DeviceListActivity.this.finish();
				}
			});
	     mTitle.setText("请选择门禁设备");
	}
	
	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MST_WHAT_START_SCAN_DEVICE:
					 // With INCLUDE_BEACON true, the scan goes through the BlueLockPub cast to the
					 // beacon scan; otherwise the plain scan runs. Both pass 10000 as the scan
					 // length.
					 if(isScanIbeacon) {
						 ((BlueLockPub)blueLockPub).scanBeaconDevice(10000, isScanIbeacon);
					     Log.e(TAG, "isScanIbeacon: "+isScanIbeacon);
					 }else{
					    blueLockPub.scanDevice(10000);
					 }
					break;
				default:
					break;
				}
			};
		};
	}
	
	/**初始化视图控件
	 * */
	private void initView() {
		// Without extras, isScanIbeacon keeps its default of false, so the plain scan runs.
		if(null != getIntent()&&null != getIntent().getExtras()) {
			isScanIbeacon = getIntent().getExtras().getBoolean("INCLUDE_BEACON");
		}
		
		deviceListView = findViewById(R.id.deviceListView);
		adapter = new DeviceAdapter(this);
	}
	
	/**初始化数据
	 * */
	private void initData() {
		//Initialize BLE.
		blueLockPub = BlueLockPub.bleLockInit(getApplicationContext());
		
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(this);
		
		// mHandler must already exist here, which is why initHandler runs before initData.
		mHandler.sendEmptyMessageDelayed(MST_WHAT_START_SCAN_DEVICE, 500);
		
		// Only created here; it is registered in onResume, which Android calls after onCreate.
		blueLockCallBack = new BlueLockPubCB();
		
		
		blueLockPub.setLockMode(2, null, false);//开锁模式调用
	}
	
	@Override
	protected void onDestroy() {
		blueLockPub.stopScanDevice();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		blueLockPub.removeResultCallBack(blueLockCallBack);
		adapter.stopUpdateView();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		adapter.startUpdateView();
		blueLockPub.addResultCallBack(blueLockCallBack);
		super.onResume();
	}
	
	
	/**广播回调
	 * */
	public class BlueLockPubCB extends BlueLockPubCallBackBase {
		@Override
		public void scanDeviceCallBack(final LEDevice ledevice, final int result,final int rssi) {
			Log.e(TAG, ledevice.toString());
			// Results come in through the library callback. The adapter is changed on the UI
			// thread, and any exception from addDevice is logged rather than thrown out of the
			// callback.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						adapter.addDevice(ledevice);
					} catch (Exception e) {
						Log.e(TAG,e.toString());
					}
				}
			});
		}
		
		@Override
		public void scanDeviceEndCallBack(int result) {
			
		}
		
		@Override
		public void openCloseDeviceCallBack(int result, int battery, String... params) {
			
		}
		
		@Override
		public void connectDeviceCallBack(int result, int status) {
			showToast("onConnectDevice");
		}
		
		@Override
		public void disconnectDeviceCallBack(int result, int status) {
			showToast("onDisconnectDevice");
		}
		
		@Override
		public void connectingDeviceCallBack(int result) {
			showToast("onConnectingDevice");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		 LEDevice leDevice = (LEDevice) adapter.getItem(position);

		Intent i = new Intent(this, BlueMainActivity.class);
		i.putExtra("extra_leDevice_obj", leDevice);
		// setResult only stores the result; the caller gets it when this activity finishes, and
		// Open is started on top instead.
		setResult(Activity.RESULT_OK, i);
		
		   Intent intent=new Intent(this,Open.class);
		   intent.putExtra("device",leDevice);
		   startActivity(intent);
	}
	
	private void showToast(String toastTxt) {
		Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT).show();
	}
	
	
}
