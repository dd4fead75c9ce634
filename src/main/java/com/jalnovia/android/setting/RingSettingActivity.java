/*
 * Lets the user choose the new-mail ring: default, silent, or a custom audio file browsed from the
 * system ring folder or the SD card. onCreate builds the device spinner and the ring-type spinner
 * from the stored preference, then lists one folder. loadDirectory rebuilds the items list, which
 * both the list adapter and onListItemClick index by position. Tapping a folder reloads the list,
 * and tapping a file opens a dialog whose listener acts on the chosen file. A receiver for a
 * close-self broadcast is registered in onCreate and removed in onDestroy.
 */
package com.jalnovia.android.setting;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.android.mailbox.FileListAdapter;
import com.jalnovia.smsmail.mobile.model.MailDevice;
import com.jalnovia.smsmail.mobile.model.MailFileItem;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RingSettingActivity extends ListActivity {

	TextView mPathView;

	private static String TAG = "RingSettingActivity";

	private TextView mPath1View;

	private TextView mPath2View;

	private TextView cPathView;

	TextView cPath1View;

	String ringType;

	private ListView fileListView;

	private Spinner ringSpinner;

	/**
	 * Rows shown in the list, replaced on every loadDirectory call, so a click position always
	 * maps to the last folder loaded.
	 */
	private List items = null;

	/**
	 * Audio files found in one scan, kept apart so they can be appended after all subfolders.
	 */
	private List audioFiles = null;

	/**
	 * Spinner positions for the ring types, each indexing ringValues and ringLabels in step.
	 */
	public int defaultIndex = 0;

	public int silentIndex = 1;

	public int customIndex = 2;

	/**
	 * Stored preference values are "-1" for default and "-2" for silent. Any other stored value is
	 * treated as a custom file URI, so the third entry is never compared.
	 */
	public String[] ringValues = { "-1", "-2", "" };

	public String[] ringLabels = { "默认", "无声", "自定义" };

	private ArrayAdapter spinnerAdapter;

	List devices;

	/**
	 * Device whose root the list belongs to: id 5 is the system ring folder and id 6 the SD card,
	 * as built in onCreate.
	 */
	MailDevice currentDevice;

	/**
	 * Root folder of the system device, chosen in onCreate.
	 */
	String tempPath;

	String storagePath;

	private List deviceNames = new ArrayList();

	Spinner deviceSpinner;

	BroadcastReceiver mailReceiver;

	/* 显示或隐藏文件列表、设备选择框和路径 */
	void setPathViewsVisibility(int visibility) {
		fileListView.setVisibility(visibility);
		deviceSpinner.setVisibility(visibility);
		mPathView.setVisibility(visibility);
		mPath1View.setVisibility(visibility);
		mPath2View.setVisibility(visibility);
		cPathView.setVisibility(visibility);
		cPath1View.setVisibility(visibility);
	}

	/**
	 * FileActionListener gets the file and the tapped item index, where 0 means open and 1 means
	 * use as the new-mail ring.
	 */
	private void showFileOptions(File file) {
		// 选中文件时，弹出文件操作对话框；
		FileActionListener fileOpListener = new FileActionListener(
				this, file);
		final CharSequence[] items = { "打开文件", "用作新邮件提醒" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("文件操作").setItems(items, fileOpListener)
				.setPositiveButton("取消", new FileDialogCancelListener(this));
		builder.show();
	}

	/**
	 * Shows filePath, then lists navigation rows first, subfolders next and audio files last,
	 * under a fresh adapter. A missing or unlistable folder leaves only the navigation rows and
	 * shows a toast.
	 */
	void loadDirectory(String filePath) {
		mPathView.setText(filePath);

		Log.e("eee", "getFileDir---filePath:::" + filePath);
		Log.e("eee", "a:::" + this.getFilesDir().getPath());
		Log.e("eee", "b:::"
				+ Environment.getExternalStorageDirectory().getPath());
		items = new ArrayList();
		audioFiles = new ArrayList();
		File file = new File(filePath);// 当前界面的文件夹

		// 当前界面不是临时文件路径和SD卡
		if (!filePath.equals(tempPath)
				&& !filePath.equals(Environment.getExternalStorageDirectory()
						.getPath())) {
			// 内存设备
			if (currentDevice.getId() == 5) {
				// Outside a device root, a "b1" row jumps back to the current device's root and a
				// "b2" row goes to the parent folder. At either root neither row is added.
				items.add(new MailFileItem("", tempPath, "b1", "",""));
				// SD卡
			} else if (currentDevice.getId() == 6) {
				items.add(new MailFileItem("", Environment
						.getExternalStorageDirectory().getPath(), "b1", "",""));
			}
			items.add(new MailFileItem("", file.getParent(), "b2", "",""));
		}
		if (file.exists()) {
			// listFiles returns null for a path that cannot be listed, which falls to the toast
			// branch below.
			File[] files = file.listFiles();
			if (files != null) {
				Log.i("fff", "files.length::::"
						+ (files == null ? "not exist" : files.length));
				for (int i = 0; i < files.length; i++) {
					File entry = files[i];
					long size = files[i].length();
					String mSize = "";
					// Size label with at most one decimal: 500 bytes gives "500B", 1536 gives 1.5
					// and "1.5K", 2621440 gives 2.5 and "2.5M".
					DecimalFormat df = new DecimalFormat("0.#");
					if (size < 1024) {
						mSize = df.format((double) size) + "B";
					} else if (size < 1048576) {
						mSize = df.format((double) size / 1024) + "K";
					} else if (size >= 1048576) {
						mSize = df.format((double) size / 1048576) + "M";
					}
					if (entry.isFile()) {
						String endsIemTag = "";
						// Only files whose MIME type from the application starts with "audio" are
						// listed, and all other files are skipped.
						endsIemTag = ((ServiceUtilApplication) getApplication())
								.getMimeType(entry.getName());
						/** 音频文件 */
						if (endsIemTag.startsWith("audio")) {
							// The date column is the first 10 characters of Timestamp.toString,
							// which is the year-month-day part.
							audioFiles.add(new MailFileItem(entry.getName(),
									entry.getPath(), "", String.valueOf(
											new Timestamp(entry.lastModified()))
											.substring(0, 10), mSize));
						}
					} else if (entry.isDirectory()) {
						items.add(new MailFileItem(entry.getName(), entry
								.getPath(), "", String.valueOf(
								new Timestamp(entry.lastModified())).substring(
								0, 10), ""));
					}
				}

				// Audio files follow every folder, so folders always list first.
				items.addAll(audioFiles);
				Log.i("fff", "items.size::::" + items.size());
				setListAdapter(new FileListAdapter(this, items));

			} else {

				setListAdapter(new FileListAdapter(this, items));
				Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			}
		} else {

			setListAdapter(new FileListAdapter(this, items));
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A missing file gets an alert and no intent. Otherwise an ACTION_VIEW intent typed by the
	 * application's MIME lookup is started. If starting it throws, for example when no app handles
	 * the type, the alert names the extension.
	 */
	final void openFile(File file) {
		if (!file.exists()) {
			new AlertDialog.Builder(this)
					.setTitle("打开提示!")
					.setMessage("文件不存在")
					.setPositiveButton("确定", new FileNotFoundListener(this))
					.show();
			return;
		}
		try {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置Intent的FLAG
			i.setAction(android.content.Intent.ACTION_VIEW);
			String endsIemTag = "";

			endsIemTag = ((ServiceUtilApplication) getApplication())
					.getMimeType(file.getName());

			i.setDataAndType(Uri.fromFile(file), endsIemTag);
			startActivity(i);
		} catch (Exception e) {
			Log.e("eee", e.toString());

			String name = file.getName();
			// "Song.MP3" gives "mp3". A name without a dot gives the whole name lowercased, since
			// lastIndexOf returns -1 and the start becomes 0.
			String extName = name.substring(name.lastIndexOf(".") + 1,
					name.length()).toLowerCase();
			new AlertDialog.Builder(this)
					.setTitle("打开附件提示!")
					.setMessage("暂不支持此格式附件，请安装打开 " + extName + " 格式的程序。")
					.setPositiveButton("确定", new OpenFailedListener(this))
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("NewPushMailToBroadcastCloseSelf");
		mailReceiver = new NewMailReceiver(this);

		this.registerReceiver(mailReceiver, filter);

		setContentView(R.layout.ring_setting);
		setTitle("新邮件提示音选择");
		mPathView = (TextView) findViewById(R.id.mPath);
		mPath1View = (TextView) findViewById(R.id.mPath1);
		mPath2View = (TextView) findViewById(R.id.mPath2);
		cPathView = (TextView) findViewById(R.id.cPath);
		cPath1View = (TextView) findViewById(R.id.cPath1);
		devices = new ArrayList();
		// Uses the system image's audio folder when it exists, otherwise the app's private files
		// folder.
		tempPath = "/system/media/audio";
		if (!new File(tempPath).exists()) {
			tempPath = this.getFilesDir().getPath();
		}
		Log.i("eee", "tempPath==" + tempPath);
		// currentDevice starts as the system device with id 5, so the first listing is tempPath
		// and the loop below selects position 0.
		currentDevice = new MailDevice();
		MailDevice systemDevice = new MailDevice();
		systemDevice.setName("系统铃声");
		systemDevice.setId(5);
		devices.add(systemDevice);
		currentDevice.setName("系统铃声");
		currentDevice.setId(5);

		// The SD card is offered only if it is mounted when the activity is created.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			MailDevice sdDevice = new MailDevice();
			sdDevice.setName("SD卡扩展内存");
			sdDevice.setId(6);
			devices.add(sdDevice);
		}

		Log.d("eee", "path===" + this.getFilesDir().getPath());
		deviceSpinner = (Spinner) findViewById(R.id.spinner_1);
		int index = 0;
		// Collects the device names for the spinner and finds the position of currentDevice.
		for (int i = 0; i < devices.size(); i++) {
			MailDevice d = (MailDevice) devices.get(i);

			Log.d("eee", "device.getId===" + currentDevice.getId());
			Log.d("eee", "d.getId===" + d.getId());
			if (d.getId() == currentDevice.getId()) {

				index = i;
			}
			deviceNames.add(((MailDevice) devices.get(i)).getName());
		}
		spinnerAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, deviceNames);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deviceSpinner.setAdapter(spinnerAdapter);
		deviceSpinner.setSelection(index);
		deviceSpinner.setOnItemSelectedListener(new DeviceSelectListener(this));

		if (currentDevice.getId() == 5) {
			loadDirectory(tempPath);
		} else if (currentDevice.getId() == 6) {
			loadDirectory(Environment.getExternalStorageDirectory().getPath());
		}
		// Must be assigned before setPathViewsVisibility runs below, because that method calls
		// setVisibility on it.
		fileListView = this.getListView();
		ringSpinner = (Spinner) findViewById(R.id.ringSet);
		// setAdapter，并加载铃声配置信息
		spinnerAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, ringLabels);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ringSpinner.setAdapter(spinnerAdapter);
		// The stored ring preference sets the initial spinner position. The path views and file
		// list are visible only for a custom ring, whose URI path goes into cPath1View.
		ServiceUtilApplication app = (ServiceUtilApplication) getApplication();
		ringType = app.getStringPref(this.getBaseContext(),
				app.ringSettingKey);
		Log.i("eee", "newMail ringTpye:::" + ringType);
		if (ringType.equals(ringValues[defaultIndex])) {
			ringSpinner.setSelection(defaultIndex);
			setPathViewsVisibility(View.INVISIBLE);
		} else if (ringType.equals(ringValues[silentIndex])) {
			ringSpinner.setSelection(silentIndex);
			setPathViewsVisibility(View.INVISIBLE);
		} else {
			// 自定义新邮件铃声
			ringSpinner.setSelection(customIndex);
			cPath1View.setText(Uri.parse(ringType).getPath());
			setPathViewsVisibility(View.VISIBLE);
		}
		// Attached last, once the spinner and views already reflect the stored value.
		ringSpinner.setOnItemSelectedListener(new RingTypeSelectListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mailReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen instead of going up a folder.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Navigation rows carry a folder path, so they reload like subfolders, while audio rows
		// open the file dialog.
		File file = new File(((MailFileItem) items.get(position))
				.getPath());
		if (file.isDirectory()) {
			loadDirectory(((MailFileItem) items.get(position))
					.getPath());
		} else if (file.isFile()) {
			showFileOptions(file);
		}
	}
}
