/*
 * Spinner listener that copies the selected MailDevice's id and name into the ring screen's
 * currentDevice and loads the matching directory into the file browser.
 */
package com.jalnovia.android.setting;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.smsmail.mobile.model.MailDevice;

/** Browses the chosen place for ring files: the system's rings, or the SD card. */
class DeviceSelectListener implements AdapterView.OnItemSelectedListener {
	final RingSettingActivity activity;

	DeviceSelectListener(RingSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		MailDevice device = (MailDevice) activity.devices.get(position);
		activity.currentDevice.setId(device.getId());
		activity.currentDevice.setName(device.getName());
		// Device id 6 browses the external storage root; any other id browses activity.tempPath.
		activity.loadDirectory(device.getId() == 6 ? Environment.getExternalStorageDirectory().getPath() : activity.tempPath);
	}

	/**
	 * With no selection, the current directory stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
