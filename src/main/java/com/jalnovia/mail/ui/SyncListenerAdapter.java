package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.DialogUtil;
import com.jalnovia.mail.util.SyncListener;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The account management screen's part in a sync: an account no longer collected leaves the list,
 * and the progress dialog closes at the end.
 */
public class SyncListenerAdapter implements SyncListener {
	private final SettingCollectionActivity activity;

	public SyncListenerAdapter(SettingCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountRemoved(String email) {
		SettingCollectionActivity.reloadAccounts(activity, email);
	}

	@Override
	public void onSyncFinished(boolean success) {
		DialogUtil.dismiss();
		if (!success) {
			ToastUtil.showToast(activity, activity.getString(R.string.dateConnectedErro));
		}
	}
}
