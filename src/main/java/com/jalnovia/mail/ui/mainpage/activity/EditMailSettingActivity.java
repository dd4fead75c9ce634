/*
 * Hosts the account settings screen in modify mode. It selects the account named by the "email"
 * extra, shows the first settings fragment and reacts to callbacks from the fragments. The static
 * FragmentFactory.openMode is MODIFY from onCreate until onPause resets it to NONE. While resumed,
 * the AccountNotificationHandler is registered with two ActivityStateRegistry registries. A
 * completed save refreshes the first page, pops the back stack and restarts MainActivity in a
 * fresh task.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Window;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.fragment.AccountSettingChangeWomailByNameOrPswActivity;
import com.jalnovia.mail.ui.mainpage.fragment.RefreshableFragment;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.mainpage.d.StringResultListener;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

import java.util.HashMap;

/**
 *编辑邮箱设置
 */
public class EditMailSettingActivity extends FragmentActivity implements SettingCallback, StringResultListener {
    private FragmentManager fManaget;
    private AccountNotificationHandler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fManaget = getSupportFragmentManager();
        mHandler = new AccountNotificationHandler(this);
        NetworkUtils.logDebug(true,"dbg MailSettingActivity onCreate mHandler="+mHandler);
        // Set before the fragment is created so the factory sees MODIFY mode.
        FragmentFactory.openMode = FragmentFactory.OpenMode.MODIFY;
        if(getIntent() != null ){
        	String email = getIntent().getStringExtra("email");
        	MailAccountService.getInstance().setCurrentHandle(email);
        	setContentView(R.layout.edit_mail_setting_activity);
        	// Fragment 9 is added under the tag "SETTING_FIRST_PAGE", which onModifySuccess uses
        	// to find and refresh it.
        	fManaget.beginTransaction().add(R.id.fl_setting_activity, FragmentFactory.getInstance().createFragment(9), "SETTING_FIRST_PAGE").commit();
        	
        }
        
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	NetworkUtils.logDebug(true,"dbg onPause");
    	// Pairs with the registration in onResume, so the handler gets notifications only while
    	// this screen is in the foreground.
    	ActivityStateRegistry.dataRegistry.unregister(mHandler);
        ActivityStateRegistry.accountRegistry.unregister(mHandler);
        FragmentFactory.openMode = FragmentFactory.OpenMode.NONE;
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		NetworkUtils.logDebug(true, "dbg MailSettingActivity onResume");
		ActivityStateRegistry.dataRegistry.register(mHandler);
		ActivityStateRegistry.accountRegistry.register(mHandler);
	}
    
    /****************************************************设置修改****************************************************/
    
    public void onModifySuccess() {
    	NetworkUtils.logDebug(true,"dbg modifySuccess");
    	// finish() does not return from this method, so the refresh and restart below still run
    	// when no current mail is set.
    	if(TextUtils.isEmpty(MailAccountService.getInstance().getCurrentMail())){
    		finish();
    	}
        	// The tagged fragment is cast to RefreshableFragment and refreshed before any pop.
        	if(fManaget.findFragmentByTag("SETTING_FIRST_PAGE") != null){
        		((RefreshableFragment)fManaget.findFragmentByTag("SETTING_FIRST_PAGE")).refresh();
        	}
        
        // 判断当前界面的返回栈是否等于零
        if (fManaget.getBackStackEntryCount() > 0) {
            // 将当前的第一个界面弹出来
            fManaget.popBackStackImmediate();
            // Pops at most two entries: with 2 entries the first pop leaves 1 and the second
            // leaves 0; with 3, one pop leaves 2 and no second pop happens.
            if(fManaget.getBackStackEntryCount() == 1){
            	fManaget.popBackStackImmediate();
            }
            // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity starts
            // alone with the "modifyToMessage" extra; both branches do the same.
            Intent intent =  new Intent(this, MainActivity.class);
            intent.putExtra("modifyToMessage", "message");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else{
        	Intent intent =  new Intent(this, MainActivity.class);
        	intent.putExtra("modifyToMessage", "message");
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	startActivity(intent);
        	finish();
        }
        // The statistics event is recorded after finish() was called, with result "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", "0");
        StatisticsHelper.recordEvent(this, "imap_setting_state", params,
                "IMAP设置成功");
    }
    
	@Override
	public void onSettingsSaved() {
		NetworkUtils.logDebug(true,"dbg deleteSuccess");
        // Saving settings is handled exactly like a modify success.
        onModifySuccess();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onAccountNameChanged(String mail) {
		NetworkUtils.logDebug(true,"dbg goToSetting");
			// While the second settings page is present, account name changes are ignored.
			if(fManaget.findFragmentByTag("SETTING_SECOND_PAGE")!=null)return;
			MailAccountService.getInstance().setCurrentHandle(mail);
		
	}
	@Override
	public void onSettingsCancelled() {
		NetworkUtils.logDebug(true,"dbg onBack");
		// The cancel path is handed to mHandler as message 5.
		mHandler.sendEmptyMessage(5);
	}
	
	@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

	@Override
	public void onResult(boolean success, String data) {
		// Forwards the result to AccountSettingChangeWomailByNameOrPswActivity.start with the
		// application context.
		AccountSettingChangeWomailByNameOrPswActivity.start(WoMailApplication.getInstance(), success, data);
	}
    
}
