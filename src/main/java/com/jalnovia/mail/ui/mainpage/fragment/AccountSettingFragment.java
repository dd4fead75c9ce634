/*
 * Shows and edits the incoming and outgoing server settings of one mail account. onCreate builds
 * an AccountSettingHelper that reads the stored values. onCreateView fills the views by calling
 * initTitleBar, initViews and then refreshProtocolViews, and saveSettings writes the edited values
 * back through saveAccountSetup. The POP3 and IMAP buttons share protocolType and
 * originalProtocolType, and each tap rewrites the receive port and the receive host. The state
 * handlers are registered with ActivityStateRegistry only between onResume and onPause, and the
 * fragment registers itself by class name in onCreate and unregisters in onDestroy.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.data.WomailRename;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.account.AccountSettingHelper;
import com.jalnovia.mail.ui.account.AccountSettingHelper.DefaultPort;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.d.StringResultListener;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.dao.GmailAccountDao;
import com.jalnovia.mail.ui.mainpage.oauth2.model.GmailUserInfo;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountSettingFragment extends RefreshableFragment implements
		View.OnClickListener {

	EditText nicknameInput;
	private EditText passwordInput;
	EditText sendServerInput;
	EditText sendPortInput;
	public Spinner storeSpinner ;
	private SpinnerAdapter storeAdapter;
	private TextView deleteButton;
	public Spinner transportSpinner;
	private SpinnerAdapter transportAdapter;
	EditText receiveServerInput;
	EditText receivePortInput;
	String[] storeItems;
	String[] transportItems;

    /**
     * Controls whether the mid layout, the alias text and the alias and password icons are used,
     * and whether onResume checks the alias switch.
     */
    private boolean hasLocalAccount = false;
    private boolean initialFlag = true;

	private View rootView;

	private TextView titleMail;
	String accountEmail;

	AccountSettingHelper accountConfig;

	String protocolType;
	/**
	 * The save button compares this to the stored incoming type. The POP3 and IMAP handlers copy
	 * protocolType into it, so picking a different protocol leads to the confirm dialog instead of
	 * a direct save.
	 */
	String originalProtocolType; // 判断协议是否有过更改！

	private ImageView changePasswordIcon;
	private ImageView accountByNameIcon;

	private RelativeLayout midLayout;

	TextView accountByName;

	/**
	 * Local part of the address, before "@". It is set only when hasLocalAccount is true, serves
	 * as the preference key for the alias text and switch state, and is passed to the listener.
	 */
	String account;

	TextView pop3Button;
	private TextView imapButton;

	private Handler statusHandler;
	private Handler updateHandler;
	Handler messageHandler;
	private boolean ready=true;
	/**
	 * Set to false when the host is MailSettingActivity, and passed as the last argument of
	 * saveAccountSetup.
	 */
	public boolean loginMode=true;
	Context context;

	/**
	 * The handlers are created once here, so onResume and onPause register and unregister the same
	 * instances.
	 */
	public AccountSettingFragment() {
		statusHandler = new AccountSettingFragmentHandler(this);

		updateHandler = new AccountStateHandler(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getActivity() instanceof MailSettingActivity) {
			loginMode = false;
		}
		// The host activity must implement StringResultListener, or this cast throws
		// ClassCastException. The listener receives onResult calls from the alias and password
		// icons.
		listener = (StringResultListener) getActivity();
		 accountConfig = new AccountSettingHelper(
				getActivity());
		   messageHandler = new AccountNotificationHandler(
				getActivity());
		// Paired with unregister under the same simple name in onDestroy.
		register(AccountSettingFragment.class.getSimpleName(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(getActivity() instanceof LoginActivity){
			hasLocalAccount=false;
		}else {
			if(!accountConfig.getEmailAddress().contains("@wo")&&accountConfig.getEmailAddress().contains("@")){
				hasLocalAccount=false;
			}else {
				account= accountConfig.getEmailAddress();

				if(account.contains("@")){
					account=account.split("@")[0];
				}

				hasLocalAccount = true;
			}

		}

		// Inflated with a null parent, so the container passed in is not used as the parent here.
		rootView = inflater.inflate(R.layout.pocket_setting_womail_second_page,
				null);
		// The application context is used later for color lookups and for inflation in
		// SpinnerAdapter.
		context = getActivity().getApplicationContext();

		// Order matters: refreshProtocolViews uses pop3Button, receivePortInput and both spinners,
		// which initViews assigns, so calling it first would throw NullPointerException.
		initTitleBar();
		initViews();
		refreshProtocolViews();
		return rootView;
	}

	public boolean resumed = true;
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		ActivityStateRegistry.accountStateHandlers.register(updateHandler);
		ActivityStateRegistry.settingStatusHandlers.register(statusHandler);
		// When the alias switch is on but no alias text is stored (an empty string has length 0,
		// below 1), the switch is turned off.
		if (hasLocalAccount
				&& WoMailApplication.getInstance()
						.getSwitchState(account)
				&& WoMailApplication
						.getPreferences().getString(account, "")
						.length() < 1) {
			WoMailApplication.getInstance()
					.setSwitchState(account, false);
		}
		StatisticsHelper.onPageStart(getActivity(),
				"pocket_setting_account");
	}

	@Override
	public void onPause() {
		ActivityStateRegistry.settingStatusHandlers.unregister(statusHandler);
		ActivityStateRegistry.accountStateHandlers.unregister(updateHandler);
		StatisticsHelper.onPageEnd(getActivity(), "pocket_setting_account");
		
		super.onPause();
	}

	private void refreshProtocolViews() {

		// Both fields start from the stored type, so saving without touching the protocol buttons
		// takes the direct save path.
		protocolType = accountConfig.getIncomingType();
		originalProtocolType = protocolType;
		// Besides styling the buttons, each branch overwrites the receive port that initViews
		// loaded from the config with the protocol's default port.
		if (protocolType == "POP3") {
			pop3Button.setBackgroundResource(R.drawable.pocket_button_left_selected);
			pop3Button.setTag(true);
			imapButton
					.setBackgroundResource(R.drawable.pocket_button_right_bg);
			pop3Button.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
			imapButton.setTextColor(context.getResources().getColor(R.color.pocket_page_select_bt_color));
			receivePortInput.setText(DefaultPort.POP3.toString());
		} else {
			pop3Button.setBackgroundResource(R.drawable.pocket_button_left_bg);
			pop3Button.setTag(false);
			imapButton
					.setBackgroundResource(R.drawable.pocket_button_right_selected);
			imapButton.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
			pop3Button.setTextColor(context.getResources().getColor(R.color.pocket_page_select_bt_color));
			receivePortInput.setText(DefaultPort.IMAP.toString());
		}

		// Maps the stored security type to a spinner position for each direction: 1 gives 0, 0
		// gives 1 and 2 gives 2. Any other value keeps position 0, which initViews selected.
		if (accountConfig
				.getSecurityType(AccountSetupCheckSettings.CheckDirection.OUTGOING) == 1) {
			transportSpinner.setSelection(0);
		} else if (accountConfig
				.getSecurityType(AccountSetupCheckSettings.CheckDirection.OUTGOING) == 0) {
			transportSpinner.setSelection(1);
		} else if (accountConfig
				.getSecurityType(AccountSetupCheckSettings.CheckDirection.OUTGOING) == 2) {
			transportSpinner.setSelection(2);
		}

		if (accountConfig
				.getSecurityType(AccountSetupCheckSettings.CheckDirection.INCOMING) == 1) {
			storeSpinner.setSelection(0);
		} else if (accountConfig
				.getSecurityType(AccountSetupCheckSettings.CheckDirection.INCOMING) == 0) {
			storeSpinner.setSelection(1);
		} else if (accountConfig
				.getSecurityType(AccountSetupCheckSettings.CheckDirection.INCOMING) == 2) {
			storeSpinner.setSelection(2);
		}
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) rootView
				.findViewById(R.id.iv_left_button);
		TextView title = (TextView) rootView.findViewById(R.id.tv_title);
		ImageView rightButton = (ImageView) rootView
				.findViewById(R.id.iv_right_button);

		leftButton.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
		title.setText(
				getResources().getString(R.string.pocket_account_setting));
		rightButton.setImageResource(R.drawable.setting_right_icon);

		// The back icon uses BackClickListener. The right icon goes to the iv_right_button branch
		// of onClick, which saves.
		leftButton.setOnClickListener(new BackClickListener(this));
		rightButton.setOnClickListener(this);
	}

	private StringResultListener listener;

	private void initViews() {

		titleMail = (TextView) rootView.findViewById(R.id.pocket_second_title_mail);

		// The alias from MailAccountService is shown in the title when there is one; a null alias
		// falls back to the raw address.
		String nick = MailAccountService.getInstance()
				.getAliasOfMail(accountConfig.getEmailAddress());

		String emailUi;
		if (nick == null) {
			emailUi = accountConfig.getEmailAddress();
		} else {
			emailUi = nick;
		}

		titleMail.setText(emailUi);

		midLayout = (RelativeLayout) rootView
				.findViewById(R.id.pocket_second_page_mid);

		if (hasLocalAccount) {
			midLayout.setVisibility(View.VISIBLE);
		} else {
			midLayout.setVisibility(View.GONE);
		}

		storeSpinner = (Spinner) rootView.findViewById(R.id.spinner_store);
		// Both spinners use the same string array, so a position means the same security option in
		// each; saveSettings turns the selected positions back into these strings.
		storeItems = getResources().getStringArray(R.array.spingarr);
		transportSpinner = (Spinner) rootView.findViewById(R.id.spinner_transport);
		transportItems = getResources().getStringArray(R.array.spingarr);

		NetworkUtils.log(true,"initID spinnerStrings="+storeItems);
		
		deleteButton = (TextView) rootView
				.findViewById(R.id.tv_pocket_second_page_delete);
        // One-shot flag: when it is set the delete button is hidden and the flag is reset to
        // false, so the next time the page opens it shows again unless the wo.cn rule below hides
        // it.
        if (WoMailApplication.getPreferences().getBoolean("notShowSettingDelete", false)){
     
        	deleteButton.setVisibility(View.GONE);
        	WoMailApplication.getPreferences().edit().putBoolean("notShowSettingDelete",false).commit();
        }
		nicknameInput = (EditText) rootView.findViewById(R.id.pocket_second_page_nickname);
		pop3Button = (TextView) rootView.findViewById(R.id.pocket_page_pop3);
		imapButton = (TextView) rootView.findViewById(R.id.pocket_page_imap);

		receiveServerInput = (EditText) rootView
				.findViewById(R.id.pocket_second_page_receive_server);
		receivePortInput = (EditText) rootView
				.findViewById(R.id.pocket_second_page_receive_server_port);

		sendServerInput = (EditText) rootView
				.findViewById(R.id.ed_pocket_second_page_send_server);
		sendPortInput = (EditText) rootView
				.findViewById(R.id.ed_pocket_second_page_send_server_port);

		changePasswordIcon = (ImageView) rootView
				.findViewById(R.id.ed_pocket_second_page_change_psw_iv);
		if (hasLocalAccount) {
			accountByName = (TextView) rootView
					.findViewById(R.id.pocket_second_page_account_byname);
			accountByNameIcon = (ImageView) rootView
					.findViewById(R.id.pocket_second_page_account_byname_iv);

			// Chooses the alias text. If the switch is on and the stored text is longer than one
			// character, that text is shown. If the switch is on and nothing is stored, the
			// MailAccountService alias is shown, or "未设置" when there is none. Any other case,
			// including a stored text of exactly one character, shows account.
			if (WoMailApplication.getInstance().getSwitchState(account)
					&& WoMailApplication.getPreferences().getString(account, "").length() > 1) {
				accountByName.setText(WoMailApplication.getPreferences().getString(
						account ,""));
			} else if (WoMailApplication.getInstance().getSwitchState(account)
					&& WoMailApplication.getPreferences().getString(account, "").length() < 1) {
				WoMailApplication.getPreferences().getString(account ,"");
				accountConfig.getAccountName();

				String nickName = MailAccountService.getInstance().getAliasOfMail(accountConfig.getEmailAddress());
				
				if(nickName==null){
					accountConfig.getEmailAddress();
					accountByName.setText("未设置");
					}else {
						accountByName.setText(nickName);
						}
			} else {
				accountByName.setText(account);
			}

			accountByNameIcon.setOnClickListener(this);
			changePasswordIcon.setOnClickListener(this);
		} else {
			changePasswordIcon.setVisibility(View.GONE);
		}

		passwordInput = (EditText) rootView.findViewById(R.id.ed_pocket_second_page_psw);

		// 此处设置账户相关信息到界面
		passwordInput.setText(accountConfig.getPassword());
		nicknameInput.setText(accountConfig.getAccountName());

		receiveServerInput.setText(accountConfig.getIncomingHost());
		// The ports are shown as text; saveSettings parses them with Integer.valueOf, so
		// non-numeric input throws there and is reported by its catch block.
		receivePortInput.setText(accountConfig.getIncomingPort() + "");

		sendServerInput.setText(accountConfig.getOutgoingHost());
		sendPortInput.setText(accountConfig.getOutgoingPort() + "");

		pop3Button.setOnClickListener(this);
		imapButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		transportAdapter = new SpinnerAdapter(
				context,
				R.layout.simple_spinner_item,
				transportItems);
		storeAdapter = new SpinnerAdapter(
				context,
				R.layout.simple_spinner_item,
				storeItems);
		transportSpinner.setAdapter(transportAdapter);
		storeSpinner.setAdapter(storeAdapter);
		// Both spinners start at position 0. refreshProtocolViews then moves them to match the
		// stored security types.
		transportSpinner.setSelection(0);
		storeSpinner.setSelection(0);
		storeSpinner.setOnItemSelectedListener(new StoreSpinnerListener(this));
		transportSpinner.setOnItemSelectedListener(new TransportSpinnerListener(
				this));
		// For a wo.cn address, the delete button is hidden when the service reports at most one wo
		// account.
		if (accountConfig.getEmailAddress().contains("@wo.cn"))
		{

			 if (MailAccountService.getInstance().getWoAccountCount() <= 1) {
				 deleteButton.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		NetworkUtils.log(true,
				"tracer AccountSettingFragment onClick v.getId()="
						+ v.getId());
		// The delete button only opens a confirm dialog; any action on confirm is left to
		// DeleteConfirmListener.
		if (v.getId() == R.id.tv_pocket_second_page_delete) { // 点击设置者账户的删除按钮
			// 弹出确认删除对话框
			DialogUtils.showConfirmDialog(
					getActivity(),
					"删除邮箱将清除缓存在手机上的账号数据，确定删除"+accountConfig.getEmailAddress()+"吗？",
					null, new DeleteConfirmListener(this),
					null, "删除", "取消", true);
		} else if (v.getId() == R.id.iv_right_button) {
			// If the protocol matches the stored incoming type, the settings are saved at once.
			// Otherwise the dialog's confirm and cancel listeners decide what happens next.
			if (originalProtocolType.equals(accountConfig
					.getIncomingType())) { // 不需要重新获取数据
				saveSettings();
			} else {
				DialogUtils.showConfirmDialog(
						getActivity(),
						"变更邮件协议将会重新获取数据，并将本地数据删除，确认更换吗",
						null,
						new ProtocolChangeConfirmListener(this),
						new ProtocolChangeCancelListener(
								this),
						"确定", "取消", false);
			}

		} else if (v.getId() == R.id.pocket_page_pop3) {
			// Each tap flips the protocol whatever it was. "POP3" becomes "IMAP" and anything else
			// becomes "POP3", and the incoming security spinner is reset to its first option.
			storeSpinner.setSelection(0);

			NetworkUtils.log(true,
					"onclick pocket_page_pop3 protocolType="
							+ protocolType);
			if (protocolType == "POP3") {

				pop3Button.setBackgroundResource(R.drawable.pocket_button_left_bg);
				pop3Button.setTag(false);
				imapButton
						.setBackgroundResource(R.drawable.pocket_button_right_selected);

				imapButton.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
				pop3Button.setTextColor(context.getResources().getColor(R.color.pocket_page_select_bt_color));

				protocolType = "IMAP";
			} else {

				pop3Button
						.setBackgroundResource(R.drawable.pocket_button_left_selected);
				pop3Button.setTag(true);
				imapButton
						.setBackgroundResource(R.drawable.pocket_button_right_bg);

				pop3Button.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
				imapButton.setTextColor(context.getResources().getColor(R.color.pocket_page_select_bt_color));

				protocolType = "POP3";
			}
			// Copying the new choice here is what makes the save branch see a protocol change.
			originalProtocolType = protocolType;

			if (originalProtocolType == "POP3") { // 调整默认端口号
				receivePortInput.setText(DefaultPort.POP3.toString());
			} else {
				receivePortInput.setText(DefaultPort.IMAP.toString());
			}
			
			// Rewrites the host to match the new protocol, after the port has been set to that
			// protocol's default.
			updateReceiveServer(originalProtocolType);
		} else if (v.getId() == R.id.pocket_page_imap) {
			NetworkUtils.log(true,
					"onclick pocket_page_imap protocolType="
							+ protocolType);
			storeSpinner.setSelection(0);
			if (protocolType == "POP3") {

				pop3Button.setBackgroundResource(R.drawable.pocket_button_left_bg);
				pop3Button.setTag(false);
				imapButton
						.setBackgroundResource(R.drawable.pocket_button_right_selected);

				imapButton.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
				pop3Button.setTextColor(context.getResources().getColor(R.color.pocket_page_select_bt_color));

				protocolType = "IMAP";
			} else {

				pop3Button
						.setBackgroundResource(R.drawable.pocket_button_left_selected);
				pop3Button.setTag(true);
				imapButton
						.setBackgroundResource(R.drawable.pocket_button_right_bg);

				pop3Button.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
				imapButton.setTextColor(context.getResources().getColor(R.color.pocket_page_select_bt_color));

				protocolType = "POP3";
			}
			originalProtocolType = protocolType;

			if (originalProtocolType == "POP3") { // 调整默认端口号
				receivePortInput.setText(DefaultPort.POP3.toString());
			} else {
				receivePortInput.setText(DefaultPort.IMAP.toString());
			}
			updateReceiveServer(originalProtocolType);

			// Only the IMAP button sends this statistics event.
			HashMap<String, String> eventData = new HashMap<String, String>();
			eventData.put("target", "IMAP按钮");
			StatisticsHelper.onEvent(getActivity(), "click_imap",
					eventData, "点击IMAP按钮");
		} else if (v.getId() == R.id.pocket_second_page_account_byname_iv) {
			// The alias icon reports true and the password icon reports false, and both pass the
			// local part as account.
			listener.onResult(true, account);
		} else if (v.getId() == R.id.ed_pocket_second_page_change_psw_iv) {
			listener.onResult(false, account);
		}

		}

	/**
	 * 从本地改名记录中移除该邮箱
	 *
	 * @param mail
	 *            邮箱号码
	 */
	public void removeRenameRecord(String mail)
	{
		// Works only on a non-empty mail that contains "wo.cn" and "@". It matches stored rename
		// records by the local part, and any exception is printed and swallowed.
		try {
            if (!TextUtils.isEmpty(mail) && mail.contains("wo.cn")) {
            	if (!mail.contains("@")) {
            		return;
            	}
                String account = StringPairUtils.splitByAt(mail)[0];
                // The set is copied because the one returned by SharedPreferences.getStringSet
                // must not be modified. The copy is edited and written back under "rename".
                Set<String> renameSet = new HashSet<String>(WoMailApplication.getPreferences().getStringSet("rename", new HashSet<String>()));
                if (renameSet.size() > 0) {
                    for (String key : renameSet) {
                        WomailRename second = WoMailApplication.getInstance().deserializeRename(key);
						if (second.getMail().equals(account) || second.getRename().equals(account)) {
							DialogUtils.logDebug("", "mmm...删除本地数据成功 mail=" + account);
							// The break stops the loop right after the set is changed, which also
							// avoids a ConcurrentModificationException. Only the first matching
							// record is removed.
							renameSet.remove(key);
							WoMailApplication.getPreferences().edit().putStringSet("rename", renameSet).commit();
							break;

						}
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

	}


	/**
	 * Swaps the protocol part of the receive host in place; String.replace changes every
	 * occurrence. For IMAP, a wo-domain address outside test mode turns "m.pop.host" into
	 * "imap.host", while other addresses turn "pop.host" into "imap.host". For POP3 the swap goes
	 * the other way. A host containing neither part is left as it is.
	 */
	public void updateReceiveServer(String protocolType) {
		String receiverServer = receiveServerInput.getText().toString();

		if (protocolType == "IMAP") {
			if (receiverServer.contains("pop")) {

				if(MailAccountService.getInstance().isWoDomain(accountConfig.getEmailAddress()) && !ServerHosts.testMode){
					receiverServer = receiverServer.replace("m.pop", "imap");
				}else {
					receiverServer = receiverServer.replace("pop", "imap");
				}
				receiveServerInput.setText(receiverServer);
			}
		} else if(protocolType == "POP3"){

			if (receiverServer.contains("imap")) {

				if(MailAccountService.getInstance().isWoDomain(accountConfig.getEmailAddress()) && !ServerHosts.testMode){
					receiverServer = receiverServer.replace("imap", "m.pop");
				}else {
					receiverServer = receiverServer.replace("imap", "pop");
				}

				receiveServerInput.setText(receiverServer);
			}
		}

	}

	/**
	 * The tag chooses the field to change: IMAP and POP3 change the receive port, and SMTP changes
	 * the send port. The mode must match a spinner label; any other label leaves the port
	 * unchanged. All three tags use the same STARTTLS port.
	 */
	final void setPortBySecurity(String tag, String mode) {

		if (tag == "IMAP") {

			if (mode.equals("无")) {
				receivePortInput.setText(DefaultPort.IMAP.toString());
			} else if (mode.equals("SSL/TLS")) {
				receivePortInput.setText(DefaultPort.IMAP_SSL.toString());
			} else if (mode.equals("STARTTLS")) {
				receivePortInput.setText(DefaultPort.STARTTLS.toString());
			}

		} else if (tag == "POP3") {
			if (mode.equals("无")) {
				receivePortInput.setText(DefaultPort.POP3.toString());
			} else if (mode.equals("SSL/TLS")) {
				receivePortInput.setText(DefaultPort.POP3_SSL.toString());
			} else if (mode.equals("STARTTLS")) {
				receivePortInput.setText(DefaultPort.STARTTLS.toString());
			}

		} else if (tag == "SMTP") {
			if (mode.equals("无")) {
				sendPortInput.setText(DefaultPort.SMTP.toString());
			} else if (mode.equals("SSL/TLS")) {
				sendPortInput.setText(DefaultPort.SMTP_SSL.toString());
			} else if (mode.equals("STARTTLS")) {
				sendPortInput.setText(DefaultPort.STARTTLS.toString());
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregister(AccountSettingFragment.class.getSimpleName());
	}

	/**
	 * Loads the stored OAuth tokens and deletes every token whose email equals the argument, so
	 * duplicates are all removed. A null list does nothing.
	 */
	void deleteGmail(String GmailAccount){

        NetworkUtils.log(true,"AccountSettingFragment deleteGmail is run uid");
		GmailAccountDao gmailAccountDao =	GmailAccountDao.getInstance(WoMailApplication.getInstance().getApplicationContext());
        NetworkUtils.log(true,"AccountSettingFragment deleteGmail is run uid="+gmailAccountDao);


		List<GmailUserInfo> userInfoList = gmailAccountDao.loadTokens();

        NetworkUtils.log(true,"AccountSettingFragment deleteGmail userInfoList="+userInfoList);
		if(userInfoList != null) {
			for (int i = 0; i < userInfoList.size(); i++) {

				GmailUserInfo  userInfo = userInfoList.get(i);
                String accountName= userInfo.getEmail();
                NetworkUtils.log(true,"tracer AccountSettingFragment deleteGmail user_email:"+accountName+" GmailAccount:"+GmailAccount);
				if (GmailAccount.equals(accountName)) {
					gmailAccountDao.deleteToken(userInfo.getId());
				}
                NetworkUtils.log(true,"AccountSettingFragment deleteGmail userInfo="+userInfo);
			}
		}
        
	}
	
	/**
	 * An empty nickname shows a toast and returns without saving anything. Otherwise the nickname
	 * is stored under "key_nick_name_" plus the address and set as the account name before saving.
	 */
	public void saveSettings(){//重新保存，包含协议再编辑
		
        WoMailApplication.isFirstLaunch = false;
        UiUtil.hideKeyboard(getActivity());
    	String password = passwordInput.getText().toString();
    	try {
    		if(!"".equals(nicknameInput.getText().toString()))
    		{
    			NetworkUtils.log(true,"tracer AccountSettingFragment onClick v.getId() == R.id.tv_right_desc");
    			
                SetupStateHolder.getInstance().setCurrentPage(9);

    			DialogUtils.showLoading(getActivity());

    			String showName = nicknameInput.getText().toString();
    			WoMailApplication.getPreferences().edit().putString(
							      "key_nick_name_" + accountConfig.getEmailAddress(), showName).commit();
				
    			  	accountConfig.setAccountName(showName);
    			  	
    			// For an alias address, the address that is saved is rebuilt from the phone-based
    			// alias plus "@wo.cn"; any other address is used as it is.
    			if (MailAccountService.getInstance().isAliasMail(accountConfig.getEmailAddress())){
    				
    				accountEmail = MailAccountService.getInstance().getAliasByPhone(accountConfig.getEmailAddress())
							+ "@wo.cn";
    					
    				}
					else {
					
					accountEmail = accountConfig.getEmailAddress();
						
					}
                // Wo-domain accounts keep their stored password and ignore the field. Other
                // accounts use the trimmed field text, which replaces the untrimmed value read at
                // the start.
                if (MailAccountService.getInstance().isWoDomain(accountEmail)) {
                    password = accountConfig.getPassword();
                } else {
                    password = passwordInput.getText()
                            .toString().trim();
                }
    			
    			// The security strings are looked up by the selected spinner positions. Port text
    			// that is not a number throws NumberFormatException into the catch below.
    			accountConfig.saveAccountSetup(
								originalProtocolType, "SMTP",
								receiveServerInput.getText().toString(), Integer.valueOf((receivePortInput.getText().toString())),
								sendServerInput.getText().toString(), Integer.valueOf((sendPortInput.getText().toString())),
								storeItems[storeSpinner.getSelectedItemPosition()],
								transportItems[transportSpinner.getSelectedItemPosition()],
								accountEmail,password, loginMode);
	}else{
		DialogUtils.showToast(getActivity(), "昵称不能为空");
		return;
	}
			
			} catch (Exception e) {

			// Any exception is passed to messageHandler as a message with a code and the exception
			// text, and is logged as a failed statistics event. The method then returns, so the
			// isImap map is not updated.
			Message msg = messageHandler.obtainMessage();
			msg.what = 262306;
			Bundle mBundle = new Bundle();
			mBundle.putInt("code", 20049);
			mBundle.putString("IllegalargumentException"
					, e.getMessage());
			msg.setData(mBundle);
			messageHandler.sendMessage(msg);
				HashMap<String, String> eventData = new HashMap<String, String>();
			eventData.put("result", "1");
				StatisticsHelper.onEvent(getActivity(), "imap_setting_state",
						eventData, "IMAP设置失败");			
				e.printStackTrace();
				return;
		}
		// This runs only when the nickname was set and saving did not throw. Empty addresses are
		// skipped.
		Map<String, Boolean> map = WoMailApplication.getInstance()
				.loadBooleanMap("isImap");
		// Starts a new map when none has been saved yet.
		if (map == null) {

			map = new HashMap<String, Boolean>();
		}
		// Records for each address whether it now uses IMAP, using a constant-first equals so a
		// null type counts as not IMAP.
		if ("IMAP".equals(originalProtocolType)) {

			if (!accountConfig.getEmailAddress().isEmpty()) {

				map.put(accountConfig.getEmailAddress(), true);
				WoMailApplication.getInstance().saveBooleanMap(map, "isImap");
			}
		} else {
			if (!accountConfig.getEmailAddress().isEmpty()) {
				map.put(accountConfig.getEmailAddress(), false);
				WoMailApplication.getInstance().saveBooleanMap(map, "isImap");
			}
		}
}
	
	/**
	 * Lists the security option strings for both spinners; the item id is simply the position.
	 */
	public class SpinnerAdapter extends BaseAdapter {

		private Context context;
		private String[] items;
		private int layoutId;

		public SpinnerAdapter(Context context, int layoutId, String[] items) {

			this.context = context;
			this.items = items;
			this.layoutId = layoutId;
		}

		@Override
		public int getCount() {

			return items.length;
		}

		@Override
		public Object getItem(int position) {

			return items[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, which the
			// annotation allows. The layout must contain tv_spinner, or setText throws
			// NullPointerException.
			View view = LayoutInflater.from(context).inflate(layoutId, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_spinner);
			textView.setText(items[position]);

			return view;

		}
	}
}
