/*
 * Shows the settings screen for the default account: the nickname and signature summary, vibrate
 * and ring toggles that are saved to the account as soon as they change, and rows that open
 * password reset, account management, update checking, feedback and logout. Clicks from the screen
 * and from its dialogs all go through onClick, which either starts another activity or shows a
 * DialogUtil dialog whose callback is built from this activity. Static accessors and the static
 * appContext and shareContext let those helper objects reach the activity's state. Logging out
 * clears stored accounts, user data and sync data, then restarts at the login screen.
 */
package com.jalnovia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.open.statistics.MobclickAgent;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.SettingView;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.ui.discover.update.UpdateChecker;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.discover.app.WoMailActivity;
import com.melletix.k9.search.LocalSearch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.content.pm.IPackageDataObserver;
import com.jalnovia.mail.util.ContactSyncUtil;
import com.jalnovia.mail.util.AppInfo;
import com.jalnovia.mail.util.SyncManager;
import com.jalnovia.mail.util.DialogUtil;
import com.jalnovia.mail.util.AppUtil;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.NotificationSetting;
import com.melletix.k9.Preferences;

public class SettingActivity extends WoMailActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static: set in onCreate, and cleared in onDestroy only while it still points at the instance
     * being destroyed.
     */
    private static Context appContext;

    // 设置界面
    private SettingView settingView;

    private Account account;
    private Identity identity;
    
	/**
	 * Shared statically across instances; it is written and read only through setSharedInstance
	 * and getSharedInstance.
	 */
	private static MailContext shareContext;
    
    private TitleBar titleBar;
    private String accountUuid;
    private NotificationSetting notificationSettings;
    private CheckBox shockCheckBox;
    private CheckBox warningToneCheckBox;
    private Account targetAccount;
    /**
     * One drawable serves both checkboxes; the side it is drawn on shows the state.
     */
    private Drawable over;
    private Handler handler;
    // More free space than any device has, so the system clears every app's cache.
    private long storageNeeded = Long.MAX_VALUE;
    
    /**
     * Static accessor that reads a private field of the given instance, which must not be null;
     * the getters below follow the same pattern.
     */
    public static long getStorageNeeded(SettingActivity settingActivity) {
		return settingActivity.storageNeeded;
	}
    
    public static Context getAppContext() {
		return appContext;
	}
    
    public static Account getAccount(SettingActivity settingActivity) {
		return settingActivity.account;
	}
    
    public static Identity getIdentity(SettingActivity settingActivity) {
		return settingActivity.identity;
	}
    
    public static MailContext getSharedInstance() {
		return shareContext;
	}
    
    public static Handler getHandler(SettingActivity settingActivity) {
		return settingActivity.handler;
	}
    
    /**
     * Runs the private logOff on the given instance, so code outside this class can start a
     * logout.
     */
    public static void logOffFrom(SettingActivity setActivity) {
    	setActivity.logOff();
	}
    
    public static void setSharedInstance(MailContext mailContext) {
		shareContext = mailContext;
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        // Assigned here because the lookups below read appContext.
        appContext = this;

        // 获取用户的信息
        if(getIntent() != null) {
            accountUuid = getIntent().getStringExtra("mUuid");
            // Looked up from the "mUuid" extra and may be null when no account matches that id.
            targetAccount = Preferences.getPreferences(appContext).getAccount(accountUuid);
        }
        
        // Everything shown on this screen comes from the default account, not from the account
        // named in the intent.
        account = Preferences.getPreferences(appContext).getDefaultAccount();
        identity = account.getIdentity(0);
        
        notificationSettings = account.getNotificationSetting();

        over = appContext.getResources().getDrawable(R.drawable.setting_checkbox_button);
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the icon
        // would have zero size and would not appear.
        over.setBounds(0, 0, over.getMinimumWidth(), over.getMinimumHeight());
        
        // 设置界面的信息
        settingView = (SettingView) findViewById(R.id.setting);
        settingView.setUserInfo(appContext, account.getName(), identity.getSignature());
        shockCheckBox = (CheckBox)findViewById(R.id.setting_shock_ch);
        warningToneCheckBox = (CheckBox)findViewById(R.id.warning_tone_ch);
        //界面开启时根据配置文件获取选项信息
        warningToneCheckBox.setChecked(notificationSettings.shouldRing());
        shockCheckBox.setChecked(notificationSettings.shouldVibrate());
        //界面开启时根据配置文件动态设置选项图标
        if(notificationSettings.shouldVibrate()){
        	shockCheckBox.setCompoundDrawables(null,null,over,null);
        }else{
        	shockCheckBox.setCompoundDrawables(over, null, null, null);
        }
        if(notificationSettings.shouldRing()){
        	warningToneCheckBox.setCompoundDrawables(null,null,over,null);
        }else{
        	warningToneCheckBox.setCompoundDrawables(over,null,null,null);
        }
        
        // Listeners are attached only after the initial setChecked calls, so loading the saved
        // state does not fire onCheckedChanged and save again.
        shockCheckBox.setOnCheckedChangeListener(this);
        warningToneCheckBox.setOnCheckedChangeListener(this);
        handler = new Handler();
        
        //配置标题栏
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_only_return);
        setupTitleBar(titleBar.getCustomView());
        
        // 设置监听事件
        View settingNickNamedLayout = findViewById(R.id.nick_name_layout);
        settingNickNamedLayout.setOnClickListener(this);
        View settingSignLayout = findViewById(R.id.sign_name_layout);
        settingSignLayout.setOnClickListener(this);
        View settingPassModifyLayout = findViewById(R.id.pass_modify_layout);
        settingPassModifyLayout.setOnClickListener(this);
        findViewById(R.id.account_title_gl_layout).setOnClickListener(this);
        findViewById(R.id.refresh_version_layout).setOnClickListener(this);
        findViewById(R.id.user_feedback_layout).setOnClickListener(this);
        findViewById(R.id.setting_logoff_btn).setOnClickListener(this);
    }
    
    private void setupTitleBar(View view) {
        Button returnButton = (Button)view.findViewById(R.id.return_button);
        TextView titleText = (TextView)view.findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.nav_title_setting));
        returnButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // Closes whatever DialogUtil is showing, so no dialog stays up over a paused screen.
        DialogUtil.dismiss();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clearing the field only when it still refers to this instance stops an older instance
        // being destroyed from wiping a newer one's context.
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }
    
    
    /**
     * freeStorageAndNotify is not in the public PackageManager API, so it is called through
     * reflection; asked for storageNeeded bytes, the system trims caches and reports to
     * FreeStorageCallback. Any reflection failure is only printed, and the action then does
     * nothing.
     */
    private void freeStorageSpace(){
    	PackageManager pm = appContext.getPackageManager(); // 得到PackageManager对象
    	try {
    		Method mFreeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
    		mFreeStorageAndNotify.invoke(pm, storageNeeded, new FreeStorageCallback(this));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }


    @Override
    public void onClick(View v) {
        // One dispatcher for the screen's rows, the title bar's return button and the dialog
        // button dialog_btn_1.
        switch(v.getId()) {
        case R.id.return_button:
            // Opens the main inbox before finishing, so the user lands back on the mail list.
            returnToMain();
            finish();
            break;
            
        case R.id.dialog_btn_1: // 清理存储空间
            DialogUtil.dismiss();
            freeStorageSpace();
            break;
            
        case R.id.nick_name_layout:
        	DialogUtil.showInputDialog(appContext, getString(R.string.setting_nick_name_two));
        	// The listener is registered after the dialog is shown; NickNameCallback receives this
        	// activity to act on the entered text.
        	DialogUtil.setInputListener(new NickNameCallback(this));
            break;
        
        case R.id.sign_name_layout:
        	//设置邮件签名
        	DialogUtil.showInputDialog(appContext, getString(R.string.setting_sige_name_two));
        	DialogUtil.setInputListener(new SignNameCallback(this));
            break;
        	
        case  R.id.pass_modify_layout:
        	MobclickAgent.onEvent(SettingActivity.this, "58", "设置里点击重置密码");//数据采集
        	// RegisterActivity is also used for password reset; from here it receives
        	// modify_pass_orig set to 1.
        	Intent intent=new Intent(this,RegisterActivity.class);
        	intent.putExtra("modify_pass_orig", 1);
 			startActivity(intent);
 			break;
        
        
        case R.id.account_title_gl_layout: //这里会进入一个 SettingCollectionActivity，也就是帐号的管理界面 
        	SettingCollectionActivity.launch(appContext, account.getUuid());
        	break;
        
        	
        case R.id.refresh_version_layout:
        	String type = AppUtil.getNetworkType(appContext);
        	// On Wi-Fi the update check starts at once; on any other network type the user is
        	// asked first, and UpdateConfirmListener carries on from there.
        	if(type=="wifi"){
        		UpdateChecker versionUtil=new UpdateChecker(appContext,handler,true);
    			versionUtil.checkVersion();
        	}else {
		String mess="当前网络为2G/3G网，是否继续更新？";
		String conf=getResources().getString(R.string.setting_btn_confirm);
		String canc=getResources().getString(R.string.setting_btn_cancel);
		DialogUtil.showConfirmDialog(appContext, mess, conf, canc,
				new UpdateConfirmListener(this), null, false);
        	}
            break;
            
        case R.id.user_feedback_layout: // 用户反馈功能，跳转到MessageCompose
            SendMailActivity.startFeedback(appContext);
            break;

        case R.id.setting_logoff_btn: // 退出登录
        	MobclickAgent.onEvent(SettingActivity.this, "59", "点击退出");//数据采集
        	String message="确认退出登录吗？";
        	String confirm=getResources().getString(R.string.setting_btn_confirm);
        	String cancel=getResources().getString(R.string.setting_btn_cancel);
        	// Logout runs only after the user confirms, through LogoffConfirmListener, which
        	// receives this activity.
        	DialogUtil.showConfirmDialog(appContext, message, confirm, cancel, new LogoffConfirmListener(this), null,false);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * The order matters: the login intent is built and flagged from the current contact-sync
     * status first, then accounts, user info and sync state are wiped, and only then is the login
     * screen started and this task closed.
     */
    private void logOff(){
    	// 退出登录的操作
    	ContactSyncUtil contactSyncUtil = ContactSyncUtil.getInstance();
    	int pimStatus=contactSyncUtil.getSyncStatus(getApplicationContext());
    	
    	Intent logIntent = new Intent(getApplicationContext(), LoginAcivity.class);
    	// 状态为1或3时需要取消通讯录同步
    	if(pimStatus==3||pimStatus==1){
    		ContactSyncUtil.getInstance().cancelSync(appContext);
    		logIntent.putExtra("isLogOff", true);
    	} else if (pimStatus == 0 || pimStatus == 2){
    		logIntent.putExtra("isLogOff", true);
    	}
    	
    	//登陆信息清空 
    	Preferences.getPreferences(appContext).clearAccounts();
    	// 用户信息清空
    	AppUtil.clearUserInfo(appContext);
    	// The global logged-in flag is reset so that other code sees the user as logged out.
    	AppInfo.loggedIn = false;
    	
    	// 同步信息清空
		SyncManager.getInstance(appContext);
    	SyncManager.reset();
    	ContactSyncUtil.getInstance().clearSyncInfo(appContext);
    	DialogUtil.dismiss();
    	// Stores is_init as false in the contact-sync preferences.
    	ContactSyncUtil.savePreference(appContext, "is_init", false);
    	// 返回登陆界面
    	appContext.startActivity(logIntent);
    	this.finish();
    	// finishAffinity also closes the activities below this one in the task that share its
    	// affinity, so back from the login screen cannot return into the logged-out screens.
    	finishAffinity();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	switch (buttonView.getId()) {
		case R.id.setting_shock_ch:
			// The box already holds isChecked, so this call does not fire the listener again.
			shockCheckBox.setChecked(isChecked);
			if(isChecked==true){
				shockCheckBox.setCompoundDrawables(null,null,over,null);
			}else {
				shockCheckBox.setCompoundDrawables(over,null,null,null);
			}
			notificationSettings.setVibrate(isChecked);
			break;
		case R.id.warning_tone_ch:
			warningToneCheckBox.setChecked(isChecked);
			if(isChecked==true){
				warningToneCheckBox.setCompoundDrawables(null,null,over,null);
			} else {
				warningToneCheckBox.setCompoundDrawables(over,null,null,null);
			}
			notificationSettings.setRing(isChecked);
			break;
		default:
			break;
		}
    	// Saved after every toggle, so a change takes effect with no save step.
    	account.save(Preferences.getPreferences(appContext));
    }
    
    @Override
    public void onBackPressed(){
        returnToMain();
    	finish();
    }
    
    /**
     * Builds a LocalSearch limited to the default account's inbox folder and passes it to
     * MainActivity as the "search" extra; no_threading is false, so threading stays on.
     */
    public void returnToMain(){
    	Intent returnIntent = new Intent(this, MainActivity.class);
        LocalSearch search = new LocalSearch(account.getInboxFolderName());
        search.addAllowedFolder(account.getInboxFolderName());
        search.addAccountUuid(account.getUuid());
        returnIntent.putExtra("search", search);
        returnIntent.putExtra("no_threading", false);
        startActivity(returnIntent);
    }
}
