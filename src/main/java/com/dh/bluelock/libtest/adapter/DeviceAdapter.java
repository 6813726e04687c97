package com.dh.bluelock.libtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的门禁设备列表: one row per device (name, MAC and device id). While the view is not updating
 * (stopUpdateView), new devices wait and are shown at the next startUpdateView.
 */
public class DeviceAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Rows shown by the list. They change only while updating, and each change is followed by
	 * notifyDataSetChanged, so the ListView never sees a count it was not told about.
	 */
	private final List<LEDevice> devices = new ArrayList<LEDevice>();
	/**
	 * Devices found while not updating. They are merged into devices at startUpdateView.
	 */
	private final List<LEDevice> pending = new ArrayList<LEDevice>();
	private boolean updating;

	public DeviceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Adds a device once (by MAC); a device already listed gets the newer scan data. */
	public void addDevice(LEDevice device) {
		List<LEDevice> target = updating ? devices : pending;
		replaceOrAdd(target, device);
		if (updating) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces in place the entry with the same MAC, so its row keeps its position; otherwise
	 * appends.
	 */
	private void replaceOrAdd(List<LEDevice> list, LEDevice device) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDeviceAddr().equals(device.getDeviceAddr())) {
				list.set(i, device);
				return;
			}
		}
		list.add(device);
	}

	public void startUpdateView() {
		updating = true;
		for (LEDevice device : pending) {
			replaceOrAdd(devices, device);
		}
		// Cleared so the next start does not merge the same devices again.
		pending.clear();
		notifyDataSetChanged();
	}

	public void stopUpdateView() {
		updating = false;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		LEDevice device = devices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getDeviceName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getDeviceAddr() + "  " + device.getDeviceId());
		return convertView;
	}
}
