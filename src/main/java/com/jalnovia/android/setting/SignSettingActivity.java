/*
 * Edits the mail signature: onCreate loads it through the ConfigManager helper into the text
 * field, and the save menu item writes it back and closes. Text starting with "vendor test" is
 * read as a command instead. Such a command sets test preferences or schedules repeated starts of
 * SMSReceiverService, and the screen then closes without saving. Pressing back with unsaved edits
 * asks whether to save, and listeners handle the answer.
 */
package com.jalnovia.android.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.Signature;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.SMSReceiverService;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

public class SignSettingActivity extends BroadcastCloseActivity {

	TextView titleView = null;

	TextView subtitleView = null;

	Dialog signDialog = null;

	ConfigManager sigSession = null;

	/**
	 * Starts as an empty Signature and is replaced by the loaded one, which may be null, so
	 * onCreate and onBackPressed check for null.
	 */
	Signature sig = new Signature();

	TextView signContentView = null;

	private AlarmManager alarmManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_setting);
		signContentView = (EditText) findViewById(R.id.signContent);
		// The helper is closed on both paths. If the read fails, sig stays an empty signature and
		// the field stays empty.
		try {
			sigSession = ((ServiceUtilApplication) getApplication())
					.getMdbHelper();
			sig = sigSession.getSignature();
			sigSession.close();
		} catch (ConfigException t) {
			sigSession.close();
			t.printStackTrace();
		}
		if (sig != null) {
			// 将签名中的换行符"\r\n"换成"\n"
			signContentView
					.setText(sig.getContent() == null ? "" : sig.getContent().replaceAll(
							"\r\n", "\n"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem save = menu.add(0, Menu.FIRST, 0,
				R.string.compose_save_yes);
		save.setIcon(R.drawable.ic_menu_save_draft);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case Menu.FIRST + 0:
			EditText sigEditText = (EditText) findViewById(R.id.signContent);
			String content = sigEditText.getText().toString();
			ServiceUtilApplication app = (ServiceUtilApplication) getApplication();
			// Commands are split on single spaces and read from the end, so their values are
			// always the last tokens.
			if (content.startsWith("vendor test")) {
				if (content.startsWith("vendor test ip")) {
					if (app != null) {
						app.saveBooleanPref(getApplicationContext(),
								app.ipTestKey, true);
						// For "vendor test ip host port", the second-to-last token is saved as the
						// test host and the last as the port, and the IP test flag is set.
						String[] keyWords = content.split(" ");
						Log.e("eee", "Test IP:::"
								+ keyWords[keyWords.length - 2]);
						Log.e("eee", "Test IP:::"
								+ keyWords[keyWords.length - 1]);
						app.saveStringPref(getApplicationContext(),
								app.ipTestPrefKey, keyWords[keyWords.length - 2]);
						app.saveStringPref(getApplicationContext(),
								app.ipTestPortKey, keyWords[keyWords.length - 1]);
						Toast.makeText(getBaseContext(),
								"开启IP测试>>" + keyWords[keyWords.length - 2] + ":"
										+ keyWords[keyWords.length - 1],
								Toast.LENGTH_LONG).show();
					}

				} else if (content.startsWith("vendor test hide")) {
					String[] keyWords = content.split(" ");
					Log.e("eee", "Test hide:::" + keyWords[keyWords.length - 1]);
					// A last token of "1" sets showHideKey to false, and any other token sets it
					// to true.
					if (keyWords[keyWords.length - 1].equals("1")) {
						app.saveBooleanPref(getApplicationContext(),
								app.showHideKey, false);
						Toast.makeText(getBaseContext(), "开启功能",
								Toast.LENGTH_LONG).show();
					} else {
						app.saveBooleanPref(getApplicationContext(),
								app.showHideKey, true);
						Toast.makeText(getBaseContext(), "隐藏功能",
								Toast.LENGTH_LONG).show();
					}

				} else if (content.startsWith("vendor test alarm")) {
					String[] keyWords = content.split(" ");
					Log.e("eee", "alarm:::" + keyWords[keyWords.length - 1]);
					// "-1" cancels auto receive, and any other value is taken as minutes. A
					// non-number is only logged, after the "on" toast has already shown.
					if (keyWords[keyWords.length - 1].equals("-1")) {
						Toast.makeText(getBaseContext(), "关闭自动接收",
								Toast.LENGTH_LONG).show();
						scheduleAutoReceive(-1);
					} else {
						Toast.makeText(getBaseContext(), "打开自动接收",
								Toast.LENGTH_LONG).show();
						try {
							scheduleAutoReceive(Integer
									.parseInt(keyWords[keyWords.length - 1]));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

				}
			} else {
				// Saving an ordinary signature also turns the IP test flag off.
				if (app != null) {
					app.saveBooleanPref(getApplicationContext(),
							app.ipTestKey, false);
				}
				try {
					sigSession = ((ServiceUtilApplication) getApplication())
							.getMdbHelper();
					sig.setContent(content);
					sigSession.saveSignature(sig);
					sigSession.close();
				} catch (ConfigException t) {
					sigSession.close();
					t.printStackTrace();
					Toast.makeText(getBaseContext(), "签名设置失败", Toast.LENGTH_SHORT)
							.show();
					// On failure the screen stays open, so the typed text is kept.
					return true;
				}
				Toast.makeText(getBaseContext(), "签名设置成功", Toast.LENGTH_SHORT)
						.show();
			}
			// Both the command path and the signature path close the screen here.
			finish();
			break;

		case Menu.FIRST + 1:
			finish();
		default:
			break;
		}
		return true;
	}

	/**
	 * Each call builds the same context, request code 0 and intent with FLAG_UPDATE_CURRENT, so
	 * cancel matches the PendingIntent an earlier call scheduled.
	 */
	private void scheduleAutoReceive(int duration) {
		Intent intent = new Intent(getApplicationContext(),
				SMSReceiverService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);

		if (duration == -1) {
			alarmManager.cancel(pendingIntent);
		} else {
			// Converts minutes to milliseconds: 15 gives 15*60*1000 = 900000. The first run is due
			// at the current time, and RTC_WAKEUP wakes the device for each run.
			long interval = duration * 60 * 1000;
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), interval, pendingIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// 将签名中的换行符"\r\n"换成"\n"
		String sigCotent = (sig == null || sig.getContent() == null) ? "" : sig.getContent()
				.replaceAll("\r\n", "\n");
		// The stored text gets the same \r\n to \n change as in onCreate, so an unedited field
		// goes straight back.
		if (signContentView.getText().toString().compareTo(sigCotent) != 0) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("是否保存签名？")
					.setNegativeButton("否", new SaveNoListener(this))
					.setPositiveButton("是", new SaveYesListener(this))
					.create()
					.show();
		} else {
			super.onBackPressed();
		}
	}
}
