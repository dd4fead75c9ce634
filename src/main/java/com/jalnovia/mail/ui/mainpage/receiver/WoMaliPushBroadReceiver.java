/*
 * Receives messages from the push service and sorts them by content. Missed-call pushes go to
 * PushFlags.handleCallPush, mail pushes queue a background inbox sync for every stored account,
 * and anything else goes to PushFlags.dispatchPush. Mail syncing is gated by app preferences: the
 * "isOpen" switch and, when "pushMute" is on, the time window checked by isInQuietHours.
 * isInnerAccount resolves the pushed address, possibly rewriting it, before the push-mail map and
 * red-dot preference are updated. onRegistered stores the client id and binds the current mail
 * address.
 */
package com.jalnovia.mail.ui.mainpage.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.IPPushManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Folder;
import com.wo.android.push.PushBaseReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WoMaliPushBroadReceiver extends PushBaseReceiver {
	private String TAG = "WomailPushBroadReceiver";
	/**
	 * While this is true, the diagnostic Toasts in onMessageReceived are skipped and only log
	 * lines are written.
	 */
	private boolean silent = true;
	private SharedPreferences prefs;

	@Override
	public void onMessageReceived(Context context, Bundle message) {
		String titile_text = message.getString("title"); // 标题
		
		Log.e(TAG, "zzz---message is i " + message);
		Log.d("Test", message+"message");
		NetworkUtils.log(true, "WoMaliPushBroadReceiver onMessageReceived info="+titile_text);
		// The title is compared with a fixed missed-call title; such pushes skip the content and
		// "extras" reads below.
		if ("漏话通知".equalsIgnoreCase(titile_text)) {
			PushFlags.handleCallPush(context, message);
		}else{
			String content = message.getString("content");
			Bundle bundle = message.getBundle("extras");
			String accountName = bundle.getString("accountName");
			Log.e(TAG, "zzz---accountName is "+accountName);
			// A content prefix of "//UID:" marks a new-mail push; content and extras must be
			// non-null here because both are dereferenced.
			if (content.startsWith("//UID:")) {
				Log.d("Test","mail push");
			WoMailApplication.getInstance().openAccountDatabase("common");
			if (WoMailApplication.getInstance() == null) {
				Log.e(TAG, "zzz-应用生命周期终止");
				if (!silent) {
					Toast.makeText(context, "zzz-应用生命周期终止",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				boolean pushIsOpen = WoMailApplication.getAppPreferences().getBoolean(
						"isOpen", true);
				boolean isMotevoice = WoMailApplication.getAppPreferences().getBoolean("pushMute",false);
				// The fixed mail domain is appended to the pushed account name, and a StringBuffer
				// is used so that isInnerAccount can rewrite the address in place for renamed
				// accounts.
				StringBuffer pushEmail = new StringBuffer(accountName+"@wo.cn");//推送邮箱
				boolean pushIsInner = isInnerAccount(pushEmail);
				Log.e(TAG,"zzz-接收到邮件推送，开始获取邮件 pushIsInner "+pushIsInner);
				Map<String, Integer> mailMap = WoMailApplication.getInstance()
						.getPushMailMap();
				Log.e(TAG,"zzz-接收到邮件推送，开始获取邮件 pushIsOpen "+pushIsOpen);
				if (pushIsOpen) {
					Log.e("", "zzz...推送开启"+isInQuietHours()+" mote="+isMotevoice);
					// With mute off, syncing always runs; with mute on, it runs only when
					// isInQuietHours returns true.
					if ((isMotevoice&&isInQuietHours())||(!isMotevoice)) {
						Log.e("", "zzz...推送");
					if (!silent) {
						Toast.makeText(context, "zzz-接收到邮件推送，开始获取邮件",
								Toast.LENGTH_SHORT).show();
					}
					final MessagingController controller = MessagingController
							.getInstance(WoMailApplication.getInstance());
					if (!silent) {
						Toast.makeText(
								context,
								"zzz-推送=是否是用户模式："
										+ WoMailApplication.getInstance().hasCurrentAccount(),
								Toast.LENGTH_SHORT).show();
					}
					List<MailAccount> accouts=MailAccountService.getInstance().getAccountList();
					if (!silent) {
						Toast.makeText(context, "zzz-推送账户数："+accouts,
								Toast.LENGTH_SHORT).show();
					}
					if (accouts!=null) {
						for (MailAccount mmailAccount: accouts) {
							Account account= MailAccountService.getInstance().getAccountByUuid(mmailAccount.getUuid());
							Log.e(TAG, "zzz-推送："+account.getEmail());
							if (!silent) {
								Toast.makeText(context, "zzz-推送："+account.getEmail(), Toast.LENGTH_SHORT).show();
							}
							// Every stored account's inbox is queued for sync, not just the pushed
							// one.
							synchronizeMailbox(context,account,account.getInboxFolderName(),null,null,controller);
							Log.e("Test", "zzz-"+pushEmail+" push");
							String currentMail = MailAccountService.getInstance()
									.getCurrentMail();
							Log.e("Test", "zzz-"+currentMail+" account");
							Log.e("Test", "zzz-"+pushIsInner+" pushIsInner");
							// The marker is set when the resolved push address belongs to a stored
							// account other than the current one; pushEmail is the same in every
							// iteration, so the put repeats with the same key, and the map is
							// written back once after the loop.
							if (pushIsInner&&!pushEmail.toString().equals(currentMail)) {
								mailMap.put(pushEmail.toString(), 1);
								//小红点
								WoMailApplication.getAppPreferences().edit().putBoolean("pushMailRedPoint", true).apply();
							}
							Log.d("Test",""+WoMailApplication.getAppPreferences().getBoolean("pushMailRedPoint", false)+"receiver");
						}
						WoMailApplication.getInstance().setPushMailMap(mailMap);
						Log.d("Test",mailMap.toString()+"receiver map");
					}
					}
				}
			}
		} else {
			Log.e("Test","zzz-二级页面push");
			PushFlags.dispatchPush(context, message);
		}
	}
	}
	
	public void synchronizeMailbox(final Context mContext,final Account account, final String folder,
            final MessagingListener listener, final Folder sendOnComplete,MessagingController mMessagingController) {
        // Queues a MailboxSyncTask on the controller's background queue under the name
        // "synchronizeMailbox" and returns at once; the task receives this receiver, the context
        // and the sync arguments.
        mMessagingController.putBackground("synchronizeMailbox", listener, new MailboxSyncTask(this,account,mMessagingController,folder,listener,sendOnComplete,mContext));
    }

	
	/**
	 * Returns true at once when the address equals a stored account's mail. Otherwise, the part
	 * before "@" is looked up as a preference key. A non-empty value marks the account as renamed,
	 * makes the method return true, and replaces the buffer's whole content with that value plus
	 * the fixed domain, which the caller then uses as the map key.
	 */
	private boolean isInnerAccount(StringBuffer pushEmail){
		NetworkUtils.log(true, "zzz isInner pushEmail="+pushEmail.toString());
		boolean pushIsInner = false;
		List<MailAccount> userAccounts=MailAccountService.getInstance().getAccountList();
		if (userAccounts!=null) {
			for (MailAccount account	 : userAccounts) {
				if (pushEmail.toString().equals(account.getMail())) {
					return true;
				}
			}
		}
		//检查改名
		NetworkUtils.log(true, "zzz getSharedPreferences() pushEmail="+pushEmail.toString().split("@")[0]);
		NetworkUtils.log(true, "zzz getSharedPreferences() rename="+WoMailApplication.getAppPreferences().getString(pushEmail.toString().split("@")[0], ""));
		if (!WoMailApplication.getAppPreferences().getString(pushEmail.toString().split("@")[0], "").equals("")) {
			pushIsInner = true;
			pushEmail.replace(0, pushEmail.length(),WoMailApplication.getAppPreferences().getString(pushEmail.toString().split("@")[0], "") + "@wo.cn");
		}
		
	        
		return pushIsInner;
	}
	
	/**
	 * The clock is read as an HHmm integer, so 09:30 becomes 930, and compared with "actionTime"
	 * (default 2200) and "endTime" (default 800). When start is less than end, true means outside
	 * start to end inclusive. When start is 12 or more and not below end, true means end ≤ now ≤
	 * start, so with the defaults 1200 gives true and 2300 gives false. A start below 12 uses
	 * strict bounds instead.
	 */
	private boolean isInQuietHours(){
		boolean falg=false;
		int startTime=WoMailApplication.getAppPreferences().getInt("actionTime", 2200);
		int endTime=WoMailApplication.getAppPreferences().getInt("endTime", 800);
		SimpleDateFormat formatter = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE); 
		formatter.applyPattern( "HHmm"); 
		String time=formatter.format(new Date());
		Integer currentTime=Integer.valueOf(time);
		if (startTime<endTime) {
			if (currentTime>=startTime&&currentTime<=endTime) {
				falg=false;
			}else{
				falg=true;
			}
		}else{
			if (startTime<12) {
				if (currentTime>endTime&&currentTime<startTime) {
					falg=true;
				}
			}else{
				if (currentTime<=startTime&&currentTime>=endTime) {
					falg=true;
				}
			}
		}
		return falg;
	}
	
	@Override
	public void onRegistered(Context context, String cid) {
		if (!TextUtils.isEmpty(cid)) {
			prefs = WoMailApplication.getAppPreferences();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("clientId", cid);
			Log.e("", "zzz---registered client id is " + cid);
			// commit writes the client id synchronously, before the bind step runs.
			editor.commit();
		}
		// This step runs whether or not a new cid arrived; it needs a current mail address and
		// ServerHosts.enableCache to be set.
		if (WoMailApplication.getAppPreferences().getString("clientId", "null") != null
				&& WoMailApplication.getInstance().getCurrentMailAddress() != null
				&& ServerHosts.enableCache) {
			IPPushManager.getInstance().bindPhone(
					WoMailApplication.getInstance().getCurrentMailAddress());
		}
	}
	
    /**
     * Called when the notification is shown.
     */
    @Override
    public void onNotificationShowed(Context context, int notifyId, Bundle message) {
        Log.e(TAG, String.format("onNotificationShowed(%d, %s)", notifyId, message));
    }
    
    /**
     * Called when the notification is clicked.
     */
    @Override
    public void onNotificationClicked(Context context, int notifyId, Bundle message) {
        Log.e(TAG, String.format("onNotificationClicked(%d, %s)", notifyId, message));
    }
    
    /**
     * Called when the notification is cancelled.
     */
    @Override
    public void onNotificationCanceled(Context context, int notifyId, Bundle message) {
        Log.e(TAG, String.format("onNotificationCanceled(%d, %s)", notifyId, message));
    }
}
