/*
 * Click listener for a quiet-time field that seeds a 24-hour TimePickerDialog from this field's
 * time, or else from the other field's, and writes the picked time back into this field.
 */
package com.jalnovia.android.setting;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

/** Picks a quiet time's start or end ("HH:mm") with a time dialog set to the field's time. */
class TimeFieldClickListener implements View.OnClickListener {
	final PromptActivity activity;
	final TextView field;
	final TextView other;

	TimeFieldClickListener(PromptActivity activity, TextView field, TextView other) {
		this.activity = activity;
		this.field = field;
		this.other = other;
	}

	@Override
	public void onClick(View view) {
		// A field counts as set only at five characters; otherwise the other field's text is used,
		// so opening the end after setting the start begins at the start time.
		String time = field.getText().length() == 5 ? field.getText().toString() : other.getText().toString();
		int hour = time.length() == 5 ? Integer.parseInt(time.substring(0, 2)) : 0;
		// If neither field holds five characters, the picker starts at 00:00; e.g. "7:05" is not
		// parsed.
		int minute = time.length() == 5 ? Integer.parseInt(time.substring(3, 5)) : 0;
		activity.dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker picker, int h, int m) {
				field.setText(PromptActivity.padNumber(h) + ":" + PromptActivity.padNumber(m));
			}
		}, hour, minute, true);
		activity.dialog.show();
	}
}
