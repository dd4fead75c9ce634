/*
 * Spinner listener on the memory screen that maps the chosen item to an attachment path and saves
 * it in the config only when it differs from the stored path. The SD item maps to the SD card's
 * mdb folder, and any other item maps to null. Each selection opens a ConfigManager session and
 * closes it at the end, whatever the branch.
 */
package com.jalnovia.android.setting;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalnovia.db.ImsiConfig;
import com.jalnovia.smsmail.mobile.model.EmailMedium;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.io.File;

/**
 * Keeps attachments in the chosen place: the phone's memory, or the folder "mdb" of the SD card
 * (a removed card can't be chosen). The place shown on opening is not saved again.
 */
class StorageSelectedListener implements AdapterView.OnItemSelectedListener {
	final MemSettingActivity activity;

	StorageSelectedListener(MemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String name = ((EmailMedium) activity.memoryItems.get(position)).getName();
		ServiceUtilApplication app = (ServiceUtilApplication) activity.getApplication();
		activity.dbSession = app.getMdbHelper();
		activity.settings = activity.dbSession.getConfig();
		// Only the item named exactly as the SD entry gets a path, which ends in a separator, e.g.
		// <external root>/mdb/; every other name yields null.
		String path = "SD扩展内存".equals(name) ? Environment.getExternalStorageDirectory().getPath() + File.separator
				+ "mdb" + File.separator : null;
		if (name.endsWith("(此卡已被移除)")) {
			activity.showFailureToast(Toast.LENGTH_SHORT);
		} else if (path == null ? activity.settings.getStoragePath() != null : !path.equals(activity.settings.getStoragePath())) {
			// The directory checked is path + "1", e.g. <external root>/mdb/1; it is created if
			// missing, and a failed mkdirs reports failure without saving.
			File dir = path != null ? new File(path + "1") : null;
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				activity.showFailureToast(Toast.LENGTH_SHORT);
			} else {
				activity.settings.setStoragePath(path);
				activity.dbSession.saveConfig(activity.settings);
				activity.showSuccessToast(Toast.LENGTH_SHORT);
			}
		}
		// Closed on every branch, including the removed-card and unchanged cases.
		activity.dbSession.close();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
