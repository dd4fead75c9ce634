package com.jalnovia.mail.wo.activity.setup;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnovia.mail.util.DialogUtil;

/**
 * The end of the upload: once the server keeps the mailbox its mail opens; when the upload failed
 * the user may send it again, or go on to the mail without it.
 */
public class SetupHandler extends Handler {
	public static final int ADDED = 1;
	public static final int FAILED = 2;

	private final AccountSetupNames activity;

	public SetupHandler(AccountSetupNames activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		DialogUtil.dismissProgress();
		if (msg.what == ADDED) {
			activity.openSearch();
		} else if (msg.what == FAILED) {
			DialogUtil.showConfirmDialog(activity, "备份到服务器失败，是否重试？", "重试", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.showProgress(activity, "", "正在备份到服务器...", null);
							AccountSetupNames.invokeAddProxy(activity, activity.representsEntity);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.openSearch();
						}
					}, false);
		}
	}
}
