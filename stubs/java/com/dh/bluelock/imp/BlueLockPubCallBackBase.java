// Stands in for the door-lock SDK's callback base (BLE door devices, not rebuilt here): every callback a no-op.
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public class BlueLockPubCallBackBase {
	public void scanDeviceCallBack(LEDevice device, int result, int rssi) {
	}

	public void scanDeviceEndCallBack(int result) {
	}

	public void connectingDeviceCallBack(int result) {
	}

	public void connectDeviceCallBack(int result, int status) {
	}

	public void servicefoundCallBack(int result, int courseCode) {
	}

	public void disconnectDeviceCallBack(int result, int status) {
	}

	public void openCloseDeviceCallBack(int result, int battery, String... extra) {
	}

	public void readVerInfoCallBack(int result, String hwVersion, String swVersion, int pswFlag) {
	}

	public void readDeviceInfoCallBack(int result, String deviceName, int auth) {
	}

	public void readDeviceConfigCallBack(int result, int openDistance, int disconnectDistance, int advInterval,
			int advTimeout) {
	}

	public void readDeviceConfigCallBack(int result, int openRssi, int disconnectTime, int txPower, int activeTime,
			int configBits) {
	}

	public void setDeviceConfigCallBack(int result) {
	}

	public void modifyDevicePasswordCallBack(int result) {
	}

	public void modifyDeviceNamCallBack(int result) {
	}

	public void readInputStatusCallBack(int result, int switchStatus) {
	}

	public void readPaswdAndCardKeyCallBack(int result, int usedCount, int index, String userId, int pwdBits) {
	}

	public void addPaswdAndCardKeyCallBack(int result) {
	}

	public void deletePaswdAndCardKeyCallBack(int result) {
	}

	public void readClockCallBack(int result, int year, int month, int day, int hour, int min, int sec) {
	}

	public void setClockCallBack(int result) {
	}

	public void configWifiCallBack(int result) {
	}

	public void configServerCallBack(int result) {
	}

	public void configWifiHeartBeatCallBack(int result) {
	}

	public void flashAddKeyCallBack(int result) {
	}

	public void flashReadKeyWithIndexCallBack(int result) {
	}

	public void flashDeleteKeyCallBack(int result) {
	}

	public void registeDeviceCallBack(int result) {
	}

	public void confDeviceIdAndUnitCallBack(int result) {
	}

	public void readDeviceUnitCallBack(int result, String unitId, String buildingId) {
	}

	public void confCommunityUnitCallBack(int result) {
	}

	public void delCommunityUnitCallBack(int result) {
	}

	public void readCommunityUnitCallBack(int result, int count, int index, List buildingIds) {
	}

	public void readLockRecordCallBack(int result, int curIndex, int totalCount, List records) {
	}

	public void delLockRecordCallBack(int result) {
	}

	public void readGPRSAPNCallBack(int result, String apn) {
	}

	public void setGPRSAPNCallBack(int result) {
	}
}
