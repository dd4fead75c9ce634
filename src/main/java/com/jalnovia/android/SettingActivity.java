/*
 * Builds a two-tab settings screen, with each tab shown as an icon grid filled from a list of
 * maps. The account tab holds signature and other settings; the system tab holds password
 * protection, mail prompt sound, storage location and system reset. Both grids share one item
 * click listener, which is handed the parent grid and the clicked position. A receiver for
 * "ResetActivityClose" is registered in onCreate and removed in onDestroy.
 */
package com.jalnovia.android;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BroadcastCloseActivity {
	ConfigManager settingService = null;
	BroadcastReceiver resetReceiver;
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(
			this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private View.OnClickListener gridClickListener = new GridClickListener(this);
	private View.OnClickListener optionClickListener = new OptionClickListener(
			this);
	private View.OnClickListener actionClickListener = new ActionClickListener(
			this);

	/**
	 * Each map holds the keys "settingItemImage" and "settingItemText", which the SimpleAdapter in
	 * onCreate binds to the cell's image and text views. List order sets grid position: signature
	 * at 0, other settings at 1.
	 */
	private List buildAccountItems() {
		List<Map<String, Object>> settingItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> sign = new HashMap<String, Object>();
		sign.put("settingItemImage", R.drawable.signset);
		sign.put("settingItemText", this.getString(R.string.sign_setting_title));
		settingItems.add(sign);

		Map<String, Object> otherSettings = new HashMap<String, Object>();
		otherSettings.put("settingItemImage", R.drawable.otherset);
		otherSettings.put("settingItemText",
				this.getString(R.string.other_setting_title));
		settingItems.add(otherSettings);

		return settingItems;
	}

	/**
	 * Uses the same key layout as buildAccountItems. Positions are 0 password protection, 1 mail
	 * prompt sound, 2 storage location and 3 reset system, so reordering here changes which entry
	 * a given click position refers to.
	 */
	private List buildSystemItems() {
		List<Map<String, Object>> settingItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> passwordSettings = new HashMap<String, Object>();
		passwordSettings.put("settingItemImage", R.drawable.p1);
		passwordSettings.put("settingItemText", "密码保护");
		settingItems.add(passwordSettings);

		Map<String, Object> promptSettings = new HashMap<String, Object>();
		promptSettings.put("settingItemImage", R.drawable.p2);
		promptSettings.put("settingItemText", "邮件提示音");
		settingItems.add(promptSettings);

		Map<String, Object> storageSettings = new HashMap<String, Object>();
		storageSettings.put("settingItemImage", R.drawable.p3);
		storageSettings.put("settingItemText", "存储位置");
		settingItems.add(storageSettings);

		Map<String, Object> resetSettings = new HashMap<String, Object>();
		resetSettings.put("settingItemImage", R.drawable.p4);
		resetSettings.put("settingItemText", "重置系统");
		settingItems.add(resetSettings);

		return settingItems;
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.d("main", "setting begin");
		super.onCreate(savedInstanceState);
		// This receiver is registered once per instance here and released in onDestroy.
		IntentFilter filter = new IntentFilter("ResetActivityClose");
		resetReceiver=new ResetReceiver(this);
		registerReceiver(resetReceiver, filter);
		setContentView(R.layout.smsmail_setting);
		this.setTitle(R.string.setting);
		TabHost th = (TabHost) findViewById(R.id.settingTabHost);
		// setup() must run before addTab because this TabHost is found by id rather than supplied
		// by a TabActivity.
		th.setup();
		th.addTab(th.newTabSpec("accountSetting").setIndicator(
				this.getString(R.string.account_setting_tab_title),
				this.getResources().getDrawable(R.drawable.ic_menu_cc30))
				.setContent(R.id.accountSettingGridView));
		th.addTab(th.newTabSpec("sysSetting").setIndicator(
				this.getString(R.string.sys_setting_tab_title),
				this.getResources().getDrawable(R.drawable.setting30))
				.setContent(R.id.sysSettingGridView));
		th.setCurrentTab(0);

		GridView accountSettingGridView = (GridView) this
				.findViewById(R.id.accountSettingGridView);
		// The from keys and to ids pair up by index: "settingItemImage" fills
		// R.id.settingItemImage and "settingItemText" fills R.id.settingItemText in each
		// setting_item cell.
		accountSettingGridView.setAdapter(new SimpleAdapter(this,
				buildAccountItems(), R.layout.setting_item, new String[] {
						"settingItemImage", "settingItemText" }, new int[] {
						R.id.settingItemImage, R.id.settingItemText }));
		accountSettingGridView.setOnItemClickListener(this.itemClickListener);

		GridView sysSettingGridView = (GridView) this
				.findViewById(R.id.sysSettingGridView);
		sysSettingGridView.setAdapter(new SimpleAdapter(this,
				buildSystemItems(), R.layout.setting_item, new String[] {
						"settingItemImage", "settingItemText" }, new int[] {
						R.id.settingItemImage, R.id.settingItemText }));
		// The system grid uses the same listener instance as the account grid.
		sysSettingGridView.setOnItemClickListener(this.itemClickListener);

	}

	protected void onDestroy() {
		Log.d("main", "enter setting destroy");
		unregisterReceiver(resetReceiver);
		super.onDestroy();
	}
}
