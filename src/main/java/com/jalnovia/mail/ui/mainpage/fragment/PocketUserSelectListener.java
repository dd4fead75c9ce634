package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

import java.util.List;

/**
 * 用户账户列表选择
 */
class PocketUserSelectListener implements ListDialogUtils.DialogItemListener {
	private final MainPagePocketFragment fragment;
	/**
	 * Raw list of account strings; its indices must match the dialog's row positions, because
	 * onItemClick looks entries up by position and casts them to String.
	 */
	private final List accounts;

	PocketUserSelectListener(MainPagePocketFragment fragment, List accounts) {
		this.fragment = fragment;
		this.accounts = accounts;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id, LightingReplyDialog dialog) {

		String account = (String) accounts.get(position);// 账户

		String alias = MailAccountService.getInstance().getAliasByPhone(
		    account);
		if (!TextUtils.isEmpty(alias)) {
		    fragment.currentEmail = alias + "@mail.example";
		} else {
		    // 若无venusalias，就使用手机号
		    fragment.currentEmail = account;
		}
		// 更新首选项
		WoMailApplication.getDefaultPreferences()
		    .edit()
		    .putString(
		        "PocketSelectUser",
		        fragment.currentEmail).commit();

		// 选择完用户，对话框消失
		dialog.cancel();
		// The preference is saved with the synchronous commit() before this refresh, so anything
		// that reads "PocketSelectUser" during the refresh already sees the new account.
		fragment.refreshUserInfo();// 切换账户，刷新用户数据
	}

	@Override
	public void onClick(View view, LightingReplyDialog dialog) {
		// Cancelling is skipped if the dialog is already gone.
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}


}
