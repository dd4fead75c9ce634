/*
 * Implements every PickerDialogUtil.PickerChooseListener callback as a no-op, so subclasses
 * override only the choices they handle.
 */
package com.jalnovia.task.ui.util.datepicker;

import java.util.Date;

public class PickerChooseAdapter implements PickerDialogUtil.PickerChooseListener {

	@Override
	public void onDateChoose(Date date) {
	}

	@Override
	public void onTimeChoose(Date date) {
	}

	@Override
	public void onDateTimeChoose(Date date) {
	}

}
