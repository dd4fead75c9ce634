/*
 * When a storage place is picked in the spinner, copies its id and name into currentDevice and
 * opens that place's root folder in the browser.
 */
package com.jalnovia.android.mailbox;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.smsmail.mobile.model.StorageDevice;

/** Browses the chosen storage place from its root. */
class DeviceSelectListener implements AdapterView.OnItemSelectedListener {
	final AttachmentKeepActivity activity;

	DeviceSelectListener(AttachmentKeepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		StorageDevice device = (StorageDevice) activity.devices.get(position);
		activity.currentDevice.setId(device.getId());
		activity.currentDevice.setName(device.getName());
		// Device id 6 opens the external storage directory's path; any other id opens the
		// activity's rootPath.
		AttachmentKeepActivity.openDirectory(activity, device.getId() == 6
				? Environment.getExternalStorageDirectory().getPath() : activity.rootPath);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
