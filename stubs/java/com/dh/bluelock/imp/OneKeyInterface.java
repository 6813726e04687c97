// Stands in for the door-lock SDK's OneKeyInterface (BLE door devices, not rebuilt here): connect, command, answer.
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.Date;
import java.util.List;

public interface OneKeyInterface {
	void oneKeyOpenDevice(LEDevice dev, String deviceId, String devicePsw);

	void oneKeyOpenDevice(LEDevice dev, String deviceId, String devicePsw, int openDurationSec);

	void oneKeyOpenDeviceUserId(LEDevice dev, String deviceId, String devicePsw, String userId, String extra);

	void oneKeyCloseDevice(LEDevice dev, String deviceId, String devicePsw);

	void oneKeyDisconnectDevice(LEDevice dev);

	void oneKeyReadVerInfo(LEDevice dev);

	void oneKeySetClock(LEDevice dev, String deviceId, String devicePsw, Date date);

	void oneKeyReadClock(LEDevice dev, String deviceId, String devicePsw);

	void oneKeyAddPaswdAndCardKey(LEDevice dev, String deviceId, String devicePsw, int pwdType, String userId,
			String keyPsw, int year, int month, int day);

	void oneKeyDeletePaswdAndCardKey(LEDevice dev, String deviceId, String devicePsw, int pwdType, String userId);

	void oneKeyReadPaswdAndCardKey(LEDevice dev, String deviceId, String devicePsw, String userId);

	void oneKeyReadDeviceConfig(LEDevice dev, String deviceId, String devicePsw);

	void oneKeyConfigDevice(LEDevice dev, String deviceId, String devicePsw, int openRssi, int disconnectTime,
			int txPower, int activeTime);

	void oneKeyConfigDevice(LEDevice dev, String deviceId, String devicePsw, int openRssi, int disconnectTime,
			int txPower, int activeTime, int configBits);

	void oneKeyFlashAddKey(LEDevice dev, String deviceId, String devicePsw, int style, List<String> keyIds,
			List<Date> activeDates);

	void oneKeyFlashDeleteKey(LEDevice dev, String deviceId, String devicePsw, int style, String keyId);

	void oneKeyConfigServer(LEDevice dev, String deviceId, String devicePsw, int port, int ip1, int ip2, int ip3,
			int ip4, String domain);

	void oneKeyReadGPRSAPN(LEDevice dev, String deviceId, String devicePsw);

	void oneKeySetGPRSAPN(LEDevice dev, String deviceId, String devicePsw, String apn);

	void oneKeyServiceConfigDevice(LEDevice dev, String deviceId, String devicePsw, int uploadContinue,
			int heartIntervalSec);

	void oneKeyChangeDevPsw(LEDevice dev, String deviceId, String devicePsw, String newPsw);

	void oneKeyChangeDevName(LEDevice dev, String deviceId, String devicePsw, String newName);

	void oneKeySetDefaultDevice(LEDevice dev, String deviceId, String devicePsw);

	void oneKeyReadDeviceUnit(LEDevice dev, String deviceId, String devicePsw);

	void oneKeyConfDeviceIdAndUnit(LEDevice dev, String deviceId, String devicePsw, int unitId, int buildingId,
			String newDeviceId);

	void oneKeyReadCommunityUnit(LEDevice dev, String deviceId, String devicePsw, int index);

	void oneKeyConfCommunityUnit(LEDevice dev, String deviceId, String devicePsw, List<Integer> buildingIds);

	void oneKeyDelCommunityUnit(LEDevice dev, String deviceId, String devicePsw, int mask, int unitId);

	void oneKeyRegisteDevice(LEDevice dev, String deviceId, String devicePsw, String registerCode);

	void oneKeyReadOpenRecord(LEDevice dev, String deviceId, String devicePsw, int index);

	void oneKeyDelOpenRecord(LEDevice dev, String deviceId, String devicePsw, int index);
}
