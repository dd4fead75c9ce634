/*
 * Forwards a button click to DialogItemListener.onClick together with the LightingReplyDialog
 * captured at construction, so the handler knows which dialog was acted on.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.view.View;

import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

/**
 * 回复按钮点击监听器
 */
final class ReplyClickListener implements View.OnClickListener {
	ReplyClickListener(ListDialogUtils.DialogItemListener listener, LightingReplyDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	final ListDialogUtils.DialogItemListener listener; // 回复按钮操作监听器
	final LightingReplyDialog dialog; // 快速回复对话框
	
	@Override
	public void onClick(View v) {
		listener.onClick(v, dialog);
	}
}
