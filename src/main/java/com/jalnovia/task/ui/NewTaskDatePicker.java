/*
 * Receives picks from the picker dialog and writes them straight into NewTaskActivity's
 * package-private fields: a date-only pick sets the end time and a date-time pick sets the
 * reminder, both in epoch milliseconds, each shown in short or long format.
 */
package com.jalnovia.task.ui;

import com.jalnovia.task.ui.util.WoTaskUtil;
import com.jalnovia.task.ui.util.datepicker.PickerChooseAdapter;

import java.util.Date;

class NewTaskDatePicker extends PickerChooseAdapter {

	final NewTaskActivity activity;
	NewTaskDatePicker(NewTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateChoose(Date date) {
		activity.endAt = date.getTime();
		String time = WoTaskUtil.formatShortDate(activity.endAt);
		activity.mEndTv.setText(time);
	}

	@Override
	public void onDateTimeChoose(Date date) {
		activity.remindAt = date.getTime();
		String time = WoTaskUtil.formatLongDate(activity.remindAt);
		activity.mRemindTv.setText(time);
	}
}
