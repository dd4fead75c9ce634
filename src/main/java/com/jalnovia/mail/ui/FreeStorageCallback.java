package com.jalnovia.mail.ui;

import android.content.pm.IPackageDataObserver;

import com.jalnovia.mail.util.DialogUtil;

/**
 * Told by the package manager that the storage the settings screen asked for was freed; closes
 * the screen's dialog on the main thread.
 */
public class FreeStorageCallback extends IPackageDataObserver.Stub {
	private final SettingActivity activity;

	public FreeStorageCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
		SettingActivity.getHandler(activity).post(new Runnable() {
			public void run() {
				DialogUtil.dismiss();
			}
		});
	}
}
