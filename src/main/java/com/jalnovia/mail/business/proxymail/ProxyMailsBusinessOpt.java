/*
 * Handles the response listing collected POP mailboxes for a main account. With res_code "0", it
 * decrypts the phone number from the task's UserPhoneNum payload and turns it into the main
 * address. It then merges the returned mailboxes into the stored collection list (syncAccounts)
 * and afterwards adds each non-Gmail mailbox as an account (loginCollectAccounts). Other res_codes
 * report 3, a result of another type reports 0 and the string path reports 2, each through
 * ActivityStateRegistry's dispatcher; super is called on every branch.
 */
package com.jalnovia.mail.business.proxymail;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.collect.MailCloolectionAccountsResponse;
import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyMailsBusinessOpt extends SerializableHandler {
	private static ProxyMailsBusinessOpt instance;
	private static final String TAG=ProxyMailsBusinessOpt.class.getSimpleName();

	@Override
	public int getId() {
		return 24585;
	}

	@Override
	public void handleObject(Object result, TaskInfo ti) {
		if(result instanceof MailCloolectionAccountsResponse){
			
			MailCloolectionAccountsResponse collectionResponse=(MailCloolectionAccountsResponse)result;
			String res_code=collectionResponse.getRes_code();
			if("0".equals(res_code)){
				List<MailCollectAccount> mails=collectionResponse.getPopmail();

				for (int i = 0; mails != null && i < mails.size(); i++) {
					NetworkUtils.logDebug(true,
							"GetProxyMailsBusinessOpt hanldeSucceedResuilt mails.get("
									+ i + ").getPopUser()="
									+ mails.get(i).getPopUser());
				}

				// Without a payload there is no main address to merge into, so nothing is synced
				// or added and no status is reported.
				if (ti != null && ti.getPayload() != null) {// 申请代收邮箱列表传递来的请求参数(手机号码)
					UserPhoneNum userPhoneNum = (UserPhoneNum) ti.getPayload();
					String mainWoMailPhone = userPhoneNum.getPhoneNum();
					mainWoMailPhone = CryptoUtil.decrypt(
							"aiwmMobile", mainWoMailPhone);
					String woEmailAddr = MailAccountService.getInstance()
							.toWoAddress(mainWoMailPhone);
					syncAccounts(mails,woEmailAddr);
					loginCollectAccounts(mails);
				} else{
					Log.e(TAG,
							"hanldeSucceedResuilt the main womail's phone is err....."
									+ ti);
				}
				
			}
			else {
				reportStatus(3);
				Log.e(TAG,"the response error code is :"+res_code);
			}
			
		} else {
			reportStatus(0);
		}
		super.handleObject(result, ti);
	}

	private void loginCollectAccounts(List<MailCollectAccount> mails) {

		// 代收的邮箱
		List<MailCollectAccount> lcas = null;
		if (mails != null) {
			lcas = mails;
		} else {
			lcas = new ArrayList<MailCollectAccount>();
		}

		for (MailCollectAccount mail : lcas) {

			try {
				NetworkUtils.logDebug(true,
						"GetProxyMailsBusinessOpt actionMainMailList2 mail.getPopUser()="
								+ mail.getPopUser());
				if (!mail.getPopUser().contains("@gmail.com")) {
					MailAccountService.getInstance().addAccount(mail.getPopUser(),
							mail.getPopPassword(), true, true, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "the collect mail:" + mail
						+ ",login open error:" + e.toString());
			}
		}
		
	}

	/**
	 * 将代收的邮箱合并到已有的代收的邮箱中去。
	 * 
	 * @param mails
	 * @param woEmailAddr
	 */
	private void syncAccounts(List<MailCollectAccount> mails,String woEmailAddr) {
		List<MailCollectAccount> lcas = null;
		if (mails != null) {
			lcas = mails;
		} else {
			lcas = new ArrayList<MailCollectAccount>();
		}

		// Load, merge and save all run under MailAccountService's shared lock, so another block
		// synchronized on it cannot interleave its own load and save.
		synchronized (MailAccountService.getInstance().lock) {
			// 已有的代收邮箱
			List<MailAccount> oldCollectionAccounts = MailAccountService
					.getInstance().loadCollectionAccounts(woEmailAddr);
			Log.e(TAG, "1. lam is;" + oldCollectionAccounts);

			// A missing stored list becomes empty so new mailboxes can still be appended and
			// saved.
			if (oldCollectionAccounts == null) {
				oldCollectionAccounts = new ArrayList<MailAccount>();
			}

			// 分类已有的邮箱mail为把主号和被代收号
			Map<String, MailAccount> collectAccountMap = new HashMap<String, MailAccount>();
			Map<String, MailAccount> mainAccountMap = new HashMap<String, MailAccount>();
			// Status 1 entries go to the main map and every other status to the collect map; an
			// address stored twice keeps only its last entry in the map.
			for (MailAccount ma : oldCollectionAccounts) {
				if (ma.getStatus() != 1) {
					// 非主号
					collectAccountMap.put(ma.getMail(), ma);
				} else {
					// 主号
					mainAccountMap.put(ma.getMail(), ma);
				}
			}

			// 已有的更新密码和状态，以前不存在的新添加。
			String mail = null;
			// Example: stored a(1), b(4), c(3) and returned a, b, d give a a new password and
			// status 3, b a new password with status kept at 4, d appended with status 4, and c,
			// left unmatched, status 1.
			for (MailCollectAccount mca : lcas) {
				mail = mca.getPopUser();

				NetworkUtils.logDebug(true,
						"GetProxyMailsBusinessOpt actionMailCollectAccounts mail="
								+ mail);

				// 已存在
				MailAccount oldAcc = collectAccountMap.remove(mail);
				// The remove call marks the stored mailbox as matched, so the map afterwards holds
				// only unmatched ones; a mailbox listed twice in the response finds nothing the
				// second time and, unless it is a main account, is appended again.
				if (oldAcc != null) {
					oldAcc.setPass(mca.getPopPassword());
					// 密码邮箱状态可能会变化，注意修改
					if (oldAcc.getStatus() != 4) {
						oldAcc.setStatus(3);
					}
				}

				else {
					if (mainAccountMap.containsKey(mail)) {
						// 如果代收邮箱是已经登录到主号中，无需重新添加，将密码修改即可
						MailAccount mainmail = mainAccountMap.get(mail);
						mainmail.setPass(mca.getPopPassword());
						mainmail.setStatus(3);
					} else {
						MailAccount ma = new MailAccount();
						ma.setMail(mca.getPopUser());
						ma.setPass(mca.getPopPassword());
						ma.setStatus(4);
						oldCollectionAccounts.add(ma);
					}
				}

			}

			// 本地的代收邮箱此时尚有未对应上的（已从代收服务端删除）：重置为普通邮箱
			if (collectAccountMap != null && collectAccountMap.size() > 0) {
				for (MailAccount removed : collectAccountMap.values()) {
					removed.setStatus(1);
				}
			}

			// 替换成合并后的代收邮箱列表实体
			NetworkUtils.logDebug(true, "2. lam is;" + oldCollectionAccounts);
			// The whole merged list, including entries the response did not touch, is saved for
			// woEmailAddr.
			MailAccountService.getInstance().saveCollectionAccounts(
					oldCollectionAccounts,woEmailAddr);
			
		}
	}

	@Override
	public void handleString(String errorMessage, boolean timeout, TaskInfo ti) {
		
		reportStatus(2);
		
		super.handleString(errorMessage, timeout, ti);
	}

	/**
	 * Dispatches the code on the shared registry under the same event id used by
	 * ProxyMailsSafeBusinessOpt.
	 */
	private void reportStatus(int code){
		ActivityStateRegistry.dispatcher.dispatch(393362,code);
	}
	
	public static ProxyMailsBusinessOpt getInstance3() {
		if (instance != null) {
			return instance;
		} else {
			instance = new ProxyMailsBusinessOpt();
			return instance;
		}

	}

}
