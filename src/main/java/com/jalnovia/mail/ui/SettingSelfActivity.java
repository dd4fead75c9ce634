/*
 * Edits either the nickname or the mail signature of the account named by the accountID extra; the
 * settingFlag extra picks which (0 for nickname, 1 for signature, 0 by default). onCreate shows
 * the matching edit field, fills it with the current value and opens the soft keyboard on it. That
 * field becomes activeEdit, which both saving and keyboard hiding use. Save asks for confirmation
 * through DialogUtil, and saveSetting then stores the text, shows a toast and closes the screen,
 * or turns down blank input with a toast.
 */
package com.jalnovia.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;

import com.jalnovia.mail.util.DialogUtil;
import com.jalnovia.mail.util.ToastUtil;
import com.jalnovia.mail.util.AppUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;

public class SettingSelfActivity extends Activity implements View.OnClickListener{

    private Context appContext;
    private Account account;
    private TitleBar titleBar;
    private TextView titleView;
    private Identity identity;
    //用户标记修改的类型
    private int settingFlag;
    /**
     * Static: after a nickname save, updateNickName is called on it only when it is not null.
     */
    private static MailContext nickNameUpdater;
    private EditText activeEdit;
    private String hintText = "";
    

    /**
     * Static accessor that reads settingFlag from the given instance.
     */
    public static int getSettingFlag(SettingSelfActivity selfActivity) {
		return selfActivity.settingFlag;
	}
    
    /**
     * Runs saveSetting with the given flag; settingFlag itself is not changed.
     */
    public static void setSettingFlag(SettingSelfActivity selfActivity, int flag) {
    	selfActivity.saveSetting(flag);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.setting_self);
        appContext = this;
        
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_setting_self);
        setupTitleBar(titleBar.getCustomView());
        
        titleView = (TextView) findViewById(R.id.setting_title);
        EditText nickName = (EditText) findViewById(R.id.setting_conent_edit);
        EditText signName = (EditText) findViewById(R.id.setting_signal_edit);
        
        View confentView = findViewById(R.id.setting_conent_view);
        View signView = findViewById(R.id.setting_signal_view);

        if (getIntent() != null) {
            String accountID = getIntent().getStringExtra("accountID");
            //获取当前用户信息，将已有的数据显示
            account = Preferences.getPreferences(this).getAccount(accountID);
            // Identity 0 is the one whose signature is shown and edited.
            identity = account.getIdentity(0);
            settingFlag = getIntent().getIntExtra("settingFlag", 0);
            
            switch (settingFlag) {
            case 0: 
            	titleView.setText(getResources().getString(R.string.setting_nick_name));
            	nickName.setText(account.getName());
            	nickName.requestFocus();
				activeEdit = nickName;
				break;
				
            // Signature mode hides the nickname field and its view and shows the signature field
            // and its view.
            case 1:
				titleView.setText(getResources().getString(R.string.setting_mail_singal));
				nickName.setVisibility(View.GONE);
				confentView.setVisibility(View.GONE);
				signName.setVisibility(View.VISIBLE);
				signView.setVisibility(View.VISIBLE);
				//如果已有签名则显示之前的签名
				if(identity.getSignature()!=null && !identity.getSignature().equals("")){
					signName.setText(identity.getSignature());
				} else {//将提示语进行显示
					signName.setHint(hintText);
				}
				signName.requestFocus();
				activeEdit = signName;
            default:
                break;
            }
            // Opens the keyboard on the chosen field; for a settingFlag other than 0 or 1,
            // activeEdit stays null.
            AppUtil.showSoftInput(appContext,activeEdit);
        }
    }
    
    private void setupTitleBar(View view) {
        Button returnButton = (Button)view.findViewById(R.id.btn_back);
        Button saveButton = (Button)view.findViewById(R.id.btn_save);
        returnButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, including back and save.
        AppUtil.hideSoftInput(appContext, activeEdit);
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        
        case R.id.btn_save:
        	String comferSave = "确认保存吗？";
        	String confirm = "确认";
        	String cancel = "取消";
        	// Saving happens only through SaveConfirmListener after the user confirms;
        	// SaveCancelListener handles cancel.
        	DialogUtil.showConfirmDialog(appContext, comferSave, confirm, cancel, new SaveConfirmListener(this), 
        			new SaveCancelListener(this), false);
            break;

        default:
            break;
        }
    }
    
    /**
     * Flag 0 saves the nickname and any other flag saves the signature; the dialogTitle word
     * starts both toasts.
     */
    private void saveSetting(int flag) {
    	String dialogTitle = "";
    	String toastMessage = "";
    	if(flag == 0) {
    		dialogTitle = "昵称";
    	} else {
    		dialogTitle = "签名";
    	}
    	// Blank input is turned down: "   " trims to empty, so the empty-value toast shows and the
    	// screen stays open.
    	if(activeEdit != null && !activeEdit.getText().toString().trim().equals("")) {
    		if(flag == 0) {
    			// The nickname is stored trimmed, so "  Bob " becomes "Bob"; the signature below
    			// is stored as typed, spaces included.
    			account.setName(activeEdit.getText().toString().trim());
    			account.save(Preferences.getPreferences(this));
    			if (nickNameUpdater != null) {
    				nickNameUpdater.updateNickName(account.getName());
    			}
    		} else {
    		    identity.setSignature(activeEdit.getText().toString());
    		    account.save(Preferences.getPreferences(this));
    		    
    		}
    		
    		toastMessage = dialogTitle + getResources().getString(R.string.mail_self_success);
        	ToastUtil.show(appContext, toastMessage);
        	// The screen closes only after a successful save.
        	finish();
    	} else {
    		toastMessage = dialogTitle + getResources().getString(R.string.mail_self_null);
    		ToastUtil.show(appContext, toastMessage);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
		//做出返回按钮后执行的操作
		case KeyEvent.KEYCODE_BACK:
			AppUtil.hideSoftInput(appContext, activeEdit);
			finish();
			break;

		default:
			break;
		}
    	// Returning true marks every key as handled, so for back the default handling does not run
    	// again after finish.
    	return true;
    }
}
