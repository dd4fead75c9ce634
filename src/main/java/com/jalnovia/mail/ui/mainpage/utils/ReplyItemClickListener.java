/*
 * Forwards a list item click, with its adapter view, view, position and id, to
 * DialogItemListener.onItemClick, adding the LightingReplyDialog captured at construction so the
 * handler can act on that dialog.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

/**
 * 快速回复的条目点击监听器
 */
final class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	ReplyItemClickListener(ListDialogUtils.DialogItemListener listener, LightingReplyDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	final ListDialogUtils.DialogItemListener listener; // 回复按钮操作监听器
	final LightingReplyDialog dialog; // 快速回复对话框
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		listener.onItemClick(adapterView, view, position, id, dialog);
	}
}
