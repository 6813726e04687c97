// Stands in for the door-lock SDK's BlueLockPub (BLE door devices, not rebuilt here): it simulates the locks named by
// the "bluelock.devices" property ("MAC=password,..."), read again at every scan and command; callbacks on the main looper.
package com.dh.bluelock.pub;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BlueLockPub implements BlueLockPubImp, OneKeyInterface {

	public static final String DEVICES_PROPERTY = "bluelock.devices";
	/**
	 * Without the bluelock.devices property, two locks are simulated; the real SDK finds locks by
	 * a Bluetooth scan instead of reading a setting.
	 */
	private static final String DEFAULT_DEVICES = "C8:FD:19:4A:3B:01=123456,C8:FD:19:4A:3B:02=654321";

	/**
	 * Fixed delays in milliseconds on the main looper replace radio timing: connect 100, command
	 * answer 300, link drop 400, first scan report 200, then one round every 1000.
	 */
	private static final int CONNECT_DELAY = 100;
	private static final int ANSWER_DELAY = 300;
	private static final int DISCONNECT_DELAY = 400;
	private static final int SCAN_FIRST_DELAY = 200;
	private static final int SCAN_INTERVAL = 1000;
	/**
	 * Every lock that answers reports this battery level here, whereas a real lock reports its own
	 * charge.
	 */
	private static final int BATTERY = 100;
	private static final int RECORDS_PER_READ = 10;
	private static final int UNITS_PER_READ = 15;

	private static BlueLockPub instance;
	private static Context appContext;

	private final List<BlueLockPubCallBackBase> callBacks = new ArrayList<BlueLockPubCallBackBase>();
	private final Map<String, SimLock> locks = new LinkedHashMap<String, SimLock>();
	private int lockMode = 2;
	private List<LEDevice> keyList = new ArrayList<LEDevice>();
	private int scanGeneration;

	/** One instance per application: a new Application (a new process, or a new Robolectric test) gets fresh state. */
	public static BlueLockPub bleLockInit(Context context) {
		Context app = context instanceof Application ? context : context.getApplicationContext();
		if (instance == null || appContext != app) {
			instance = new BlueLockPub();
			appContext = app;
		}
		return instance;
	}

	/** 0: Bluetooth LE available and on. */
	public int bleInit(Context context) {
		// Always 0 here, whatever the device's Bluetooth state, so callers never meet the
		// unavailable or switched-off case that the real SDK's other return values cover.
		return 0;
	}

	@Override
	public void setLockMode(int mode, List<LEDevice> devices, boolean flag) {
		lockMode = mode;
		keyList = devices == null ? new ArrayList<LEDevice>() : new ArrayList<LEDevice>(devices);
	}

	@Override
	public void addResultCallBack(BlueLockPubCallBackBase callBack) {
		if (!callBacks.contains(callBack)) {
			callBacks.add(callBack);
		}
	}

	@Override
	public void removeResultCallBack(BlueLockPubCallBackBase callBack) {
		callBacks.remove(callBack);
	}

	// ------------------------------------------------------------------ scanning

	@Override
	public void scanDevice(final int timeoutMs) {
		// Each scan takes a new generation, and stopScanDevice or a later scan bumps it, so this
		// scan's pending rounds and end callback then do nothing. With timeoutMs 3000, locks are
		// reported at 200, 1200 and 2200 ms and the end callback comes at 3000, in place of real
		// advertisements.
		final int generation = ++scanGeneration;
		post(new Runnable() {
			@Override
			public void run() {
				scanRound(generation, SCAN_FIRST_DELAY, timeoutMs);
			}
		}, SCAN_FIRST_DELAY);
		post(new Runnable() {
			@Override
			public void run() {
				if (generation == scanGeneration) {
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.scanDeviceEndCallBack(0);
					}
				}
			}
		}, timeoutMs);
	}

	public void scanBeaconDevice(int timeoutMs, boolean includeBeacon) {
		scanDevice(timeoutMs);
	}

	@Override
	public void stopScanDevice() {
		scanGeneration++;
	}

	/** One advertising round: every lock in range is reported, then the next round follows until the timeout. */
	private void scanRound(final int generation, final int elapsed, final int timeoutMs) {
		if (generation != scanGeneration || elapsed >= timeoutMs) {
			return;
		}
		for (SimLock lock : locksInRange()) {
			LEDevice dev = lock.toDevice();
			for (BlueLockPubCallBackBase cb : callBacks()) {
				cb.scanDeviceCallBack(dev, 0, lock.rssi);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				scanRound(generation, elapsed + SCAN_INTERVAL, timeoutMs);
			}
		}, SCAN_INTERVAL);
	}

	// ------------------------------------------------------------------ connection

	public void connectDevice(LEDevice dev) {
		final SimLock lock = findLock(dev, null);
		post(new Runnable() {
			@Override
			public void run() {
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.connectingDeviceCallBack(0);
				}
			}
		}, CONNECT_DELAY / 2);
		if (lock == null) {
			post(new Runnable() {
				@Override
				public void run() {
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.connectDeviceCallBack(-6, -6);
					}
				}
			}, CONNECT_DELAY);
			return;
		}
		connect(lock);
		scheduleIdleDisconnect(lock);
	}

	public void disconnectDevice(LEDevice dev) {
		oneKeyDisconnectDevice(dev);
	}

	@Override
	public void oneKeyDisconnectDevice(LEDevice dev) {
		final SimLock lock = findKnownLock(dev, null);
		if (lock != null && lock.connected) {
			lock.linkGeneration++;
			lock.connected = false;
			post(new Runnable() {
				@Override
				public void run() {
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.disconnectDeviceCallBack(0, 0);
					}
				}
			}, CONNECT_DELAY);
		}
	}

	private void connect(SimLock lock) {
		if (!lock.connected) {
			lock.connected = true;
			post(new Runnable() {
				@Override
				public void run() {
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.connectDeviceCallBack(0, 0);
					}
				}
			}, CONNECT_DELAY);
		}
	}

	/** The lock drops an idle link after its configured disconnect time (seconds). */
	private void scheduleIdleDisconnect(final SimLock lock) {
		final int generation = ++lock.linkGeneration;
		post(new Runnable() {
			@Override
			public void run() {
				if (lock.connected && generation == lock.linkGeneration) {
					lock.connected = false;
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.disconnectDeviceCallBack(0, 0);
					}
				}
			}
		}, ANSWER_DELAY + Math.max(1, lock.disconnectTime) * 1000);
	}

	private void disconnectAfterAnswer(final SimLock lock) {
		lock.linkGeneration++;
		post(new Runnable() {
			@Override
			public void run() {
				if (lock.connected) {
					lock.connected = false;
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.disconnectDeviceCallBack(0, 0);
					}
				}
			}
		}, DISCONNECT_DELAY);
	}

	/**
	 * Runs one command: a lock out of range (or unknown) answers -9 without a link; otherwise the SDK connects,
	 * a wrong password answers -6 and the link drops, a right one applies the command to the lock and answers.
	 */
	private void run(LEDevice dev, String deviceId, final String devicePsw, final boolean checkPsw,
			final boolean dropLink, final Command command) {
		final SimLock lock = findLock(dev, deviceId);
		if (lock == null) {
			post(new Runnable() {
				@Override
				public void run() {
					command.answer(-9, null);
				}
			}, ANSWER_DELAY);
			return;
		}
		connect(lock);
		lock.linkGeneration++;
		post(new Runnable() {
			@Override
			public void run() {
				// The password is compared here with the simulated lock's, not checked by a
				// device; a wrong one answers -6, and the link then drops after 400 ms.
				if (checkPsw && !lock.psw.equals(devicePsw)) {
					command.answer(-6, lock);
					disconnectAfterAnswer(lock);
					return;
				}
				command.answer(0, lock);
				if (dropLink) {
					disconnectAfterAnswer(lock);
				} else {
					scheduleIdleDisconnect(lock);
				}
			}
		}, ANSWER_DELAY);
	}

	private interface Command {
		/** Applies the command when result is 0, then calls the callbacks with result; lock is null for -9. */
		void answer(int result, SimLock lock);
	}

	// ------------------------------------------------------------------ open / close

	@Override
	public void oneKeyOpenDevice(LEDevice dev, String deviceId, String devicePsw) {
		if (dev == null && deviceId == null && devicePsw == null) {
			openFromKeyList();
			return;
		}
		open(dev, deviceId, devicePsw, "");
	}

	@Override
	public void oneKeyOpenDevice(LEDevice dev, String deviceId, String devicePsw, int openDurationSec) {
		open(dev, deviceId, devicePsw, "");
	}

	@Override
	public void oneKeyOpenDeviceUserId(LEDevice dev, String deviceId, String devicePsw, String userId, String extra) {
		open(dev, deviceId, devicePsw, userId);
	}

	public void openDevice(LEDevice dev, String deviceId, String devicePsw) {
		open(dev, deviceId, devicePsw, "");
	}

	@Override
	public void oneKeyCloseDevice(LEDevice dev, final String deviceId, String devicePsw) {
		run(dev, deviceId, devicePsw, true, true, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				String id = lock != null ? lock.deviceId : deviceId;
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.openCloseDeviceCallBack(result, lock != null ? BATTERY : 0, id == null ? "" : id);
				}
			}
		});
	}

	private void open(LEDevice dev, final String deviceId, String devicePsw, final String userId) {
		run(dev, deviceId, devicePsw, true, true, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					// Each successful open appends a record stamped with the lock's simulated
					// clock, and oneKeyReadOpenRecord later pages through these records.
					lock.records.add((lock.formatClock("yyyy-MM-dd HH:mm:ss") + " " + (userId == null ? "" : userId)).trim());
				}
				String id = lock != null ? lock.deviceId : deviceId;
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.openCloseDeviceCallBack(result, lock != null ? BATTERY : 0, id == null ? "" : id);
				}
			}
		});
	}

	/** Modes 1 and 3: the SDK looks for a lock of the key list set by setLockMode and opens it with that key. */
	private void openFromKeyList() {
		final List<SimLock> inRange = locksInRange();
		post(new Runnable() {
			@Override
			public void run() {
				for (SimLock lock : inRange) {
					LEDevice dev = lock.toDevice();
					for (BlueLockPubCallBackBase cb : callBacks()) {
						cb.scanDeviceCallBack(dev, 0, lock.rssi);
					}
				}
			}
		}, CONNECT_DELAY);
		if (lockMode == 1 || lockMode == 3) {
			for (LEDevice key : keyList) {
				for (SimLock lock : inRange) {
					if (lock.deviceId.equalsIgnoreCase(key.getDeviceId())) {
						open(lock.toDevice(), key.getDeviceId(), key.getDevicePsw(), key.getUserId());
						return;
					}
				}
			}
		}
		open(null, "", null, "");
	}

	// ------------------------------------------------------------------ lock settings

	@Override
	public void oneKeyReadVerInfo(LEDevice dev) {
		run(dev, null, null, false, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				for (BlueLockPubCallBackBase cb : callBacks()) {
					if (result == 0) {
						cb.readVerInfoCallBack(0, SimLock.HW_VERSION, SimLock.SW_VERSION, 0);
					} else {
						cb.readVerInfoCallBack(result, "", "", 0);
					}
				}
			}
		});
	}

	@Override
	public void oneKeySetClock(LEDevice dev, String deviceId, String devicePsw, final Date date) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					// The simulated clock keeps only an offset from the JVM clock, so after being
					// set it moves on with real time.
					lock.clockOffset = date.getTime() - System.currentTimeMillis();
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.setClockCallBack(result);
				}
			}
		});
	}

	@Override
	public void oneKeyReadClock(LEDevice dev, String deviceId, String devicePsw) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				Calendar c = Calendar.getInstance();
				if (result == 0) {
					c.setTimeInMillis(System.currentTimeMillis() + lock.clockOffset);
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					if (result == 0) {
						// The year goes out as years since 2000 and the month as 1 to 12, because
						// Calendar counts months from 0.
						cb.readClockCallBack(0, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
								c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
								c.get(Calendar.SECOND));
					} else {
						cb.readClockCallBack(result, 0, 0, 0, 0, 0, 0);
					}
				}
			}
		});
	}

	@Override
	public void oneKeyReadDeviceConfig(LEDevice dev, String deviceId, String devicePsw) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				for (BlueLockPubCallBackBase cb : callBacks()) {
					if (result == 0) {
						cb.readDeviceConfigCallBack(0, lock.openRssi, lock.disconnectTime, lock.txPower,
								lock.activeTime, lock.configBits);
					} else {
						cb.readDeviceConfigCallBack(result, 0, 0, 0, 0, 0);
					}
				}
			}
		});
	}

	@Override
	public void oneKeyConfigDevice(LEDevice dev, String deviceId, String devicePsw, int openRssi,
			int disconnectTime, int txPower, int activeTime) {
		configDevice(dev, deviceId, devicePsw, openRssi, disconnectTime, txPower, activeTime, null);
	}

	@Override
	public void oneKeyConfigDevice(LEDevice dev, String deviceId, String devicePsw, int openRssi,
			int disconnectTime, int txPower, int activeTime, int configBits) {
		configDevice(dev, deviceId, devicePsw, openRssi, disconnectTime, txPower, activeTime, configBits);
	}

	private void configDevice(LEDevice dev, String deviceId, String devicePsw, final int openRssi,
			final int disconnectTime, final int txPower, final int activeTime, final Integer configBits) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.openRssi = openRssi;
					lock.disconnectTime = disconnectTime;
					lock.txPower = txPower;
					lock.activeTime = activeTime;
					if (configBits != null) {
						lock.configBits = configBits;
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.setDeviceConfigCallBack(result);
				}
			}
		});
	}

	@Override
	public void oneKeyChangeDevPsw(LEDevice dev, String deviceId, String devicePsw, final String newPsw) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.psw = newPsw;
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.modifyDevicePasswordCallBack(result);
				}
			}
		});
	}

	@Override
	public void oneKeyChangeDevName(LEDevice dev, String deviceId, String devicePsw, final String newName) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.name = newName;
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.modifyDeviceNamCallBack(result);
				}
			}
		});
	}

	/** Factory default: password back to the setting's, settings, keys, cards, ids and records cleared. */
	@Override
	public void oneKeySetDefaultDevice(LEDevice dev, String deviceId, String devicePsw) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.reset();
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.setDeviceConfigCallBack(result);
				}
			}
		});
	}

	@Override
	public void oneKeyRegisteDevice(LEDevice dev, String deviceId, String devicePsw, final String registerCode) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.registerCode = registerCode;
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.registeDeviceCallBack(result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ keys and cards

	@Override
	public void oneKeyAddPaswdAndCardKey(LEDevice dev, String deviceId, String devicePsw, final int pwdType,
			final String userId, final String keyPsw, final int year, final int month, final int day) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.keys.put(pwdType + ":" + userId, keyPsw + " " + year + "-" + month + "-" + day);
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.addPaswdAndCardKeyCallBack(result);
				}
			}
		});
	}

	/** Type 0x0A removes every key of the user; other types remove that type's key of the user. */
	@Override
	public void oneKeyDeletePaswdAndCardKey(LEDevice dev, String deviceId, String devicePsw, final int pwdType,
			final String userId) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					if (pwdType == 0x0A) {
						for (Iterator<String> it = lock.keys.keySet().iterator(); it.hasNext();) {
							if (it.next().endsWith(":" + userId)) {
								it.remove();
							}
						}
					} else {
						lock.keys.remove(pwdType + ":" + userId);
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.deletePaswdAndCardKeyCallBack(result);
				}
			}
		});
	}

	/** Answers the number of keys on the lock, the user's slot (order of adding, -1: none) and bit 1<<type per key type the user holds. */
	@Override
	public void oneKeyReadPaswdAndCardKey(LEDevice dev, String deviceId, String devicePsw, final String userId) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				int count = 0, index = -1, bits = 0;
				if (result == 0) {
					count = lock.keys.size();
					int slot = 0;
					for (String key : lock.keys.keySet()) {
						if (key.endsWith(":" + userId)) {
							index = index < 0 ? slot : index;
							bits |= 1 << Integer.parseInt(key.substring(0, key.indexOf(':')));
						}
						slot++;
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.readPaswdAndCardKeyCallBack(result, count, index, userId, bits);
				}
			}
		});
	}

	@Override
	public void oneKeyFlashAddKey(LEDevice dev, String deviceId, String devicePsw, int style,
			final List<String> keyIds, final List<Date> activeDates) {
		final List<String> ids = new ArrayList<String>(keyIds);
		final List<Date> dates = new ArrayList<Date>(activeDates);
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					for (int i = 0; i < ids.size(); i++) {
						lock.cards.put(ids.get(i), i < dates.size() ? dates.get(i) : null);
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.flashAddKeyCallBack(result);
				}
			}
		});
	}

	/** "00000000" clears every card. */
	@Override
	public void oneKeyFlashDeleteKey(LEDevice dev, String deviceId, String devicePsw, int style,
			final String keyId) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					if ("00000000".equals(keyId)) {
						lock.cards.clear();
					} else {
						lock.cards.remove(keyId);
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.flashDeleteKeyCallBack(result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ network

	@Override
	public void oneKeyConfigServer(LEDevice dev, String deviceId, String devicePsw, final int port, final int ip1,
			final int ip2, final int ip3, final int ip4, final String domain) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.server = ip1 + "." + ip2 + "." + ip3 + "." + ip4 + ":" + port + ":" + domain;
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.configServerCallBack(result);
				}
			}
		});
	}

	@Override
	public void oneKeyReadGPRSAPN(LEDevice dev, String deviceId, String devicePsw) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.readGPRSAPNCallBack(result, result == 0 ? lock.apn : "");
				}
			}
		});
	}

	@Override
	public void oneKeySetGPRSAPN(LEDevice dev, String deviceId, String devicePsw, final String apn) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.apn = apn;
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.setGPRSAPNCallBack(result);
				}
			}
		});
	}

	@Override
	public void oneKeyServiceConfigDevice(LEDevice dev, String deviceId, String devicePsw, final int uploadContinue,
			final int heartIntervalSec) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.uploadContinue = uploadContinue;
					lock.heartInterval = heartIntervalSec;
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.configWifiHeartBeatCallBack(result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ unit and building ids

	@Override
	public void oneKeyReadDeviceUnit(LEDevice dev, String deviceId, String devicePsw) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				for (BlueLockPubCallBackBase cb : callBacks()) {
					if (result == 0) {
						cb.readDeviceUnitCallBack(0, String.valueOf(lock.unitId), String.valueOf(lock.buildingId));
					} else {
						cb.readDeviceUnitCallBack(result, "", "");
					}
				}
			}
		});
	}

	/** A non-empty newDeviceId becomes the id the lock reports from then on. */
	@Override
	public void oneKeyConfDeviceIdAndUnit(LEDevice dev, String deviceId, String devicePsw, final int unitId,
			final int buildingId, final String newDeviceId) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					lock.unitId = unitId;
					lock.buildingId = buildingId;
					if (newDeviceId != null && newDeviceId.length() > 0) {
						lock.deviceId = newDeviceId.toUpperCase(Locale.US);
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.confDeviceIdAndUnitCallBack(result);
				}
			}
		});
	}

	/** Answers the stored building ids from page index (15 a page), with their total count. */
	@Override
	public void oneKeyReadCommunityUnit(LEDevice dev, String deviceId, String devicePsw, final int index) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				List<Integer> page = new ArrayList<Integer>();
				int count = 0;
				if (result == 0) {
					count = lock.buildingIds.size();
					for (int i = index * UNITS_PER_READ; i < count && i < (index + 1) * UNITS_PER_READ; i++) {
						page.add(lock.buildingIds.get(i));
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.readCommunityUnitCallBack(result, count, index, new ArrayList<Integer>(page));
				}
			}
		});
	}

	@Override
	public void oneKeyConfCommunityUnit(LEDevice dev, String deviceId, String devicePsw,
			List<Integer> buildingIds) {
		final List<Integer> ids = new ArrayList<Integer>(buildingIds);
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					for (Integer id : ids) {
						if (!lock.buildingIds.contains(id)) {
							lock.buildingIds.add(id);
						}
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.confCommunityUnitCallBack(result);
				}
			}
		});
	}

	/** Removes the building ids that equal unitId in the bits of mask (mask 0 removes all). */
	@Override
	public void oneKeyDelCommunityUnit(LEDevice dev, String deviceId, String devicePsw, final int mask,
			final int unitId) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					for (Iterator<Integer> it = lock.buildingIds.iterator(); it.hasNext();) {
						if ((it.next() & mask) == (unitId & mask)) {
							it.remove();
						}
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.delCommunityUnitCallBack(result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ open records

	/** Answers up to 10 records from index on ("yyyy-MM-dd HH:mm:ss userId", lock clock), with the total. */
	@Override
	public void oneKeyReadOpenRecord(LEDevice dev, String deviceId, String devicePsw, final int index) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				List<String> page = new ArrayList<String>();
				int total = 0;
				if (result == 0) {
					total = lock.records.size();
					for (int i = index; i < total && i < index + RECORDS_PER_READ; i++) {
						page.add(lock.records.get(i));
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.readLockRecordCallBack(result, index, total, new ArrayList<String>(page));
				}
			}
		});
	}

	/** Removes the records from index on (0: all). */
	@Override
	public void oneKeyDelOpenRecord(LEDevice dev, String deviceId, String devicePsw, final int index) {
		run(dev, deviceId, devicePsw, true, false, new Command() {
			@Override
			public void answer(int result, SimLock lock) {
				if (result == 0) {
					while (lock.records.size() > Math.max(0, index)) {
						lock.records.remove(lock.records.size() - 1);
					}
				}
				for (BlueLockPubCallBackBase cb : callBacks()) {
					cb.delLockRecordCallBack(result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ offline codes (no device I/O)

	/** 6 digits from the device, its password, the minutes asked for and the current quarter hour. */
	public String generateVisitPassword(String deviceId, String devicePsw, int minutes) {
		// Integer division by 900000 ms counts quarter hours, so the same inputs give the same
		// code for the whole quarter and a new code after it.
		long quarter = System.currentTimeMillis() / (15 * 60 * 1000L);
		return code(6, "visit", deviceId, devicePsw, minutes, quarter);
	}

	/** 6 digits from the visit day, community, building, code index and type (any door of the community). */
	public String generateVisitCodeWithIds(String deviceId, String devicePsw, Date visitDate, int cmCode, int bdId,
			int codeIndex, int codeType) {
		return code(6, "ids", format("yyyyMMdd", visitDate), cmCode, bdId, codeIndex, codeType);
	}

	/** 6 digits from the visit day, community, building and the start and end times (minutes). */
	public String generateVisitCodeWithDate(String deviceId, String devicePsw, int cmCode, int bdId, Date visitDate,
			Date startTime, Date endTime) {
		return code(6, "slot", format("yyyyMMdd", visitDate), cmCode, bdId, format("HH:mm", startTime),
				format("HH:mm", endTime));
	}

	/** Hotel code: 8 digits from the device, its password, the start day, the valid days and the cover flag. */
	public String generateVisitCodeWithDate(String deviceId, String devicePsw, Date startDate, int validDays,
			boolean cover) {
		return code(8, "hotel", deviceId, devicePsw, format("yyyyMMdd", startDate), validDays, cover);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** A SHA-256 digest of the inputs reduced to the given number of decimal digits. */
	private static String code(int digits, Object... inputs) {
		StringBuilder text = new StringBuilder();
		for (Object input : inputs) {
			text.append(input).append('|');
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes("UTF-8"));
			long value = 0;
			for (int i = 0; i < 8; i++) {
				value = (value << 8) | (hash[i] & 0xFF);
			}
			long mod = (long) Math.pow(10, digits);
			return String.format(Locale.US, "%0" + digits + "d", (value & Long.MAX_VALUE) % mod);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ simulated locks

	/** The locks of the "bluelock.devices" setting, read now; a lock keeps its state while out of range. */
	private List<SimLock> locksInRange() {
		String setting = System.getProperty(DEVICES_PROPERTY, DEFAULT_DEVICES);
		List<SimLock> inRange = new ArrayList<SimLock>();
		int index = 0;
		for (String entry : setting.split(",")) {
			entry = entry.trim();
			if (entry.length() == 0) {
				continue;
			}
			String[] macPsw = entry.split("=", 2);
			String mac = macPsw[0].trim().toUpperCase(Locale.US);
			String psw = macPsw.length > 1 ? macPsw[1].trim() : "";
			SimLock lock = locks.get(mac);
			if (lock == null) {
				lock = new SimLock(mac, psw);
				locks.put(mac, lock);
			} else if (!psw.equals(lock.settingPsw)) {
				lock.settingPsw = psw;
				lock.psw = psw;
			}
			// Signal strength is made up from the position in the setting: the first lock gets
			// -55, the second -60 and each next one 5 lower, whereas a real scan reports measured
			// strength.
			lock.rssi = -55 - 5 * index++;
			inRange.add(lock);
		}
		return inRange;
	}

	/** The lock in range that dev (by its MAC) or else deviceId names, or null. */
	private SimLock findLock(LEDevice dev, String deviceId) {
		return find(locksInRange(), dev, deviceId);
	}

	private SimLock findKnownLock(LEDevice dev, String deviceId) {
		return find(new ArrayList<SimLock>(locks.values()), dev, deviceId);
	}

	private static SimLock find(List<SimLock> candidates, LEDevice dev, String deviceId) {
		String addr = dev != null ? dev.getDeviceAddr() : null;
		String id = deviceId != null && deviceId.length() > 0 ? deviceId : (dev != null ? dev.getDeviceId() : null);
		for (SimLock lock : candidates) {
			if (addr != null ? lock.mac.equalsIgnoreCase(addr) : lock.deviceId.equalsIgnoreCase(id)) {
				return lock;
			}
		}
		return null;
	}

	private List<BlueLockPubCallBackBase> callBacks() {
		return new ArrayList<BlueLockPubCallBackBase>(callBacks);
	}

	private static void post(Runnable runnable, long delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
	}

	private static class SimLock {
		static final String HW_VERSION = "HW1.0";
		/**
		 * Fixed version strings answer oneKeyReadVerInfo here, where a real lock reports its own
		 * firmware's.
		 */
		static final String SW_VERSION = "SW1.0";

		final String mac;
		String settingPsw;
		String psw;
		String deviceId;
		String name;
		int rssi;
		boolean connected;
		int linkGeneration;
		long clockOffset;
		int openRssi, disconnectTime, txPower, activeTime, configBits;
		String apn, server, registerCode;
		int uploadContinue, heartInterval, unitId, buildingId;
		final Map<String, String> keys = new LinkedHashMap<String, String>();
		final Map<String, Date> cards = new LinkedHashMap<String, Date>();
		final List<Integer> buildingIds = new ArrayList<Integer>();
		final List<String> records = new ArrayList<String>();

		SimLock(String mac, String psw) {
			this.mac = mac;
			this.settingPsw = psw;
			String hex = mac.replace(":", "");
			// The lock's id is the last eight hex digits of its MAC, so C8:FD:19:4A:3B:01 gives
			// 194A3B01, whereas a real lock reports its own id.
			this.deviceId = hex.substring(Math.max(0, hex.length() - 8));
			reset();
		}

		void reset() {
			psw = settingPsw;
			name = "Lock-" + deviceId;
			openRssi = -75;
			disconnectTime = 3;
			txPower = 0;
			activeTime = 5;
			configBits = 0;
			apn = "CMNET";
			server = "";
			registerCode = "";
			uploadContinue = 0;
			heartInterval = 0;
			unitId = 0;
			buildingId = 0;
			clockOffset = 0;
			keys.clear();
			cards.clear();
			buildingIds.clear();
			records.clear();
		}

		String formatClock(String pattern) {
			return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + clockOffset));
		}

		LEDevice toDevice() {
			LEDevice dev = new LEDevice();
			dev.setDeviceId(deviceId);
			dev.setDeviceAddr(mac);
			dev.setDeviceName(name);
			dev.setDeviceType("1");
			dev.setRssi(rssi);
			return dev;
		}
	}
}
