/*
 * Coordinates the missed-call feature for mail accounts. It initialises the missed-call SDK with a
 * number derived from an account, asks the SDK for order status, and turns the stored status into
 * the visibility of a red-point ImageView plus preference flags. State is shared through default
 * preferences keyed by account id plus suffixes such as MissedCallStatus, isShowMissedRedPoint and
 * missedCallSecondDialog. The SDK callbacks in this package write the status there and call back
 * into updateMissedCallStatus. A typical flow is checkAndOrderMissedCall, then a query callback,
 * then updateMissedCallStatus, while showSecondDialogIfNeeded decides on the one-time second guide
 * dialog.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.ArrayList;
import java.util.List;

public class MissedCallManager {
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static MissedCallManager instance;

	public static MissedCallManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new MissedCallManager();
			return instance;
		}
	}

	/**
	 * 初始化SDK
	 * 
	 * @param targetContext
	 * @param mdn
	 */
	public void initMissedCallSdk(Context targetContext, String mdn) {

		// An empty number skips both the SDK init and the title colour.
		if (!TextUtils.isEmpty(mdn)) {
			try {
				MissedCallSDK.init(targetContext, "YOUR_APP_ID",
						"YOUR_APP_SECRET", mdn, ServerUrls.unusedUrl);
			} catch (Exception e) {
				// When init throws, the permission warning toast appears only the first time,
				// tracked by the showNote preference. The title colour is still set afterwards.
				if (!WoMailApplication.getDefaultPreferences().getBoolean(
						"showNote", false)) {
					Toast.makeText(targetContext, "未允许获取读取联系人权限,可能导致某些功能不能正常使用",
							Toast.LENGTH_LONG).show();
					WoMailApplication.getDefaultPreferences().edit()
							.putBoolean("showNote", true).commit();
				}
				e.printStackTrace();
			}
			MissedCallSDK.setViewTitleBackgroundColor("#f8f8f8");
		}

	}

	/**
	 * 使用当前用户初始化
	 * 
	 * @param targetContext
	 */
	public void initWithCurrentUser(Context targetContext) {
		// Passes the application's account id straight through as the number, without stripping
		// any @ part as initWithCurrentAccount does.
		String moblie = WoMailApplication.getInstance().getAccountId();
		if (!TextUtils.isEmpty(moblie)) {
			initMissedCallSdk(targetContext, moblie);
		}

	}

	/**
	 * 使用当前账号初始化
	 * 
	 * @param targetContext
	 */
	public void initWithCurrentAccount(Context targetContext) {
		String account = MailAccountService.getInstance().getCurrentWoMail();
		if (!TextUtils.isEmpty(account)) {
			// Takes the text before @, so "123@host" initialises with "123".
			String moblie = account.substring(0, account.indexOf("@"));
			if (!TextUtils.isEmpty(moblie)) {
				initMissedCallSdk(targetContext, moblie);
			}
		}
	}

	/**
	 * 使用指定号码初始化
	 * 
	 * @param targetContext
	 * @param mdn
	 */
	public void initWithMdn(Context targetContext, String mdn) {
		if (!TextUtils.isEmpty(mdn)) {
			initMissedCallSdk(targetContext, mdn);
		}

	}

	/**
	 * 清除漏话通知 (the missed-call notification, id 2 as PushFlags posts it)
	 */
	public void clearMissedCallNotify(Context targetContext) {
		NotificationManager manager = (NotificationManager) targetContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(2);
		}
	}

	/**
	 * 刷新漏话数：asks the main screen (event 28165) to re-read the unread missed calls.
	 */
	public void refreshMissedCall(Context targetContext) {
		ActivityStateRegistry.handlerRegistry.post(28165, 0);
	}

	/**
	 * 查询漏话提醒信息
	 * 
	 * @param targetContext
	 */
	public void queryRemindInfo(Context targetContext) {
		MissedCallSDK.queryRemindInfo(new MissedCallRemindCallback(this,
				targetContext));
	}

	/**
	 * 根据号码查询联系人名称
	 * 
	 * @param phoneNum
	 * @param targetContext
	 * @return
	 */
	public String queryContactName(String phoneNum, Context targetContext) {

		// 查询联系人数据
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
				+ phoneNum);
		// The phone-filter lookup can match several contacts. Only the first row's display name is
		// returned, or null when nothing matches.
		Cursor cursor = targetContext.getContentResolver().query(uri,
				new String[] { android.provider.ContactsContract.Data.DISPLAY_NAME },
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} finally {
			// The cursor is closed in finally, even when the name is returned from inside the try.
			cursor.close();
		}
		return null;
	}
	/**
	 * 满足条件时查询订购状态并弹出二次引导框
	 * @param missedCallStatus
	 * @param targetContext
	 */
	public void showSecondDialogIfNeeded(
			ImageView missedCallStatus, Context targetContext) {
		String accountId = MailAccountService.getInstance().getCurrentWoMail();
		// Without a current mail account there is nothing to query and no flag is touched.
		if (TextUtils.isEmpty(accountId)) {
			return;
		}

		// 只弹一次
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				accountId + "MissedSecondDialogShow", false)) {
			return;
		}

		// Proceeds only once missedCallExitApp has been set. The flag is cleared at the end, so
		// each setting allows one check.
		if (!WoMailApplication.getDefaultPreferences().getBoolean(
				"missedCallExitApp", false)) {
			return;
		}
		// missedCallSecondDialog is set by hideRedPoint and cleared by showSecondGuideDialog and
		// updateRedPointAndListState. Only when it is set are the numbers not yet at status 12
		// queried, and MissedCallOrderCallback opens the dialog for a status of 0.
		if (WoMailApplication.getDefaultPreferences().getBoolean(accountId+"missedCallSecondDialog", false)) {
			if (getMissedCallMdnList() != null && getMissedCallMdnList().size() > 0) {
				MissedCallSDK.canOrder(getMissedCallMdnList(),
						new MissedCallOrderCallback(this, missedCallStatus,
								targetContext, accountId));
			}
		}
		// Cleared on every path past the first two returns, whether or not a query was sent.
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("missedCallExitApp", false).commit();
	}
	
	
	/**
	 * 根据保存的MissedCallStatus更新红点和列表状态
	 */
	public void updateMissedCallStatus(ImageView missedCallStatus, Context targetContext) {
		String accountId = MailAccountService.getInstance().getCurrentWoMail();
		if (TextUtils.isEmpty(accountId)) {
			// With no current account the red point is hidden and both list flags are cleared.
			updateRedPointAndListState(accountId, false, false, false, missedCallStatus);
			return;
		}

		String status = WoMailApplication.getDefaultPreferences().getString(
				accountId + "MissedCallStatus", null);
		// Without a stored status the view and flags are left unchanged.
		if (TextUtils.isEmpty(status)) {
			return;
		}
		// Status 0 shows the guide red point (if isShowMissedRedPoint is set) and sets both list
		// flags. Status 12 only sets isMissedCallListShow, and 10, 11 or any other value hides
		// everything. For example, a stored "12" hides the red point and enables the list entry.
		switch (Integer.valueOf(status)) {
		case 0:
			updateRedPointAndListState(accountId, true, true, true, missedCallStatus);
			break;
		case 10:
			updateRedPointAndListState(accountId, false, false, false, missedCallStatus);
			break;
		case 11:
			updateRedPointAndListState(accountId, false, false, false, missedCallStatus);
			break;
		case 12:
			updateRedPointAndListState(accountId, false, true, false, missedCallStatus);
			break;
		default:
			updateRedPointAndListState(accountId, false, false, false, missedCallStatus);
			break;
		}

	}
	
	/**
	 * 第二次引导框 
	 */
	public void showSecondGuideDialog(Context context, final String accountId) {
		StatisticsHelper.recordSimpleEvent(context, "MissCallGuide",
				"二次引导展示");
		// Marks the dialog as shown before inflating it, so showSecondDialogIfNeeded will not
		// offer it again for this account.
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean(accountId + "MissedSecondDialogShow", true)
				.commit();
		View guideMissCallView = View.inflate(context,
				R.layout.missed_second_dialog, null);
		final Dialog mGuideDialog = ListDialogUtils.createDialog(context, guideMissCallView);
		mGuideDialog.show();
		ImageView openMissCall = (ImageView) mGuideDialog
				.findViewById(R.id.missed_second_dialog_open);
		ImageView closeMissCall = (ImageView) mGuideDialog
				.findViewById(R.id.missed_second_dialog_close);
		openMissCall.setOnClickListener(new MissedCallGuideOpenListener(this,
				mGuideDialog, accountId, context));

		closeMissCall.setOnClickListener(new DialogCancelListener(this,
				mGuideDialog));

		// Clears the request flag that hideRedPoint sets, so the dialog needs a new request before
		// the next check.
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean(accountId + "missedCallSecondDialog", false)
				.commit();
	}
	
	/**
	 * 更新漏话提醒精灵和进入漏话列表状态
	 * @param accountId
	 * @param guideButtonVisible
	 * @param enterButtonVisible
	 * @param topEnterMissCallVisible
	 */
	public void updateRedPointAndListState(String accountId,
			boolean guideButtonVisible, boolean enterButtonVisible,
			boolean topEnterMissCallVisible, ImageView missCallStatus) {
		// The red point appears only if the account's isShowMissedRedPoint flag is true. Showing
		// it resets missedCallSecondDialog.
		if (guideButtonVisible) {
			if (WoMailApplication.getDefaultPreferences().getBoolean(
					accountId + "isShowMissedRedPoint", false)) {
				missCallStatus.setVisibility(View.VISIBLE);
				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean(accountId + "missedCallSecondDialog", false)
						.commit();
			}
		} else {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMissedCallListRedPointShow", false).commit();
			// Any false guide value hides the view with GONE, so it takes no layout space.
			missCallStatus.setVisibility(View.GONE);
		}
		// The other two booleans are written directly into the preference flags
		// isMissedCallListShow and isMissedCallListRedPointShow.
		if (enterButtonVisible) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMissedCallListShow", true).commit();
		} else {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMissedCallListShow", false).commit();
		}
		if (topEnterMissCallVisible) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMissedCallListRedPointShow", true).commit();
		} else {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMissedCallListRedPointShow", false).commit();
		}

	}

	/**
	 * 隐藏漏话提醒精灵
	 */
	public void hideRedPoint(ImageView missCallStatus) {
		String accountId = MailAccountService.getInstance().getCurrentWoMail();
		// A null view stores nothing. Otherwise it sets missedCallSecondDialog, which
		// showSecondDialogIfNeeded later requires, and turns off the account's red point when the
		// id is not empty.
		if (missCallStatus != null) {
			missCallStatus.setVisibility(View.GONE);
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean(accountId + "missedCallSecondDialog", true)
					.commit();
			if (!(TextUtils.isEmpty(accountId))) {
				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean(accountId + "isShowMissedRedPoint", false)
						.commit();
			}
		}
	}

	/**
	 * 检查当前账户的漏话订购状态
	 * 
	 * @param missedCallStatus
	 * @param targetContext
	 */
	public void checkAndOrderMissedCall(ImageView missedCallStatus,
			Context targetContext) {

		// Reads getCurrentMail here, while the other methods use getCurrentWoMail.
		String account = MailAccountService.getInstance().getCurrentMail();
		if (TextUtils.isEmpty(account)) {
			return;
		}
		// Only a non-proxy account with its AddAccount flag set gets a single-account query, and
		// MissedCallQueryCallback then clears that flag. Every other case falls through to the
		// batch query.
		if (MailAccountService.getInstance().isWoMailNonProxy(account)) {
			// 新添加的账户,调用接口查询订购状态
			if (WoMailApplication.getDefaultPreferences().getBoolean(
					account + "AddAccount", false)) {
				orderMissedCall(account, missedCallStatus, targetContext);
			} else {
				queryAllMissedCall(missedCallStatus, targetContext);
			}
		} else {
			queryAllMissedCall(missedCallStatus, targetContext);
		}

	}

	/**
	 * token过期时重新查询所有账号的状态,否则更新当前账号的状态
	 */
	public void queryWhenTokenExpired(ImageView missedCallStatus,
			Context targetContext) {
		// MissedCallBatchQueryCallback clears the expired flag after any successful batch reply.
		// This re-query passes false, so it does not set QueryAllMissedCallWhenUpdate.
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"isQueryMissedCallTokenExpired", false)) {
			queryOrderStatus(getMissedCallMdnList(), missedCallStatus, false,
					targetContext);
		} else {
			updateMissedCallStatus(missedCallStatus, targetContext);
		}
	}

	/**
	 * 查询所有的账号的状态
	 * 
	 * @param missedCallStatus
	 * @param targetContext
	 */
	public void queryAllMissedCall(ImageView missedCallStatus,
			Context targetContext) {
		// After one full batch has succeeded, later calls only re-query on token expiry or redraw
		// from stored status. Before that, a full batch is sent with updateAllAccount true.
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"QueryAllMissedCallWhenUpdate", false)) {
			queryWhenTokenExpired(missedCallStatus, targetContext);
		} else {
			queryOrderStatus(getMissedCallMdnList(), missedCallStatus, true,
					targetContext);
		}
	}

	/**
	 * 判断漏话状态是否为12
	 * 
	 * @return
	 */
	public boolean isMissedCallEnabled(String account) {
		if (TextUtils.isEmpty(account)) {
			return false;
		}
		String status = WoMailApplication.getDefaultPreferences().getString(
				account + "MissedCallStatus", null);
		// Only the exact string "12" counts. The key is the account plus MissedCallStatus, the
		// same form the query callbacks write.
		return !TextUtils.isEmpty(status) && "12".equals(status);
	}

	/**
	 * 是否订购过漏话
	 * 
	 * @param account
	 * @param missedCallStatus
	 * @param targetContext
	 */
	public void orderMissedCall(String account, ImageView missedCallStatus,
			Context targetContext) {
		// Initialises the SDK with the application's account id before the single-number canOrder
		// call, which takes no number list. The reply is then stored under the given account.
		MissedCallManager.getInstance().initWithCurrentUser(
				WoMailApplication.getInstance());
		MissedCallSDK.canOrder(new MissedCallQueryCallback(this,
				missedCallStatus, targetContext, account));
	}

	/**
	 * 查询所有的漏话
	 * 
	 * @param mdnList
	 * @param missedCallStatus
	 * @param updateAllAccount
	 * @param targetContext
	 */
	public void queryOrderStatus(List<String> mdnList,
			ImageView missedCallStatus, boolean updateAllAccount,
			Context targetContext) {
		// An empty or null list sends nothing, so no callback runs and the stored state stays as
		// it is.
		if (mdnList != null && mdnList.size() > 0) {
			MissedCallSDK.canOrder(mdnList, new MissedCallBatchQueryCallback(
					this, missedCallStatus, targetContext, updateAllAccount));
		}
	}

	/**
	 * 获取需要查询漏话状态的号码
	 * 
	 * @return
	 */
	public List<String> getMissedCallMdnList() {
		List<String> list = new ArrayList<String>();
		// 获取账户list
		List<MailAccount> mailList = MailAccountService.getInstance()
				.getAccountList();
		if (mailList != null) {
			for (MailAccount item : mailList) {
				// Collects the number part before @ of each non-proxy account whose stored status
				// is not 12, so already enabled accounts are not queried again. For example, "1@h"
				// at status 12 and "2@h" at status 0 give ["2"].
				if (MailAccountService.getInstance().isWoMailNonProxy(
						item.getMail())) {
					if (!isMissedCallEnabled(item.getMail())) {
						list.add(item.getMail().substring(0,
								item.getMail().indexOf("@")));
					}
				}
			}
		}
		return list;
	}
}
