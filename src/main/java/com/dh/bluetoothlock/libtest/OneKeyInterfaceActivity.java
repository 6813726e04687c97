/*
 * A test screen that drives a Bluetooth lock library through OneKeyInterface, with BlueLockPub as
 * the concrete object it casts to. onCreate initialises the library, looks up every field and
 * button, and routes all clicks to onClick. onResume registers LockCallBack and prefills the
 * server and password fields from DemoApp; onPause unregisters it. onClick copies every text field
 * into the String fields, requires a device picked in DeviceListActivity, and usually disables the
 * buttons before issuing one library call. Results arrive later in LockCallBack, which writes them
 * into recMsgEditTxt and re-enables buttons; the building-id batches and the AB door sequence
 * continue from those callbacks.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.priratix.society.R;
import com.priratix.society.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Listens for clicks on every button it wires up, so a single onClick dispatches all of them by
 * view id.
 */
public class OneKeyInterfaceActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag used by the connect, disconnect, open and device-selection log lines.
	 */
	private final String TAG = OneKeyInterfaceActivity.class.getName();
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult to read
	 * the chosen device.
	 */
	private final int DEVICE_LIST_REQUEST_CODE = 0x01;
	
	/**
	 * Input fields from the onekey_interface layout, bound in initView; several are also written
	 * back by callbacks.
	 */
	private EditText deviceIdEditText,devicePswEditText,deviceNewPswEditText,cfgbdCodeEditText;
	private EditText startBuildingIdEditText, endBuildingIdEditText, delMaskEditText,codeStartDateEditText;
	private EditText userIdEditText,keyPswEditText,devNameEditText,openRssiEditText,disConnectTimeEditText;
	private EditText txPowerEditText,activeTimeEditText,configBitsEditText,gprsANPEditText,validDatesEditText, needCoverEditText,hotelCodeEditText;
	private EditText visiTimeEditText,visiCodeEditText,startTimeEditText,endTimeEditText, codeTypeEditText,registerEditText, unitEditText;
	
	private EditText cmvisiTimeEditText,cmvisitCodeEditText,cmCodeEditText,bdCodeEditText, visitIndexEditText, recordIndexEditText,cmvisitTimeSlotCodeEditText;
	
	private EditText ip1EditText,ip2EditText,ip3EditText,ip4EditText,portEditText,domainEditText;
	private EditText cardNo01EditText,cardNo02EditText,recMsgEditTxt,newDeviceEditText;
	
	/**
	 * Snapshots of the field texts, refreshed by parseStr at the start of every click. Callbacks
	 * that run later, such as confCommunityUnitCallBack, read devicePswEditTextStr from here, so
	 * they use the password from the most recent click.
	 */
	public String validDatesEditTextStr,needCoverEditTextStr, codeStartDateEditTextStr,hotelCodeEditTextStr, newDeviceEditTextStr, delMaskEditTextStr, startBuildingIdEditTextStr, endBuildingIdEditTextStr, cfgbdCodeEditTextStr, unitEditTextStr, registerEditTextStr, bdCodeEditTextStr, visitIndexEditTextStr, codeTypeEditTextStr,endTimeTextStr,startTimeEditTextStr, cmvisiTimeEditTextStr, cmCodeEditTextStr, visiTimeEditTextStr, gprsANPEditTextStr, configBitsEditTextStr, recordIndexEditTextStr;
	public String keyPswEditTextStr,deviceNewPswEditTextStr,activeTimeEditTextStr ,txPowerEditTextStr,disConnectTimeEditTextStr,openRssiEditTextStr,devicePswEditTextStr,deviceIdEditTextStr,userIdEditTextStr,devNameEditTextStr;
	
	/**
	 * Most of these are switched on and off together by enableAllBtn while a device operation is
	 * pending.
	 */
	private Button selectAccessBtn,oneKeyAddPaswdAndCardKeyBtn, oneKeyAddPaswdAndCardKey5Btn, oneKeyOpenDeviceBtn, oneKeyCloseDeviceBtn, oneKeyOpenABLockDeviceBtn, oneKeyDisconnDeviceBtn, oneKeyOpenDeviceUserIdBtn,oneKeyOpenDevKeepTimeBtn, 
	oneKeyDeletePaswdAndCardKeyBtn,oneKeyDeletePaswdAndCardKey5Btn, oneKeyReadPaswdAndCardKeyBtn,oneKeyFlashAddKeyBtn,oneKeyFlashDeleteKeyBtn;
	
	private Button oneKeyReadClockBtn,oneKeySetClockBtn,oneKeyChangeDevPswBtn,oneKeyChangeDevNameBtn,oneKeySetDefaultDeviceBtn,oneKeyReadVerInfoBtn,oneKeyConfigDeviceBtn,oneKeyReadGPRSAPNBtn,oneKeySetGPRSAPNBtn,oneKeyReadDeviceConfigBtn;
	private Button oneKeyServiceConfigDeviceBtn,oneKeyAddPswBtn,oneKeyDeletePswBtn,oneKeyDeleteLockPswBtn,connDevBtn,openDevBtn,visitCodeBtn,cmvisitCodeBtn,batchAddKeyBtn,oneKeyConfigServerIpBtn,oneKeyRegisterBtn;
	
	private Button configUnitDeviceIdBtn,cmvisitTimeSlotCodeBtn,readUnitIdBtn,readBuildingIdsBtn, confBuildingIdsBtn, delBuildingIdsBtn,generateHotelCodeBtn, readRecordBtn,delRecordBtn;
	/**
	 * Devices opened one after another by openABDoor; rebuilt with two fixed entries each time the
	 * AB button is clicked.
	 */
	private List<LEDevice> abLockDeviceList;
	/**
	 * Index of the AB device being opened; disconnectDeviceCallBack pre-increments it to move on
	 * to the next device.
	 */
	private int abIndex;
	/**
	 * Connection retries already made for the AB sequence; reset to 0 by the AB button and checked
	 * in connectDeviceCallBack.
	 */
	private int maxTryCount;
	
	/**
	 * Device chosen in DeviceListActivity; it stays null until onActivityResult sets it, and
	 * onClick refuses every action until then.
	 */
	public LEDevice leDevice;
	
	/**
	 * Fixed date fields set in initData; year, month and day are passed as the date argument of
	 * every oneKeyAddPaswdAndCardKey call.
	 */
	private int year, month, day, minute, second;
	/**
	 * Declared as the interface for the oneKey calls, but cast to BlueLockPub for init, callback
	 * registration, connect, disconnect and the local code generators.
	 */
	public OneKeyInterface blueLockPub;
	
	/**
	 * Created in initData, added in onResume and removed in onPause, so results reach this screen
	 * only while it is in the foreground.
	 */
	private LockCallBack lockCallback;
	private Handler mHandler;
	
	/**
	 * Runs the setup steps in a fixed order. initView must come first because initData writes into
	 * the fields it looks up. initData must run before onResume, which registers the callback that
	 * initData creates.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekey_interface);
		
		getExtraData();
		initView();
		initData();
		initHandler();
	}
	
	/**
	 * Unregisters the callback before pausing. Results that arrive while the screen is hidden then
	 * no longer touch its views or buttons.
	 */
	@Override
	protected void onPause() {
		((BlueLockPub) blueLockPub).removeResultCallBack(lockCallback);
		super.onPause();
	}

	/**
	 * Registers the callback and then refills the fields each time the screen comes to the front.
	 * Because this runs after onCreate, the stored password replaces the default that initData
	 * wrote.
	 */
	@Override
	protected void onResume() {
		((BlueLockPub) blueLockPub).addResultCallBack(lockCallback);
		String ipInfo = DemoApp.getIPInfo(this);
		// String.split takes a regular expression, so the separators are escaped. An unescaped dot
		// would match every character.
		String[] strs = ipInfo.split("\\:");
		String[] ips = strs[0].split("\\.");
		String port = strs[1];
		String domain = strs[2];
		ip1EditText.setText( ips[0]);
		ip2EditText.setText( ips[1]);
		ip3EditText.setText(ips[2]);
		ip4EditText.setText(ips[3]);
		portEditText.setText( port);
		domainEditText.setText( domain);
		// Restores the device password that onClick saves through DemoApp.setPswInfo on every
		// click.
		devicePswEditText.setText(DemoApp.getPswInfo(this));
		Calendar cld = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. Month and day are not zero-padded, and this
		// text is later parsed with the "yyyy-MM-dd" format in onClick.
		String dateStr = cld.get(Calendar.YEAR) + "-" + (cld.get(Calendar.MONTH) + 1) + "-" + cld.get(Calendar.DAY_OF_MONTH);
		
		// Both date fields start at today, so a code generated without editing them is for the
		// current day.
		cmvisiTimeEditText.setText(dateStr);
		codeStartDateEditText.setText(dateStr);
		super.onResume();
	}
	
	/**
	 * Initialises the library and binds the views. The init result decides the first step: -5 asks
	 * the system to turn Bluetooth on, and -4 closes the screen.
	 */
	private void initView(){
		// bleLockInit returns the library object that every later call goes through; bleInit then
		// returns the status checked below.
		blueLockPub = BlueLockPub.bleLockInit(this);
		int result = ((BlueLockPub) blueLockPub).bleInit(this);
		((BlueLockPub) blueLockPub).setLockMode(2, null, false);
		if (-5 == result) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableBtIntent);
		}
		if (-4 == result) {
			// finish() does not return early, so the view lookups below still run for this
			// instance.
			finish();
		}		
		// Every id looked up here must exist in the onekey_interface layout; a missing one leaves
		// its field null.
		recMsgEditTxt = findViewById(R.id.recMsgEditTxt);
		deviceIdEditText = findViewById(R.id.deviceIdEditText);
		devicePswEditText = findViewById(R.id.devicePswEditText);
		deviceNewPswEditText = findViewById(R.id.deviceNewPswEditText);
		userIdEditText = findViewById(R.id.userIdEditText);
		keyPswEditText = findViewById(R.id.keyPswEditText);
		devNameEditText = findViewById(R.id.devNameEditText);
		openRssiEditText = findViewById(R.id.openRssiEditText);
		disConnectTimeEditText = findViewById(R.id.disConnectTimeEditText);
		txPowerEditText = findViewById(R.id.txPowerEditText);
		activeTimeEditText = findViewById(R.id.activeTimeEditText);
		configBitsEditText = findViewById(R.id.configBitsEditText);
		
		visiTimeEditText = findViewById(R.id.visiTimeEditText);
		visiCodeEditText = findViewById(R.id.visiCodeEditText);
		cmvisiTimeEditText = findViewById(R.id.cmvisiTimeEditText);
		cmCodeEditText = findViewById(R.id.cmCodeEditText);
		cmvisitTimeSlotCodeEditText = findViewById(R.id.cmvisiTimeSlotCodeEditText);
		bdCodeEditText = findViewById(R.id.bdCodeEditText);
		startTimeEditText =  findViewById(R.id.startTimeEditText);
		endTimeEditText =  findViewById(R.id.endTimeEditText);
		codeTypeEditText =  findViewById(R.id.codeTypeEditText);
		visitIndexEditText = findViewById(R.id.visitIndexEditText);
		cmvisitCodeEditText = findViewById(R.id.cmvisiCodeEditText);

		
		ip1EditText= findViewById(R.id.ip1EditText);
		ip2EditText= findViewById(R.id.ip2EditText);
		ip3EditText= findViewById(R.id.ip3EditText);
		ip4EditText= findViewById(R.id.ip4EditText);
		portEditText= findViewById(R.id.portEditText);
		domainEditText= findViewById(R.id.domainEditText);
		gprsANPEditText  = findViewById(R.id.gprsANPEditText);
		
		cardNo01EditText = findViewById(R.id.cardNo01EditText);
		cardNo02EditText = findViewById(R.id.cardNo02EditText);
		
		registerEditText = findViewById(R.id.registerEditText);
		unitEditText = findViewById(R.id.unitEditText);
		cfgbdCodeEditText = findViewById(R.id.cfgbdCodeEditText);
		newDeviceEditText = findViewById(R.id.newDeviceEditText);
		startBuildingIdEditText = findViewById(R.id.startBuildingIdEditText);
		endBuildingIdEditText = findViewById(R.id.endBuildingIdEditText);
		delMaskEditText = findViewById(R.id.delMaskEditText);
		codeStartDateEditText = findViewById(R.id.codeStartDateEditText);
		validDatesEditText = findViewById(R.id.validDatesEditText);
		needCoverEditText = findViewById(R.id.needCoverEditText);
		hotelCodeEditText = findViewById(R.id.hotelCodeEditText);
		recordIndexEditText = findViewById(R.id.recordIndexEditText);
		

		selectAccessBtn = findViewById(R.id.selectAccessBtn);
		oneKeyAddPaswdAndCardKeyBtn = findViewById(R.id.oneKeyAddPaswdAndCardKeyBtn);
		oneKeyAddPaswdAndCardKey5Btn = findViewById(R.id.oneKeyAddPaswdAndCardKey5Btn);
		oneKeyOpenDeviceBtn = findViewById(R.id.oneKeyOpenDeviceBtn);
		oneKeyCloseDeviceBtn = findViewById(R.id.oneKeyCloseDeviceBtn);
		oneKeyOpenABLockDeviceBtn = findViewById(R.id.oneKeyOpenABLockDeviceBtn);
		oneKeyOpenDevKeepTimeBtn = findViewById(R.id.oneKeyOpenDevKeepTimeBtn);
		oneKeyOpenDeviceUserIdBtn = findViewById(R.id.oneKeyOpenDeviceUserIdBtn);
		oneKeyDisconnDeviceBtn = findViewById(R.id.oneKeyDisconnDeviceBtn);
		oneKeyReadPaswdAndCardKeyBtn = findViewById(R.id.oneKeyReadPaswdAndCardKeyBtn);
		oneKeyDeletePaswdAndCardKeyBtn = findViewById(R.id.oneKeyDeletePaswdAndCardKeyBtn);
		oneKeyDeletePaswdAndCardKey5Btn = findViewById(R.id.oneKeyDeletePaswdAndCardKey5Btn);
		oneKeyFlashAddKeyBtn = findViewById(R.id.oneKeyFlashAddKeyBtn);
		oneKeyFlashDeleteKeyBtn = findViewById(R.id.oneKeyFlashDeleteKeyBtn);
		oneKeyReadClockBtn = findViewById(R.id.oneKeyReadClockBtn);
		oneKeySetClockBtn = findViewById(R.id.oneKeySetClockBtn);
		oneKeyChangeDevPswBtn = findViewById(R.id.oneKeyChangeDevPswBtn);
		oneKeyChangeDevNameBtn = findViewById(R.id.oneKeyChangeDevNameBtn);
		oneKeySetDefaultDeviceBtn = findViewById(R.id.oneKeySetDefaultDeviceBtn);
		oneKeyReadVerInfoBtn = findViewById(R.id.oneKeyReadVerInfoBtn);
		oneKeyConfigDeviceBtn = findViewById(R.id.oneKeyConfigDeviceBtn);
		oneKeyReadGPRSAPNBtn = findViewById(R.id.oneKeyReadGPRSAPNBtn);
		oneKeySetGPRSAPNBtn = findViewById(R.id.oneKeySetGPRSAPNBtn);
		oneKeyReadDeviceConfigBtn = findViewById(R.id.oneKeyReadDeviceConfigBtn);
		oneKeyServiceConfigDeviceBtn = findViewById(R.id.oneKeyServiceConfigDeviceBtn);
		oneKeyAddPswBtn = findViewById(R.id.oneKeyAddPswBtn);
		oneKeyDeletePswBtn = findViewById(R.id.oneKeyDeletePswBtn);
		oneKeyDeleteLockPswBtn = findViewById(R.id.oneKeyDeleteLockPswBtn);
		connDevBtn = findViewById(R.id.connDevBtn);
		
		openDevBtn = findViewById(R.id.openDevBtn);
		visitCodeBtn = findViewById(R.id.visitCodeBtn);
		cmvisitCodeBtn = findViewById(R.id.cmvisitCodeBtn);
		cmvisitTimeSlotCodeBtn = findViewById(R.id.cmvisitTimeSlotCodeBtn);
		batchAddKeyBtn = findViewById(R.id.batchAddKeyBtn);
		oneKeyConfigServerIpBtn = findViewById(R.id.oneKeyConfigServerIpBtn);	
		oneKeyRegisterBtn = findViewById(R.id.oneKeyRegisterBtn);
		
		configUnitDeviceIdBtn = findViewById(R.id.configUnitDeviceIdBtn);
		readUnitIdBtn = findViewById(R.id.readUnitIdBtn);
		readBuildingIdsBtn = findViewById(R.id.readBuildingIdsBtn);
		confBuildingIdsBtn = findViewById(R.id.confBuildingIdsBtn);
		delBuildingIdsBtn = findViewById(R.id.delBuildingIdsBtn);
		generateHotelCodeBtn = findViewById(R.id.generateHotelCodeBtn);
		readRecordBtn = findViewById(R.id.readRecordBtn);
		delRecordBtn = findViewById(R.id.delRecordBtn);
		// All buttons share this activity as their listener, so adding a button means adding its
		// id to the switch in onClick.
		selectAccessBtn.setOnClickListener(this);
		oneKeyAddPaswdAndCardKeyBtn.setOnClickListener(this);
		oneKeyAddPaswdAndCardKey5Btn.setOnClickListener(this);
		oneKeyOpenDeviceBtn.setOnClickListener(this);
		oneKeyCloseDeviceBtn.setOnClickListener(this);
		oneKeyOpenABLockDeviceBtn.setOnClickListener(this);
		oneKeyOpenDevKeepTimeBtn.setOnClickListener(this);
		oneKeyOpenDeviceUserIdBtn.setOnClickListener(this);
		oneKeyDisconnDeviceBtn.setOnClickListener(this);
		oneKeyDeletePaswdAndCardKeyBtn.setOnClickListener(this);
		oneKeyDeletePaswdAndCardKey5Btn.setOnClickListener(this);
		oneKeyReadPaswdAndCardKeyBtn.setOnClickListener(this);
		oneKeyFlashAddKeyBtn.setOnClickListener(this);
		oneKeyFlashDeleteKeyBtn.setOnClickListener(this);
		oneKeyReadClockBtn.setOnClickListener(this);
		oneKeySetClockBtn.setOnClickListener(this);
	
		oneKeyChangeDevPswBtn.setOnClickListener(this);
		oneKeyChangeDevNameBtn.setOnClickListener(this);
		oneKeySetDefaultDeviceBtn.setOnClickListener(this);
		oneKeyReadVerInfoBtn.setOnClickListener(this);
		oneKeyConfigDeviceBtn.setOnClickListener(this);
		oneKeyReadGPRSAPNBtn.setOnClickListener(this);
		oneKeySetGPRSAPNBtn.setOnClickListener(this);
		oneKeyReadDeviceConfigBtn.setOnClickListener(this);
		oneKeyServiceConfigDeviceBtn.setOnClickListener(this);
		oneKeyAddPswBtn.setOnClickListener(this);
		oneKeyDeletePswBtn.setOnClickListener(this);
		oneKeyDeleteLockPswBtn.setOnClickListener(this);
		connDevBtn.setOnClickListener(this);
		openDevBtn.setOnClickListener(this);
		visitCodeBtn.setOnClickListener(this);
		cmvisitCodeBtn.setOnClickListener(this);
		cmvisitTimeSlotCodeBtn.setOnClickListener(this);
		batchAddKeyBtn.setOnClickListener(this);
		oneKeyConfigServerIpBtn.setOnClickListener(this);
		oneKeyRegisterBtn.setOnClickListener(this);
		
		configUnitDeviceIdBtn.setOnClickListener(this);
		readUnitIdBtn.setOnClickListener(this);
		readBuildingIdsBtn.setOnClickListener(this);
		confBuildingIdsBtn.setOnClickListener(this);
		delBuildingIdsBtn.setOnClickListener(this);
		generateHotelCodeBtn.setOnClickListener(this);
		readRecordBtn.setOnClickListener(this);
		delRecordBtn.setOnClickListener(this);
	
	}
	
	/**
	 * Creates the result callback and fills default field values; the fields must already be bound
	 * by initView.
	 */
	private void initData(){
		
		lockCallback = new LockCallBack();
		
		devicePswEditText.setText("12345678");
		deviceNewPswEditText.setText("12345678");
		userIdEditText.setText("88768327");
		// keyPswEditText is set twice; the second value, "12345600", is what stays in the field.
		keyPswEditText.setText("123456");
		keyPswEditText.setText("12345600");
		devNameEditText.setText("F1FF4F9");
		
		// Fixed date handed to the add-key calls; it is not taken from the phone clock.
		year = 2018;
		month = 10;
		day = 1;
		minute = 10;
		second = 10;
		// Starts empty; only the AB button fills it, so openABDoor does nothing until then.
		abLockDeviceList = new ArrayList<LEDevice>();
	}
	
	private void getExtraData(){
		
	}
	
	/**
	 * Creates a main-thread Handler; its handleMessage body is empty.
	 */
	private void initHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}
	
	private void initUsrId(){
		
	}
	
	/**
	 * Returns val as upper-case hex of exactly len characters. Longer text keeps only its last len
	 * characters, and shorter text gets leading zeros. For example, (255, 4) gives "FF" then
	 * "00FF", and (0x12345, 4) gives "2345". A negative val uses Java's 8-digit two's-complement
	 * form, so (-1, 4) gives "FFFF".
	 */
	public static String Int2HexStr(int val,int len)
	{
		String result = Integer.toHexString(val).toUpperCase();
		int r_len = result.length();
		// Cutting from the left keeps the low-order digits; a len of 0 yields the empty string.
		if( r_len > len ){
			result = result.substring(r_len - len, r_len);	
		}else if( r_len != len){
			StringBuffer strBuff = new StringBuffer(result);
			char zerochar = '0';
			
			// Adds one zero at the front per missing digit; for example, 0 with len 8 becomes
			// "00000000".
			for( int i=0; i<len-r_len; i++ ){
				strBuff.insert(0, zerochar);
			}
			
			result = strBuff.toString();	
		}
	    return result;
	}
	
	private void startClearPsw(){
		
	}
	
	/**
	 * Copies the current text of each input field into its String field, so every branch of
	 * onClick works from one consistent snapshot. The isEmpty checks in onClick test these copies
	 * rather than the fields themselves.
	 */
	private  void parseStr(){
		deviceIdEditTextStr = deviceIdEditText.getText().toString();
		devicePswEditTextStr = devicePswEditText.getText().toString();
		deviceNewPswEditTextStr = deviceNewPswEditText.getText().toString();
		userIdEditTextStr = userIdEditText.getText().toString();
		keyPswEditTextStr = keyPswEditText.getText().toString();
		devNameEditTextStr = devNameEditText.getText().toString();
		devNameEditTextStr = devNameEditText.getText().toString();
		openRssiEditTextStr = openRssiEditText.getText().toString();
		disConnectTimeEditTextStr = disConnectTimeEditText.getText().toString();
		txPowerEditTextStr = txPowerEditText.getText().toString();
		activeTimeEditTextStr = activeTimeEditText.getText().toString();
		configBitsEditTextStr = configBitsEditText.getText().toString();
		gprsANPEditTextStr = gprsANPEditText.getText().toString();
		visiTimeEditTextStr = visiTimeEditText.getText().toString();
		cmvisiTimeEditTextStr = cmvisiTimeEditText.getText().toString();
		cmCodeEditTextStr = cmCodeEditText.getText().toString();
		bdCodeEditTextStr = bdCodeEditText.getText().toString();
		startTimeEditTextStr = startTimeEditText.getText().toString();
		endTimeTextStr = endTimeEditText.getText().toString();
		codeTypeEditTextStr = codeTypeEditText.getText().toString();
		visitIndexEditTextStr = visitIndexEditText.getText().toString();
		registerEditTextStr = registerEditText.getText().toString();
		unitEditTextStr = unitEditText.getText().toString();
		cfgbdCodeEditTextStr = cfgbdCodeEditText.getText().toString();
		newDeviceEditTextStr = newDeviceEditText.getText().toString();
		startBuildingIdEditTextStr  = startBuildingIdEditText.getText().toString();
		endBuildingIdEditTextStr = endBuildingIdEditText.getText().toString();
		delMaskEditTextStr = delMaskEditText.getText().toString();
		codeStartDateEditTextStr = codeStartDateEditText.getText().toString();
		validDatesEditTextStr = validDatesEditText.getText().toString();
		needCoverEditTextStr = needCoverEditText.getText().toString();
		hotelCodeEditTextStr = hotelCodeEditText.getText().toString();
		recordIndexEditTextStr = recordIndexEditText.getText().toString();
	}
	
	/**
	 * Handles every button. It first takes a snapshot of the fields. With no device chosen yet it
	 * only opens the device list, so the clicked action does not run. Otherwise it disables the
	 * buttons for device operations, saves the password, and switches on the view id.
	 */
	@Override
	public void onClick(View v) {
		// Runs before the device check, so the snapshot is current even for the click that only
		// opens the device list.
		parseStr();
		// Used by the code-generation branches to parse the visit date and start date fields.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		// The first click of any button ends here while no device is chosen; the user must click
		// again after picking one.
		if (null == leDevice) {
			Intent i = new Intent(OneKeyInterfaceActivity.this,
					DeviceListActivity.class);
			startActivityForResult(i, DEVICE_LIST_REQUEST_CODE);
		} else {
			int v_id = v.getId();
			// The buttons listed here either compute a code locally, open another screen,
			// disconnect, or pick a device, so they skip the disable step. Every other button
			// disables the panel until a callback calls enableAllBtn(true). Their validation
			// branches re-enable it themselves before breaking.
			if( R.id.selectAccessBtn != v_id
			&& R.id.openDevBtn != v_id
			&& R.id.visitCodeBtn != v_id
			&& R.id.oneKeyDisconnDeviceBtn != v_id
			&& R.id.batchAddKeyBtn != v_id
			&& R.id.cmvisitCodeBtn != v_id
			&& R.id.cmvisitTimeSlotCodeBtn != v_id
			&& R.id.generateHotelCodeBtn != v_id){
				enableAllBtn(false);	
			}
			
			// Saved on every click so that onResume can restore the same password next time.
			DemoApp.setPswInfo(this, devicePswEditTextStr);
			switch (v.getId()) {
			
			// Disconnects the current device first, then reopens the device list; the new choice
			// replaces leDevice in onActivityResult.
			case R.id.selectAccessBtn:
				if (leDevice != null) {
					((BlueLockPub) blueLockPub).disconnectDevice(leDevice);
				}
				Intent i = new Intent(OneKeyInterfaceActivity.this, DeviceListActivity.class);
				startActivityForResult(i, DEVICE_LIST_REQUEST_CODE);
				break;
				
			case R.id.oneKeyOpenDeviceBtn:	
				leDevice.getDeviceAddr();
				leDevice.getDeviceAlias();
				leDevice.getDeviceId();
				leDevice.getDeviceName();
				leDevice.getDevicePsw();
				leDevice.getDeviceType();
				leDevice.getId();
				
				// Opens the lock using the chosen device's id and the password typed in the field;
				// the outcome arrives in openCloseDeviceCallBack.
				blueLockPub.oneKeyOpenDevice(leDevice,leDevice.getDeviceId(),devicePswEditTextStr);
				break;
				
			case R.id.oneKeyOpenDeviceUserIdBtn:
				// Sends the user id along with the open request; the last argument is passed as an
				// empty string.
				blueLockPub.oneKeyOpenDeviceUserId(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, userIdEditTextStr, "");
				Log.e(TAG, leDevice.getDeviceId()+"  "+userIdEditTextStr);
				break;
				
			case R.id.oneKeySetClockBtn:
				// Sets the lock clock to the phone's current time at the moment of the click.
				blueLockPub.oneKeySetClock(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, new Date());
				
				break;
				
			case R.id.oneKeyReadClockBtn:
				blueLockPub.oneKeyReadClock(leDevice, leDevice.getDeviceId(), devicePswEditTextStr);
				break;
				
			case R.id.oneKeyAddPswBtn:
				// pwdType is declared in this case, but the switch body is one scope, so later
				// cases reuse the same variable by assigning it before use.
				int pwdType = 2;
			
				// Adds the key password from the field as type 2 for the user id, dated with the
				// year, month and day set in initData.
				blueLockPub.oneKeyAddPaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr, keyPswEditTextStr, year, month, day);
				break;
				
			case R.id.oneKeyDeletePswBtn:
				pwdType = 2;
				blueLockPub.oneKeyDeletePaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr);
				break;
				
			case R.id.oneKeyAddPaswdAndCardKeyBtn:
				pwdType = 3;
				// Type 3 replaces the key value with eight zero hex digits, overwriting the
				// snapshot taken by parseStr.
				keyPswEditTextStr = Int2HexStr(0, 8);
			
				blueLockPub.oneKeyAddPaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr, keyPswEditTextStr, year, month, day);
				
				break;
				
			case R.id.oneKeyDeletePaswdAndCardKeyBtn:
				pwdType = 3;
				blueLockPub.oneKeyDeletePaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr);
				break;
				
			case R.id.oneKeyReadPaswdAndCardKeyBtn:
				blueLockPub.oneKeyReadPaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, userIdEditTextStr);
				break;
				
			case R.id.oneKeyReadDeviceConfigBtn:
				
				blueLockPub.oneKeyReadDeviceConfig(leDevice, leDevice.getDeviceId(), devicePswEditTextStr);
				break;
				
			case R.id.oneKeyConfigDeviceBtn:
				// Stops early when a required number is missing; the toast explains, and
				// enableAllBtn(true) undoes the disable done above.
				if( openRssiEditTextStr.isEmpty() 
				|| disConnectTimeEditTextStr.isEmpty()
				|| txPowerEditTextStr.isEmpty()
				|| activeTimeEditTextStr.isEmpty()	){
					Toast.makeText(this, "txPowerEditTextStr,disConnectTimeEditTextStr,txPowerEditTextStr, activeTimeEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
					
				String disConnectTimeEditTxt = disConnectTimeEditTextStr;
				String txPowerEditTxt = txPowerEditTextStr;
				String activeTimeEditTxt = activeTimeEditTextStr;
				
				// -1 marks the config-bits field as left empty. A non-negative value selects the
				// overload that also sends the bits; for example, "5" sends 5, while an empty
				// field uses the shorter call.
				int configBits = -1;
				if( null != configBitsEditTextStr && !configBitsEditTextStr.isEmpty()){
					configBits = Integer.parseInt(configBitsEditTextStr);
				}
				
				if( configBits >= 0 ){
					blueLockPub.oneKeyConfigDevice(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, Integer.parseInt(openRssiEditTextStr), Integer.parseInt(disConnectTimeEditTxt), Integer.parseInt(txPowerEditTxt), Integer.parseInt(activeTimeEditTxt), configBits);	
				}else{
					blueLockPub.oneKeyConfigDevice(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, Integer.parseInt(openRssiEditTextStr), Integer.parseInt(disConnectTimeEditTxt), Integer.parseInt(txPowerEditTxt), Integer.parseInt(activeTimeEditTxt));	
				}

				break;
			case R.id.oneKeyAddPaswdAndCardKey5Btn:
				// 05 is an octal literal equal to 5. The key value for this type is sixteen zero
				// hex digits.
				pwdType = 05;
				keyPswEditTextStr = Int2HexStr(0, 16);
			
				blueLockPub.oneKeyAddPaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr, keyPswEditTextStr, year, month, day);
				break;
			case R.id.oneKeyDeletePaswdAndCardKey5Btn:
				pwdType = 05;
				blueLockPub.oneKeyDeletePaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr);
				break;
				
			case R.id.oneKeyDeleteLockPswBtn:
				// 0x0A is type 10, deleted for the user id in the field.
				pwdType = 0x0A;
				blueLockPub.oneKeyDeletePaswdAndCardKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, pwdType, userIdEditTextStr);
				break;
				
			case R.id.oneKeyDisconnDeviceBtn:
				// Disconnects without the device password; this button is exempt from the disable
				// step above.
				blueLockPub.oneKeyDisconnectDevice(leDevice);
				break;
				
			case R.id.oneKeyCloseDeviceBtn:
				blueLockPub.oneKeyCloseDevice(leDevice, leDevice.getDeviceId(), devicePswEditTextStr);
				break;
				
			case R.id.oneKeyOpenABLockDeviceBtn:
				// Builds a fixed two-device list, resets the index and retry count, and opens the
				// first device. Each later device is opened from disconnectDeviceCallBack once the
				// previous one disconnects.
				abLockDeviceList.clear();
				LEDevice tempDev = new LEDevice();
				tempDev.setDeviceId("C2B9CC76");
				tempDev.setDevicePsw("12345678");
				tempDev.setDeviceAddr("D0:B5:C2:B9:CC:76");
				abLockDeviceList.add(tempDev);
				tempDev = new LEDevice();
				tempDev.setDeviceId("55BC4DA5");
				tempDev.setDevicePsw("12345678");
				tempDev.setDeviceAddr("88:C2:55:BC:4D:A5");
				abLockDeviceList.add(tempDev);
				abIndex = 0;
				maxTryCount = 0;
				openABDoor(abIndex);
				break;
				
			case R.id.oneKeyOpenDevKeepTimeBtn:
				int openDuration = 10;
				// Uses the overload that also passes an open duration, here 10.
				blueLockPub.oneKeyOpenDevice(leDevice,leDevice.getDeviceId(),devicePswEditTextStr,openDuration);
				break;
				
			// Sends both card ids from the fields with the same expiry date, one year ahead of
			// today.
			case R.id.oneKeyFlashAddKeyBtn:
				List<String> idList = new ArrayList<String>();
				List<Date> dtList= new ArrayList<Date>();
				String cardId01 =  cardNo01EditText.getText().toString();
				String cardId02 =  cardNo02EditText.getText().toString();
				idList.add(cardId01);
				idList.add(cardId02);
				Calendar cld = Calendar.getInstance();
				Date tDate = cld.getTime();
				// Date.setYear takes the year minus 1900, so YEAR+1-1900 moves the date to the
				// same day next calendar year while keeping the time.
				tDate.setYear(cld.get(Calendar.YEAR)+1-1900);
				dtList.add(tDate);
				dtList.add(tDate);
				
				// style 3 is passed unchanged to the flash add call; the flash delete branch below
				// uses the same value.
				int style = 0x03;
				
				blueLockPub.oneKeyFlashAddKey(leDevice, leDevice.getDeviceId(),devicePswEditTextStr,style, idList, dtList);
				break;
				
			case R.id.oneKeyFlashDeleteKeyBtn:
				style = 0x03;
				// The card id deleted here is fixed in the code; it is not read from the card
				// fields.
				String cardId = "458D51F9";
				
				blueLockPub.oneKeyFlashDeleteKey(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, style, cardId);
				break;
				
			case R.id.oneKeyConfigServerIpBtn:
				String port = portEditText.getText().toString();
				String ip1 = ip1EditText.getText().toString();
				String ip2 = ip2EditText.getText().toString();
				String ip3 = ip3EditText.getText().toString();
				String ip4 = ip4EditText.getText().toString();
				String domain =  domainEditText.getText().toString();
				// The domain is not required; only the port and the four address parts must be
				// filled.
				if( port.isEmpty() || ip1.isEmpty() || ip2.isEmpty() || ip3.isEmpty() || ip4.isEmpty() ){
					Toast.makeText(this, "port,ip1,ip2,ip3,ip4 can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
				
				// Each address part and the port are parsed to int and sent separately, along with
				// the domain text.
				blueLockPub.oneKeyConfigServer(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, Integer.parseInt(port), Integer.parseInt(ip1), Integer.parseInt(ip2), Integer.parseInt(ip3), Integer.parseInt(ip4), domain);
				
				String ipInfo = ip1+"."+ip2+"."+ip3+"."+ip4+":"+port+":"+domain+":"+devicePswEditText;
				// Saved in the colon-separated form that onResume splits; onResume reads only the
				// first three pieces.
				DemoApp.setIPInfo(this, ipInfo);
				
				break;
				
			case R.id.oneKeyReadGPRSAPNBtn:
				blueLockPub.oneKeyReadGPRSAPN(leDevice, leDevice.getDeviceId(), devicePswEditTextStr);
				break;
				
			case R.id.oneKeySetGPRSAPNBtn:
				// An empty APN string is refused before anything is sent, and the buttons are
				// re-enabled.
				if( gprsANPEditTextStr.isEmpty() ){
					Toast.makeText(this, "gprsANPEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
				blueLockPub.oneKeySetGPRSAPN(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, gprsANPEditTextStr);
				break;
				
			case R.id.oneKeyServiceConfigDeviceBtn:
				// Both values are fixed here and passed unchanged to the library.
				int uploadContinue = 0x01;
				int heartInterval = 10;
				blueLockPub.oneKeyServiceConfigDevice(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, uploadContinue, heartInterval);
				break;
				
			case R.id.oneKeyChangeDevPswBtn:
				// Sends the current password from the password field and the replacement from the
				// new-password field.
				blueLockPub.oneKeyChangeDevPsw(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, deviceNewPswEditTextStr);
				break;
				
			case R.id.oneKeyChangeDevNameBtn:
				blueLockPub.oneKeyChangeDevName(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, devNameEditTextStr);
				break;
				
			case R.id.oneKeySetDefaultDeviceBtn:
				blueLockPub.oneKeySetDefaultDevice(leDevice, leDevice.getDeviceId(), devicePswEditTextStr);
				break;
				
			case R.id.oneKeyReadVerInfoBtn:
				blueLockPub.oneKeyReadVerInfo(leDevice);
				break;
				
			// Connects without a command; the result arrives in connectDeviceCallBack, which
			// re-enables the buttons for codes 0 and -6.
			case R.id.connDevBtn:
				((BlueLockPub) blueLockPub).connectDevice(leDevice);
				break;
				
			case R.id.openDevBtn:
				((BlueLockPub) blueLockPub).openDevice(leDevice,leDevice.getDeviceId(), devicePswEditTextStr);
				break;
				
			
			// Computes a visit password locally from the device id field, the password and the
			// time number; nothing is sent to the lock. Because the buttons were not disabled, the
			// empty check does not re-enable them.
			case R.id.visitCodeBtn:
				if( visiTimeEditTextStr.isEmpty() ){
					Toast.makeText(this, "visiTimeEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					break;
				}
				// Uses the text of the device id field, which onActivityResult fills from the
				// chosen device but the user may edit.
				String visitCode = ((BlueLockPub) blueLockPub).generateVisitPassword(deviceIdEditTextStr, devicePswEditTextStr, Integer.parseInt(visiTimeEditTextStr));
				visiCodeEditText.setText(visitCode);
				break;
				
			case R.id.cmvisitCodeBtn:	
				// These defaults are all replaced below once validation passes; only visitDate can
				// keep its default.
				int cmCode = 0;
				int codeType = 0;
				int bdId = 0;
				int codeIndex = 0;
				Date visitDate = new Date();
				
				if(  cmvisiTimeEditTextStr.isEmpty() || cmCodeEditTextStr.isEmpty() ||
						bdCodeEditTextStr.isEmpty() || codeTypeEditTextStr.isEmpty() ||
						visitIndexEditTextStr.isEmpty() ){
					Toast.makeText(this, " cmvisiTimeEditTextStr, cmCodeEditTextStr,bdCodeEditTextStr,codeTypeEditTextStr,visitIndexEditTextStr can not be empty.", Toast.LENGTH_LONG).show();
					break;
				} 

	            // If the date text does not parse, the stack trace is printed and visitDate stays
	            // at the current time.
	            try {
					visitDate = format.parse(cmvisiTimeEditText.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				cmCode = Integer.parseInt(cmCodeEditTextStr);
				bdId = Integer.parseInt(bdCodeEditTextStr);
				codeIndex = Integer.parseInt(visitIndexEditTextStr);
				codeType = Integer.parseInt(codeTypeEditTextStr);
				
				// The code is built from the date, the community code, the building id, the index
				// and the code type, then shown in the result field.
				String cmDateCode = ((BlueLockPub) blueLockPub).generateVisitCodeWithIds(deviceIdEditTextStr, devicePswEditTextStr, visitDate, cmCode, bdId, codeIndex, codeType);
				cmvisitCodeEditText.setText(cmDateCode);
				break;
				
			case R.id.cmvisitTimeSlotCodeBtn:		
			 // cmCode, bdId and visitDate were declared in the previous case. The shared switch
			 // scope makes them visible here but unassigned, so each gets a value before use.
			 cmCode = 0;
			 bdId = -1;
			Date startDate = null, stopDate = null;
			String[] timeStrArray;
			Calendar cld_one = null;
			if(  cmvisiTimeEditTextStr.isEmpty() || cmCodeEditTextStr.isEmpty() ||
					bdCodeEditTextStr.isEmpty() 
					|| startTimeEditTextStr.isEmpty() 
					|| endTimeTextStr.isEmpty()  ){
				Toast.makeText(this, " cmvisiTimeEditTextStr, cmCodeEditTextStr,bdCodeEditTextStr,startTimeEditTextStr,endTimeTextStr can not be empty.", Toast.LENGTH_LONG).show();
				break;
			} 
			visitDate = new Date();
            try {
				visitDate = format.parse(cmvisiTimeEditText.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			cmCode = Integer.parseInt(cmCodeEditTextStr);
			bdId = Integer.parseInt(bdCodeEditTextStr);
			
			cld_one = Calendar.getInstance();
			
			// Times are entered as "HH:mm"; for example, "08:30" sets hour 8 and minute 30. The
			// date, seconds and milliseconds come from the moment of the click.
			timeStrArray = startTimeEditTextStr.split(":");
			cld_one.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStrArray[0]));
			cld_one.set(Calendar.MINUTE, Integer.parseInt(timeStrArray[1]));
			startDate = cld_one.getTime();
			
			timeStrArray = endTimeTextStr.split(":");
			// The same Calendar is reused, so stopDate differs from startDate only in hour and
			// minute.
			cld_one.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStrArray[0]));
			cld_one.set(Calendar.MINUTE, Integer.parseInt(timeStrArray[1]));
			stopDate = cld_one.getTime();
			
			// The visit day goes separately as visitDate, while startDate and stopDate carry only
			// the time window.
			String cmDateTimeSlotCode = ((BlueLockPub) blueLockPub).generateVisitCodeWithDate(deviceIdEditTextStr, devicePswEditTextStr, cmCode, bdId, visitDate, startDate, stopDate);
			cmvisitTimeSlotCodeEditText.setText(cmDateTimeSlotCode);
			break;
			
			case R.id.readUnitIdBtn:  //read Unit Id
				
				blueLockPub.oneKeyReadDeviceUnit(leDevice, leDevice.getDeviceId(), devicePswEditTextStr);
				break;

			case R.id.configUnitDeviceIdBtn:  // config unit Id

				// Both numbers are required, but the new device id text may be empty and is passed
				// as it is.
				if( unitEditTextStr.isEmpty() || cfgbdCodeEditTextStr.isEmpty() ){
					Toast.makeText(this, "unitEditTextStr,cfgbdCodeEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
				blueLockPub.oneKeyConfDeviceIdAndUnit(leDevice, leDevice.getDeviceId(),
						devicePswEditTextStr, Integer.parseInt(unitEditTextStr),
						Integer.parseInt(cfgbdCodeEditTextStr), newDeviceEditTextStr);
				break;
				
			// Creates a code locally from the start date, the number of valid days and the cover
			// flag; no device call is made.
			case R.id.generateHotelCodeBtn:
				if( codeStartDateEditTextStr.isEmpty() 
						|| validDatesEditTextStr.isEmpty() 
						|| needCoverEditTextStr.isEmpty()){
					Toast.makeText(this, " codeStartDateEditTextStr,validDatesEditTextStr,needCoverEditTextStr Can not be empty.", Toast.LENGTH_LONG).show();
					break;
				}
				visitDate = new Date();
				int validDatesEditTextInt = Integer.parseInt(validDatesEditTextStr);
				// Only the value 1 turns cover on; any other number, for example 0 or 2, gives
				// false.
				boolean cover = (Integer.parseInt(needCoverEditTextStr) == 1)?true:false;
				
				try {
					visitDate = format.parse(codeStartDateEditText.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String hotelCode = ((BlueLockPub) blueLockPub).generateVisitCodeWithDate(deviceIdEditTextStr,devicePswEditTextStr,visitDate,validDatesEditTextInt,cover);
			    hotelCodeEditText.setText(hotelCode);
			    break;

			case R.id.readBuildingIdsBtn:
				// Requests the building id list starting from index 0; the entries come back in
				// readCommunityUnitCallBack.
				blueLockPub.oneKeyReadCommunityUnit(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, 0);
				break;

			case R.id.confBuildingIdsBtn:  // sends the building id range in batches of maxOneTime
				// Clears ids left over from an earlier run before validating the new range.
				bdIdList.clear();
				if( startBuildingIdEditTextStr.isEmpty() || endBuildingIdEditTextStr.isEmpty() ){
					Toast.makeText(this, "startBuildingIdEditTextStr,endBuildingIdEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
				// The range is inclusive. For example, 1 to 40 gives 40 ids, the first batch sends
				// ids 1 to 15, and startPos ends at 15. If start is greater than end, the list
				// stays empty and an empty batch is sent.
				int startBdId = Integer.parseInt(startBuildingIdEditTextStr);
				int endBdId = Integer.parseInt(endBuildingIdEditTextStr);
				for( int bdId_idx=startBdId ;bdId_idx<=endBdId; bdId_idx++ ){
					bdIdList.add(bdId_idx);
				}

				List<Integer> tempList = new ArrayList<Integer>();
				// Takes the smaller of the list size and maxOneTime, so one call never carries
				// more than 15 ids.
				int transferCount = (bdIdList.size() > maxOneTime)?maxOneTime:bdIdList.size();
				startPos = 0;

				for( int curIdx=0; curIdx<transferCount; curIdx++ ){
					tempList.add(bdIdList.get(startPos++));
				}
				// Sends only the first batch; confCommunityUnitCallBack sends each following batch
				// from startPos.
				blueLockPub.oneKeyConfCommunityUnit(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, tempList);
				break;

			case R.id.delBuildingIdsBtn:
				if( startBuildingIdEditTextStr.isEmpty() || delMaskEditTextStr.isEmpty() ){
					Toast.makeText(this, "startBuildingIdEditTextStr,delMaskEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
				// The unit id comes from the start building id field, and the mask from the delete
				// mask field.
				int unitId = Integer.parseInt(startBuildingIdEditTextStr);
				int mask = Integer.parseInt(delMaskEditTextStr);
				blueLockPub.oneKeyDelCommunityUnit(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, mask, unitId);
				break;

			case R.id.oneKeyRegisterBtn:
				blueLockPub.oneKeyRegisteDevice(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, registerEditTextStr);
				break;

			case R.id.readRecordBtn:
				if( recordIndexEditTextStr.isEmpty() ){
					Toast.makeText(this, "recordIndexEditTextStr can not be empty  ", Toast.LENGTH_LONG).show();
					enableAllBtn(true);
					break;
				}
				// The record index is parsed from the field; an empty field is refused first.
				blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, Integer.parseInt(recordIndexEditTextStr));
				break;
			case R.id.delRecordBtn:
				// Deletes open records, passing a fixed 0.
				blueLockPub.oneKeyDelOpenRecord(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, 0);
				break;
			case R.id.batchAddKeyBtn:
				// Hands the chosen device to BatchAddKeyActivity as a parcelable extra under the
				// key "leDevice".
				startActivity(new Intent(this, BatchAddKeyActivity.class).putExtra("leDevice", leDevice));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Building ids waiting to be sent, shared by the confBuildingIds branch and
	 * confCommunityUnitCallBack.
	 */
	private List<Integer> bdIdList = new ArrayList<Integer>();
	/**
	 * Largest number of building ids sent in one oneKeyConfCommunityUnit call.
	 */
	private int maxOneTime = 15;
	/**
	 * Index in bdIdList of the next id to send; each sent id moves it forward by one.
	 */
	private int startPos;
	/**
	 * Library callbacks may run off the UI thread, so the text is posted to the UI thread. Each
	 * call replaces the previous message instead of appending to it.
	 */
	private void showRecData(final String data) {
		runOnUiThread(new Runnable() {
			public void run() {
				recMsgEditTxt.setText(data);
			}
		});
	}

	/**
	 * When the device list returns RESULT_OK, the chosen device is stored and its id is shown in
	 * the device id field. Any other result leaves the previous device in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case DEVICE_LIST_REQUEST_CODE:  
				// Reads the LEDevice parcelable stored under "extra_leDevice_obj" in the result
				// extras.
				leDevice = data.getExtras().getParcelable("extra_leDevice_obj");
				Log.e(TAG, " DEVICE NAME: " + leDevice.getDeviceName() );
				deviceIdEditText.setText(leDevice.getDeviceId());
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Receives the library's results for this screen. Most overrides call the base method and then
	 * show their values in the message field, and a few also re-enable buttons or continue a
	 * multi-step sequence.
	 */
	class LockCallBack extends BlueLockPubCallBackBase {
		
		@Override
		public void scanDeviceCallBack(LEDevice device, int result, int rssi) {
			super.scanDeviceCallBack(device, result, rssi);
		}
		
		@Override
		public void scanDeviceEndCallBack(int result) {
			super.scanDeviceEndCallBack(result);
		}
			
		/**
		 * Re-enables the buttons when courseCode is 0 or -6. On -6 it also retries the current AB
		 * device while fewer than two retries have been made.
		 */
		@Override
		public void connectDeviceCallBack(int result, int courseCode) {
			Log.e(TAG, " ======connectDeviceCallBack =======");
			super.connectDeviceCallBack(result, courseCode);
			if( 0 == courseCode || -6 == courseCode){
				enableAllBtn(true);	
			}
			
			// retry the current AB door up to twice on connection failure
			if( -6 == courseCode && maxTryCount < 2){
				// openABDoor acts only while abIndex points inside abLockDeviceList, so the retry
				// has no effect until the AB button has filled that list.
				openABDoor(abIndex);
				maxTryCount++;
				return;
			}
		
		}
		
		@Override
		public void connectingDeviceCallBack(int result) {
			super.connectingDeviceCallBack(result);
		}
		
		/**
		 * Every disconnect re-enables the buttons and advances the AB sequence. For example, after
		 * device 0 disconnects, abIndex becomes 1 and the second device is opened; after that one,
		 * 2 is past the end and nothing is sent.
		 */
		@Override
		public void disconnectDeviceCallBack(int result, int connectStatus) {
			super.disconnectDeviceCallBack(result, connectStatus);
			Log.e(TAG, "===================disconnectDeviceCallBack result: "
							+ result + "==================");
			
			enableAllBtn(true);
			openABDoor(++abIndex);
		}
		
		@Override
		public void readVerInfoCallBack(int result, String hardVersion,
				String softVersion, int pswFalge) {
			super.readVerInfoCallBack(result, hardVersion, softVersion,pswFalge);
			showRecData("readVerInfoCallBack result: " + result + " HWVersion: " + hardVersion + " SWVersion: " + softVersion + " configFlage: " + pswFalge);
		}
		
		@Override
		public void readDeviceInfoCallBack(int result, String deviceName, int auth) {
			super.readDeviceInfoCallBack(result, deviceName, auth);
			showRecData("readDeviceInfoCallBack result: " + result+ " configStatus:" + auth);
		}
		
		/**
		 * The five-value form only forwards to the base; the six-value form below is the one that
		 * fills the fields.
		 */
		@Override
		public void readDeviceConfigCallBack(int result,
				int open_distance, int disconn_distance, int advInterval,
				int adv_timeout) {
			super.readDeviceConfigCallBack(result, open_distance,
					disconn_distance, advInterval, adv_timeout);
		}
		
		@Override
		public void servicefoundCallBack(
				int result, int courseCode) {
			super.servicefoundCallBack(result, courseCode);
			Log.e(TAG, "=========servicefoundCallBack===========");
		}
		
		/**
		 * Copies the read configuration back into the config fields, so the Config button can
		 * resend it. The open advertising interval goes into the tx power field, and the close
		 * interval into the active time field.
		 */
		@Override
		public void readDeviceConfigCallBack(final int result,
				final int openDistance, final int disconnectDistance, final int openAdvInterval,
				final int closeAdvInterval, final int configBits) {
			super.readDeviceConfigCallBack(result, openDistance,
					disconnectDistance, openAdvInterval, closeAdvInterval);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					openRssiEditText.setText(openDistance+"");
					disConnectTimeEditText.setText(disconnectDistance+"");
					txPowerEditText.setText(openAdvInterval+"");
					activeTimeEditText.setText(closeAdvInterval+"");
					configBitsEditText.setText( configBits+"");
					showRecData("readDeviceConfigCallBack result: " + result + " openRssi: " + openDistance + " disConnectTime: " + disconnectDistance + " txPower: " + openAdvInterval + " activeTime: " + closeAdvInterval + " configBits: " + configBits);
				}
			});
		}
		
		@Override
		public void setDeviceConfigCallBack(int result) {
			super.setDeviceConfigCallBack(result);
			showRecData("setDeviceConfigCallBack result: " + result);
		}
		
		@Override
		public void modifyDevicePasswordCallBack(int result) {
			super.modifyDevicePasswordCallBack(result);
			showRecData("modifyDevicePasswordCallBack result: " + result);
		}
		
		@Override
		public void modifyDeviceNamCallBack(int result) {
			super.modifyDeviceNamCallBack(result);
			showRecData("modifyDeviceNamCallBack result: " + result);
		}
		
		@Override
		public void readInputStatusCallBack(int result, int auth) {
			super.readInputStatusCallBack(result, auth);
			showRecData("readInputStatusCallBack result: " + result + " switchStatus: " + auth);
		}
		
		/**
		 * Handles open and close results without calling the base method. It shows the battery
		 * value, and the device id when the library passes one. A null showValue shows the plain
		 * line, while an empty array shows nothing. The result is also stored under "blue_result"
		 * through Utils.putValue.
		 */
		@Override
		public void openCloseDeviceCallBack(final int result, final int batteyValue,final String... showValue) {
			enableAllBtn(true);
			Log.e(TAG, " ======openCloseDeviceCallBack =======result:"+result);
			if( null == showValue ){
				showRecData("openCloseDeviceCallBack result: " + result + " battery: " + batteyValue);
			}else if( showValue.length > 0 ){
				showRecData("openCloseDeviceCallBack result: " + result + " battery: " + batteyValue+" deviceId: "+showValue[0]);
			}
			
			Utils.putValue("blue_result", ""+result);
			// Parses the chosen device's type as an int; type 2 re-enables the buttons a second
			// time.
			if( null != leDevice && 2 == Integer.parseInt(leDevice.getDeviceType()) ){
				enableAllBtn(true);	
			}
			
		}
		
		@Override
		public void readPaswdAndCardKeyCallBack(int result, int usedCount, int index,
				String userId, int pwdBits) {
			super.readPaswdAndCardKeyCallBack(result, usedCount, index,
					userId, pwdBits);
			showRecData("readPaswdAndCardKeyCallBack result: " + result + " totalKey: " + usedCount + " currentKey: " +index + " userId: " + userId + " keyStatus: " + pwdBits);
		}
		
		@Override
		public void addPaswdAndCardKeyCallBack(int result) {
			super.addPaswdAndCardKeyCallBack(result);
			showRecData("addPaswdAndCardKeyCallBack result: " + result);
		}
		
		@Override
		public void deletePaswdAndCardKeyCallBack(int result) {
			super.deletePaswdAndCardKeyCallBack(result);
			showRecData("deletePaswdAndCardKeyCallBack result: " + result);
		}
		
		/**
		 * The year arrives as an offset and is shown with 2000 added; the other fields are shown
		 * unchanged.
		 */
		@Override
		public void readClockCallBack(int result, int year, int month,
				int day, int hour, int min, int sec) {
			super.readClockCallBack(result, year, month, day, hour, min, sec);
			showRecData("readClockCallBack result: " + result+ " year: " + (year+2000) + " month: " + month+ " day: " + day + " hour: " + hour + " minute: " + min + " second: " + sec );
		}
		
		@Override
		public void setClockCallBack(int result) {
			super.setClockCallBack(result);
			showRecData("setClockCallBack result: " + result);
		}
		
		@Override
		public void configWifiCallBack(int result) {
			super.configWifiCallBack(result);
			showRecData("configWifiCallBack result: " + result);
		}
		
		@Override
		public void configServerCallBack(int result) {
			super.configServerCallBack(result);
			showRecData("configServerCallBack result: " + result);
		}
		
		@Override
		public void configWifiHeartBeatCallBack(int result) {
			super.configWifiHeartBeatCallBack(result);
			showRecData("configWifiHeartBeatCallBack result: " + result);
		}
		
		@Override
		public void flashAddKeyCallBack(int result) {
			super.flashAddKeyCallBack(result);
			showRecData("flashAddKeyCallBack result: " + result);
		}
		
		@Override
		public void flashReadKeyWithIndexCallBack(int result) {
			super.flashReadKeyWithIndexCallBack(result);
			showRecData("flashReadKeyWithIndexCallBack result: " + result);
		}
		
		@Override
		public void flashDeleteKeyCallBack(int result) {
			super.flashDeleteKeyCallBack(result);
			showRecData("flashDeleteKeyCallBack result: " + result);
		}
		
		@Override
		public void registeDeviceCallBack(int result) {
			super.registeDeviceCallBack(result);
			showRecData("registeDeviceCallBack result: " + result);
		}
		
		@Override
		public void confDeviceIdAndUnitCallBack(int result) {
			super.confDeviceIdAndUnitCallBack(result);
			showRecData("confDeviceIdAndUnitCallBack result: " + result);
		}

		/**
		 * On result 0 it copies the unit id and building id into the config fields on the UI
		 * thread; other results are only shown.
		 */
		@Override
		public void readDeviceUnitCallBack(int result, final String unit, final String deviceId) {
			super.readDeviceUnitCallBack(result, unit, deviceId);
			showRecData("readDeviceUnitCallBack result: " + result + " unitId: " + unit + " buildingId:" + deviceId);
		    if( result == 0 ){
		    	runOnUiThread(new Runnable() {
					public void run() {
						unitEditText.setText(unit);
						cfgbdCodeEditText.setText(deviceId);
					}
				});
		    }
		}

		/**
		 * Sends the next batch after each batch is acknowledged, whatever the result value is.
		 */
		@Override
		public void confCommunityUnitCallBack(int result) {
			super.confCommunityUnitCallBack(result);
			showRecData("confCommunityUnitCallBack result: " + result + "curPost: "+startPos);
			// send the next batch of building ids, if any remain
			List<Integer> tempList = new ArrayList<Integer>();
			// Sends what remains, capped at maxOneTime. With 40 ids, the callbacks send 15
			// (startPos 30), then 10 (startPos 40), then find 0 left and stop.
			int transferCount = (bdIdList.size()-startPos > maxOneTime)?maxOneTime:bdIdList.size()-startPos;

			for( int curIdx=0; curIdx<transferCount; curIdx++ ){
				tempList.add(bdIdList.get(startPos++));
			}

			// With nothing left, no call is made, so the chain ends here.
			if( transferCount > 0 ){
				blueLockPub.oneKeyConfCommunityUnit(leDevice, leDevice.getDeviceId(), devicePswEditTextStr, tempList);
			}

		}

		@Override
		public void delCommunityUnitCallBack(int result) {
			super.delCommunityUnitCallBack(result);
			showRecData("delCommunityUnitCallBack result: " + result);
		}

		/**
		 * The bdIdList parameter shadows the field of the same name; this method shows only the
		 * list the library passes in.
		 */
		@Override
		public void readCommunityUnitCallBack(int result, int count, int index, List bdIdList) {
			super.readCommunityUnitCallBack(result, count, index, bdIdList);
			showRecData("readCommunityUnitCallBack result: " + result + " count: " + count + " index: " + index + " BuildingIdList:" + bdIdList.toString());
		}

		@Override
		public void readLockRecordCallBack(int result, int curIndex, int totalCount, List recordList) {
			super.readLockRecordCallBack(result, curIndex, totalCount, recordList);
			// The record list arrives untyped and is shown through its toString.
			showRecData("readLockRecordCallBack result: " + result + "curIndex: " + curIndex + " totalCount: " + totalCount + " list: " + recordList.toString());
		}

		@Override
		public void delLockRecordCallBack(int result) {
			super.delLockRecordCallBack(result);
			showRecData("delLockRecordCallBack result: " + result);
		}

		@Override
		public void readGPRSAPNCallBack(int result, String apnStr) {
			super.readGPRSAPNCallBack(result, apnStr);
			showRecData("readGPRSAPNCallBack result: " + result + " apnStr: " + apnStr);
		}
		
		@Override
		public void setGPRSAPNCallBack(int result) {
			super.setGPRSAPNCallBack(result);
			showRecData("setGPRSAPNCallBack result: " + result);
		}
		
		
	}
	
	/**
	 * Switches the listed buttons on or off together. Buttons not listed, such as openDevBtn,
	 * visitCodeBtn, batchAddKeyBtn, oneKeyConfigServerIpBtn, oneKeyReadGPRSAPNBtn, the three
	 * building id buttons and generateHotelCodeBtn, keep their current state.
	 */
	private void enableAllBtn(boolean benable){
	
		selectAccessBtn.setEnabled(benable);
		oneKeyOpenDeviceBtn.setEnabled(benable);
		oneKeyCloseDeviceBtn.setEnabled(benable);
		oneKeyOpenABLockDeviceBtn.setEnabled(benable);
		oneKeyOpenDevKeepTimeBtn.setEnabled(benable);
		oneKeyOpenDeviceUserIdBtn.setEnabled(benable);
		oneKeyDisconnDeviceBtn.setOnClickListener(this);
		oneKeyAddPaswdAndCardKeyBtn.setEnabled(benable);
		oneKeyAddPaswdAndCardKey5Btn.setEnabled(benable);
		oneKeyDeletePaswdAndCardKeyBtn.setEnabled(benable);
		oneKeyDeletePaswdAndCardKey5Btn.setEnabled(benable);
		oneKeyReadPaswdAndCardKeyBtn.setEnabled(benable);
		oneKeyFlashAddKeyBtn.setEnabled(benable);
		oneKeyFlashDeleteKeyBtn.setEnabled(benable);
		oneKeyReadClockBtn.setEnabled(benable);
		oneKeySetClockBtn.setEnabled(benable);
		
		oneKeyServiceConfigDeviceBtn.setEnabled(benable);	
		oneKeyChangeDevPswBtn.setEnabled(benable);
		oneKeyChangeDevNameBtn.setEnabled(benable);
		oneKeySetDefaultDeviceBtn.setEnabled(benable);
		oneKeyReadVerInfoBtn.setEnabled(benable);
		oneKeyConfigDeviceBtn.setEnabled(benable);
		oneKeySetGPRSAPNBtn.setEnabled(benable);
		oneKeyChangeDevPswBtn.setEnabled(benable);
		oneKeyReadDeviceConfigBtn.setEnabled(benable);
		oneKeyAddPswBtn.setEnabled(benable);
		oneKeyDeletePswBtn.setEnabled(benable);
		oneKeyDeleteLockPswBtn.setEnabled(benable);
		connDevBtn.setEnabled(benable);

		oneKeyRegisterBtn.setEnabled(benable);
		configUnitDeviceIdBtn.setEnabled(benable);
		readUnitIdBtn.setEnabled(benable);
		cmvisitCodeBtn.setEnabled(benable);
		cmvisitTimeSlotCodeBtn.setEnabled(benable);
		readRecordBtn.setEnabled(benable);
		delRecordBtn.setEnabled(benable);

		
	}
	
	
	/**
	 * Same result as the int version, but uses Long.toHexString, so a negative value starts from
	 * 16 hex digits. A call with an int argument, such as Int2HexStr(0, 8), resolves to the int
	 * version.
	 */
	public static String Int2HexStr(long val,int len)
	{
		String result = Long.toHexString(val).toUpperCase();
		int r_len = result.length();
		if( r_len > len ){
			result = result.substring(r_len - len, r_len);	
		}else if( r_len != len){
			StringBuffer strBuff = new StringBuffer(result);
			char zerochar = '0';
			
			for( int i=0; i<len-r_len; i++ ){
				strBuff.insert(0, zerochar);
			}
			
			result = strBuff.toString();	
		}
	    return result;
	}
	
	/**
	 * Opens the AB device at index using that device's own id and password, not the screen fields.
	 * An index at or past the end of the list does nothing, which ends the sequence.
	 */
	private void openABDoor(int index){
		if( index < abLockDeviceList.size() ){
			LEDevice dev = abLockDeviceList.get(index);
			blueLockPub.oneKeyOpenDevice(dev, dev.getDeviceId(), dev.getDevicePsw());
		}
		
	}
	
}
