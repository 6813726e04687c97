// Stands in for the door-lock SDK's BlueLockPubImp (BLE door devices, not rebuilt here); BlueLockPub implements it.
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubImp {
	void scanDevice(int timeoutMs);

	void stopScanDevice();

	void setLockMode(int mode, List<LEDevice> devices, boolean flag);

	void addResultCallBack(BlueLockPubCallBackBase callBack);

	void removeResultCallBack(BlueLockPubCallBackBase callBack);
}
