/*
 * Shows vibrate and ringtone toggles for the default account's notification settings and writes
 * each change to the account as soon as it happens, which is why the title bar's save button is
 * hidden. The icon drawable sits on the right of a checked box and on the left of an unchecked
 * one. The back button only finishes the screen.
 */
package com.jalnovia.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;

import com.melletix.k9.Account;
import com.melletix.k9.NotificationSetting;
import com.melletix.k9.Preferences;

public class SettingPushActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TitleBar titleBar;
	private Context appContext;
	private Account account;
	private CheckBox shockCheckBox;
	private CheckBox toneCheckBox;
	private RelativeLayout toneSelectLayout;
	private NotificationSetting notificationSettings;
	private Drawable iconDrawable;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = this;
		setContentView(R.layout.setting_push);
		
		account = Preferences.getPreferences(appContext).getDefaultAccount();
        notificationSettings = account.getNotificationSetting();
        // Logs the current vibrate, ring and ringtone values at error level.
        Log.e("", "是否震动"+notificationSettings.shouldVibrate()+" 是否提示音："+notificationSettings.shouldRing()+" \n  提示音："+notificationSettings.getRingtone());
        
		titleBar = (TitleBar)findViewById(R.id.titlebar);
		titleBar.setCustomView(R.layout.action_bar_setting_self);
		// INVISIBLE keeps the button's space in the title bar layout while hiding it.
		titleBar.getCustomView().findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
		
		shockCheckBox = (CheckBox)findViewById(R.id.setting_shock_ch);
		toneCheckBox = (CheckBox)findViewById(R.id.setting_warning_tone_ch);
		toneSelectLayout = (RelativeLayout)findViewById(R.id.setting_warn_tone_select_btn);
		
		// 修改选中时的图标
        iconDrawable = appContext.getResources().getDrawable(
				R.drawable.setting_checkbox_button);
        // Needed because setCompoundDrawables uses the drawable's bounds, and without them nothing
        // would be drawn.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
				iconDrawable.getMinimumHeight());
        // 设置checkbox的初始状态
        shockCheckBox.setChecked(notificationSettings.shouldVibrate());
        toneCheckBox.setChecked(notificationSettings.shouldRing());
        if(notificationSettings.shouldRing()){
        	toneCheckBox.setCompoundDrawables(null,null,iconDrawable,null);
        }else {
        	toneCheckBox.setCompoundDrawables(iconDrawable, null, null, null);
		}
        
        if(notificationSettings.shouldVibrate()){
        	shockCheckBox.setCompoundDrawables(null,null,iconDrawable,null);
        }else {
        	shockCheckBox.setCompoundDrawables(iconDrawable, null, null, null);
		}
        
        
        // Listeners are set after the initial setChecked calls, so restoring the saved state does
        // not trigger a save.
        shockCheckBox.setOnCheckedChangeListener(this);
        toneCheckBox.setOnCheckedChangeListener(this);
		toneSelectLayout.setOnClickListener(this);
		titleBar.getCustomView().findViewById(R.id.btn_back).setOnClickListener(this);
		
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_shock_ch:
			// Calling setChecked with the box's current value does not notify the listener again.
			shockCheckBox.setChecked(isChecked);
			if(isChecked){
				shockCheckBox.setCompoundDrawables(null,null,iconDrawable,null);
			}else {
				shockCheckBox.setCompoundDrawables(iconDrawable,null,null,null);
			}
			notificationSettings.setVibrate(isChecked);
			break;
		case R.id.setting_warning_tone_ch:
			toneCheckBox.setChecked(isChecked);
			if(isChecked){
				toneCheckBox.setCompoundDrawables(null,null,iconDrawable,null);
			}else {
				toneCheckBox.setCompoundDrawables(iconDrawable,null,null,null);
			}
			notificationSettings.setRing(isChecked);
			break;
		default:
			break;
		}
		
		// The account is saved after every toggle.
		account.save(Preferences.getPreferences(appContext));
		
	}



	@Override
	public void onClick(View view) {
		// Only btn_back has an action here.
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		
	}

}
