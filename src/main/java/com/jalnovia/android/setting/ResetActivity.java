/*
 * Lets the user reset the system only after ticking the reset checkbox and confirming a warning
 * dialog. The confirmation can start from the options menu or the back key. The dialog buttons are
 * handled by separate listener classes that each receive this activity.
 */
package com.jalnovia.android.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.jalnovia.android.R;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;

public class ResetActivity extends BroadcastCloseActivity {

	Intent i = null;

	ConfigManager sigSession = null;

	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_sys);
		CheckBox checkbox = (CheckBox) findViewById(R.id.reset);
		// The checkbox state is read fresh in confirmReset and onBackPressed, so no field caches
		// it.
		checkbox.setOnCheckedChangeListener(new ResetCheckListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// This is the only item added, and its id matches the first case in onOptionsItemSelected.
		MenuItem save = menu.add(0, Menu.FIRST, 0, R.string.menu_confirm);
		save.setIcon(R.drawable.ic_menu_save_draft);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case Menu.FIRST + 0:
			// The menu result is whatever confirmReset returns, which is true only when the
			// warning dialog was shown.
			return confirmReset();

		case Menu.FIRST + 1:
			finish();
		default:
			break;
		}
		return true;
	}

	final boolean confirmReset() {
		boolean confirmed = false;

		CheckBox checkbox = (CheckBox) findViewById(R.id.reset);
		// A ticked box leads to the irreversible-action warning, whose confirm and cancel
		// listeners decide the outcome.
		if (checkbox.isChecked()) {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("本操作一经执行，不可恢复！确认执行？")
					.setPositiveButton("确定", new ResetConfirmListener(this))
					.setNegativeButton("取消", new ResetCancelListener(this));
			b.create().show();
			confirmed = true;
		} else {
			// An unticked box gets only a notice with a single close button, kept in the dialog
			// field, and no reset starts.
			dialog = new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("请确定是否重置系统？")
					.setNeutralButton("关闭", new CloseDialogListener(this))
					.create();
			dialog.show();
		}
		return confirmed;
	}

	@Override
	public void onBackPressed() {
		CheckBox checkbox = (CheckBox) findViewById(R.id.reset);
		// With the box ticked, leaving first asks Yes or No through listeners, and default back
		// handling is skipped.
		if (checkbox.isChecked()) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("是否重置系统？")
					.setNegativeButton("否", new ExitNoListener(this))
					.setPositiveButton("是", new ExitYesListener(this)).create()
					.show();
		} else {
			super.onBackPressed();
		}
	}
}
