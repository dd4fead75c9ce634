/*
 * Builds date and date-then-time pickers through a fluent setup, and all of them write into one
 * shared Calendar. The date picker returns the chosen day at 23:59:59. The date-time picker stores
 * the day, then opens a time picker whose result sets hour and minute with seconds at zero. Both
 * results pass isValid before the listener is called.
 */
package com.jalnovia.task.ui.util.datepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期/时间选择对话框. 用法: initDatePicker(context).configCheckInvalid(..).configListener(..)
 * 然后 showDatePicker() 只选日期, 或 showDateTimePicker() 先选日期再选时间.
 */
public class PickerDialogUtil {

	/**
	 * 选择结果回调
	 */
	public interface PickerChooseListener {

		public void onDateChoose(Date date);

		public void onTimeChoose(Date date);

		public void onDateTimeChoose(Date date);
	}

	private final Context mContext;
	/**
	 * Holds the current time at creation, so both dialogs open on now, and it carries the chosen
	 * day from the date dialog into the time dialog.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	private boolean mCheckInvalid;
	private PickerChooseListener mListener;

	private PickerDialogUtil(Context context) {
		mContext = context;
	}

	public static PickerDialogUtil initDatePicker(Context context) {
		return new PickerDialogUtil(context);
	}

	/**
	 * true: 早于当前的选择视为无效, 提示后不回调.
	 */
	public PickerDialogUtil configCheckInvalid(boolean checkInvalid) {
		mCheckInvalid = checkInvalid;
		return this;
	}

	public PickerDialogUtil configListener(PickerChooseListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * 选择日期, 结果为当天的 23:59:59.
	 */
	public void showDatePicker() {
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Month is zero-based as Calendar expects; milliseconds are not reset, so they
				// keep the value from creation time.
				mCalendar.set(year, month, day, 23, 59, 59);
				Date date = mCalendar.getTime();
				if (isValid(date) && mListener != null) {
					mListener.onDateChoose(date);
				}
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 先选择日期, 再选择时间.
	 */
	public void showDateTimePicker() {
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Hour and minute are untouched here, so the time dialog starts at the hour and
				// minute from when this object was created.
				mCalendar.set(year, month, day);
				showTimeOfDateTime();
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showTimeOfDateTime() {
		new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				mCalendar.set(Calendar.HOUR_OF_DAY, hour);
				mCalendar.set(Calendar.MINUTE, minute);
				// Only seconds are cleared; milliseconds keep their value from creation time.
				mCalendar.set(Calendar.SECOND, 0);
				Date date = mCalendar.getTime();
				if (isValid(date) && mListener != null) {
					mListener.onDateTimeChoose(date);
				}
			}
		}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
	}

	private boolean isValid(Date date) {
		// With the check on, choosing today's date still passes in the date picker because
		// 23:59:59 is later than now.
		if (mCheckInvalid && date.getTime() < System.currentTimeMillis()) {
			Toast.makeText(mContext, "不能选择已经过去的时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
