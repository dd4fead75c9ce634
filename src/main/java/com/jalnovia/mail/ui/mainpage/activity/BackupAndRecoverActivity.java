package com.jalnovia.mail.ui.mainpage.activity;

import android.accounts.Account;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.acsdk.activity.ACBaseActivity;
import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;

/**
 * Backs the phone's contacts up to the cloud address book, or restores them from it, with the
 * current mail account's name and password. Backup logs in and uploads the contacts; restore takes
 * the address book account already on the phone (logging in first when there is none) and syncs
 * it. A confirmation dialog comes first, a progress dialog while the work runs.
 */
public class BackupAndRecoverActivity extends ACBaseActivity implements View.OnClickListener {

	ProgressDialog progressDialog;
	Dialog dialog;
	/** Whether the confirmed action is a backup (else a restore). */
	boolean isBackup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_recover);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		ImageView leftButton = (ImageView) findViewById(R.id.iv_left_button);
		leftButton.setImageResource(R.drawable.icon_login_back);
		leftButton.setOnClickListener(this);
		findViewById(R.id.tv_backup_contacts).setOnClickListener(this);
		findViewById(R.id.tv_recover_contacts).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			finish();
			break;
		case R.id.tv_backup_contacts:
			showConfirmDialog(true);
			break;
		case R.id.tv_recover_contacts:
			showConfirmDialog(false);
			break;
		default:
			break;
		}
	}

	private void showConfirmDialog(boolean backup) {
		isBackup = backup;
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_backup_recover);
		((TextView) dialog.findViewById(R.id.tv_backup_dialog_message)).setText(backup
				? R.string.backup_recover_backup_tips : R.string.backup_recover_restore_tips);
		dialog.findViewById(R.id.tv_backup_dialog_ok).setOnClickListener(new BackupButtonClickListener(this));
		dialog.findViewById(R.id.tv_backup_dialog_cancel).setOnClickListener(new BackupDismissClickListener(this));
		dialog.show();
	}

	/** Logs in to the cloud address book as the current mail account. */
	void loginServer() {
		String mail = MailAccountService.getInstance().getCurrentMail();
		if (TextUtils.isEmpty(mail)) {
			progressDialog.dismiss();
			Toast.makeText(this, "请先登录邮箱。", Toast.LENGTH_SHORT).show();
			return;
		}
		loginACServer(this, mail, MailAccountService.getInstance().getPassword(mail), new LoginListener(this));
	}

	/** Finds the address book account already on the phone; without one, logs in. */
	void fetchAccount() {
		getAccount(this, new AccountStatusListener(this));
	}

	void uploadContacts() {
		uploadLocalContacts(new BackupUploadListener(this));
	}

	void syncAccountContacts(Account account) {
		syncContacts(this, account, new RestoreContactListener(this));
	}
}
