package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

import java.util.List;

/**
 * 列表选择对话框：标题、一列文字，选中的一项高亮，右上角关闭
 */
public class ListDialogUtils {

	/**
	 * 列表对话框的操作监听器：点中一项，或点关闭按钮
	 */
	public interface DialogItemListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, LightingReplyDialog dialog);

		void onClick(View view, LightingReplyDialog dialog);
	}

	/**
	 * 选中一项后对话框关闭，再告知选中的位置和文字
	 */
	public interface onOptionSelectConfirmListener {
		void onConfirm(int index, String item);
	}

	/**
	 * Shows the items; selected is the one to highlight, and a visibleItemCount above 0 sizes the
	 * list to that many rows.
	 */
	public static LightingReplyDialog showListDialog(Context context, String title, List<String> items,
			DialogItemListener listener, String selected, int visibleItemCount) {
		LightingReplyDialog dialog = new LightingReplyDialog(context, title, selected, visibleItemCount);
		// The item listener must be set before the list, which hands it to the ListView.
		dialog.setItemClickListener(new ReplyItemClickListener(listener, dialog));
		dialog.setClickListener(new ReplyClickListener(listener, dialog));
		dialog.setReplyList(items);
		dialog.show();
		return dialog;
	}

	public static LightingReplyDialog showListDialog(Context context, String title, final List<String> items,
			final onOptionSelectConfirmListener listener, String selected, int visibleItemCount) {
		return showListDialog(context, title, items, new DialogItemListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id,
					LightingReplyDialog dialog) {
				dialog.cancel();
				listener.onConfirm(position, items.get(position));
			}

			@Override
			public void onClick(View view, LightingReplyDialog dialog) {
				dialog.cancel();
			}
		}, selected, visibleItemCount);
	}
}
