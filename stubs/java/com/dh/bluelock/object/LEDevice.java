// Stands in for the door-lock SDK's LEDevice (a BLE door device, not rebuilt here): what a scan reports.
package com.dh.bluelock.object;

import android.os.Parcel;
import android.os.Parcelable;

public class LEDevice implements Parcelable {
	private int id;
	private String deviceId;
	private String deviceAddr;
	private String deviceName;
	private String deviceAlias;
	private String devicePsw;
	private String deviceType = "0";
	private String userId;
	private int rssi;

	public LEDevice() {
	}

	protected LEDevice(Parcel in) {
		id = in.readInt();
		deviceId = in.readString();
		deviceAddr = in.readString();
		deviceName = in.readString();
		deviceAlias = in.readString();
		devicePsw = in.readString();
		deviceType = in.readString();
		userId = in.readString();
		rssi = in.readInt();
	}

	public static final Creator<LEDevice> CREATOR = new Creator<LEDevice>() {
		@Override
		public LEDevice createFromParcel(Parcel in) {
			return new LEDevice(in);
		}

		@Override
		public LEDevice[] newArray(int size) {
			return new LEDevice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(deviceId);
		dest.writeString(deviceAddr);
		dest.writeString(deviceName);
		dest.writeString(deviceAlias);
		dest.writeString(devicePsw);
		dest.writeString(deviceType);
		dest.writeString(userId);
		dest.writeInt(rssi);
	}

	public int getId() {
		return id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public String getDevicePsw() {
		return devicePsw;
	}

	public void setDevicePsw(String devicePsw) {
		this.devicePsw = devicePsw;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	@Override
	public String toString() {
		return "LEDevice[id=" + deviceId + ", addr=" + deviceAddr + ", name=" + deviceName
				+ ", type=" + deviceType + ", rssi=" + rssi + "]";
	}
}
