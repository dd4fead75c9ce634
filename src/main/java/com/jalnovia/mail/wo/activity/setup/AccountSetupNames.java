/*
 * Lets the user set a display name for a mail account, then uploads a proxy-collection record to
 * the server. onCreate reads the account uuid and a serializable entity from the extras that
 * launch puts on the intent, fills the text field from the account and wires the confirm and back
 * buttons. Both buttons end in addProxy, which turns the entity into JSON, appends a popMode field
 * and runs an AddProxyTask. The confirm path first saves the name, starts a contact sync and swaps
 * the progress dialog. openSearch opens the main screen on the account's inbox and closes this
 * one.
 */
package com.jalnovia.mail.wo.activity.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.open.statistics.MobclickAgent;

import com.jalnovia.android.R;
import com.jalnovia.mail.entity.MailRepresentsEntity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.ui.discover.app.WoMailActivity;
import com.melletix.k9.search.LocalSearch;

import com.melletix.k9.Account;
import com.jalnovia.mail.util.ContactSyncUtil;
import com.jalnovia.mail.util.DialogUtil;
import cn.wo.mail.framework.core.util.JsonUtils;
import com.melletix.k9.Preferences;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.util.TextWrapper;

/**
 * Prompts the user for the email account nickname. Or if one is already
 * present, gives the user a chance to change it.
 * */
public class AccountSetupNames extends WoMailActivity implements View.OnClickListener {

	/**
	 * Built with a reference to this activity and handed out to other classes through the static
	 * getHandler.
	 */
	private Handler handler = new SetupHandler(this);

	private Button sureButton; // 确定按钮
	private EditText descriptionEdit; // 描述编辑框
	private Account account;
	private TitleBar titleBar; // 标题栏
	public MailRepresentsEntity representsEntity;

	public static Handler getHandler(AccountSetupNames t) {
		return t.handler;
	}

	/**
	 * Static entry so code outside this class can start the private upload on a given activity.
	 */
	public static void invokeAddProxy(AccountSetupNames t, MailRepresentsEntity mailRepresentsEntity) {
		t.addProxy(mailRepresentsEntity);
	}

	/**
	 * Only the uuid is passed, so onCreate must find the account again in Preferences under that
	 * uuid.
	 */
	public static void launch(Context context, Account account, MailRepresentsEntity mailRepresentsEntity) {
		Intent i = new Intent(context, AccountSetupNames.class);
		i.putExtra("account", account.getUuid());
		i.putExtra("entity", mailRepresentsEntity);
		context.startActivity(i);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_set_display_name);
		descriptionEdit = (EditText) findViewById(R.id.account_set_description_edit);
		sureButton = (Button) findViewById(R.id.account_set_description_sure_btn);
		sureButton.setOnClickListener(this);

		final String accountUuid = getIntent().getStringExtra("account");
		representsEntity = (MailRepresentsEntity) getIntent().getSerializableExtra("entity");
		account = Preferences.getPreferences(this).getAccount(accountUuid);
		// When both values are set, the name written below replaces the description in the field.
		if (account.getDescription() != null) {
			descriptionEdit.setText(account.getDescription());
		}
		if (account.getName() != null) {
			descriptionEdit.setText(account.getName());
		}

		titleBar = (TitleBar) this.findViewById(R.id.titlebar);
		titleBar.setCustomView(R.layout.action_bar_news_details);
		setupTitleBar(titleBar.getCustomView());
	}

	private void setupTitleBar(View customView) {
		Button backButton = (Button) customView.findViewById(R.id.btn_back);
		backButton.setText(getResources().getString(R.string.account_set_daishou_name_hint));
		Button shareButton = (Button) customView.findViewById(R.id.btn_share);
		// The share button of the reused title-bar layout is blanked and made unclickable.
		shareButton.setText("");
		shareButton.setClickable(false);
		backButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void backupToServer() {
		// An empty field leaves the stored name and description unchanged, but the sync, save and
		// upload still run.
		if (TextWrapper.hasText(descriptionEdit)) {
			account.setDescription(descriptionEdit.getText().toString());
			account.setName(descriptionEdit.getText().toString());
		}
		ContactSyncUtil.sync(AccountSetupNames.this, true, account.getEmail().substring(account.getEmail().indexOf("@"), account.getEmail().length()));
		account.save(Preferences.getPreferences(this));
		// Any open progress dialog is dismissed first so only the backup dialog stays on screen.
		DialogUtil.dismissProgress();
		DialogUtil.showProgress(this, "", "正在备份到服务器...", null);
		addProxy(representsEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_set_description_sure_btn:
			backupToServer();
			break;
		case R.id.btn_back:
			// Back skips saving the name but still uploads the entity.
			DialogUtil.showProgress(this, "", "正在备份到服务器...", null);
			addProxy(representsEntity);
			break;
		}
	}

	private void addProxy(MailRepresentsEntity representsEntity) {
		MobclickAgent.onEvent(this, "26", "代收邮箱上传备份到web");
		String json = JsonUtils.toJson(representsEntity);
		String url = ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/addProxy";
		// Drops the closing brace so the extra field can be added, e.g. {"a":1} becomes
		// {"a":1,"popMode":"true"}; this relies on the JSON ending in "}".
		json = json.substring(0, json.length() - 1);
		json += ",\"popMode\":\"true\"}";
		Log.e("", "添加代收url:" + url);
		new AddProxyTask(this, new AddProxyCallback(this, null), url, json).execute("");
	}

	public void openSearch() {
		// Limits the search to this account's inbox folder.
		LocalSearch mSearch = new LocalSearch(account.getInboxFolderName());
		mSearch.addAllowedFolder(account.getInboxFolderName());
		mSearch.addAccountUuid(account.getUuid());

		Intent intent = new Intent(this, MainActivity.class);

		// Clearing the task makes MainActivity the new root, and finish removes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		intent.putExtra("search", mSearch);
		intent.putExtra("no_threading", false);

		startActivity(intent);
		finish();
	}
}
