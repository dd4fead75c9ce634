package com.jalnovia.android.setting;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * The ring choice: default and silent are saved at once; custom opens the file browser, where a
 * file is chosen as the ring.
 */
class RingTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final RingSettingActivity activity;

	RingTypeSelectListener(RingSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == activity.customIndex) {
			activity.setPathViewsVisibility(View.VISIBLE);
			return;
		}
		ServiceUtilApplication app = (ServiceUtilApplication) activity.getApplication();
		app.saveStringPref(activity, app.ringSettingKey, activity.ringValues[position]);
		activity.ringType = activity.ringValues[position];
		activity.setPathViewsVisibility(View.INVISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
