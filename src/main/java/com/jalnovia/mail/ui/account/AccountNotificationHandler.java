/*
 * Turns background results posted as Messages into dialogs. handleMessage dismisses any progress
 * dialog first, then switches on msg.what for network errors, account deletion, update checks,
 * account add or modify success and login results, which go to handleLoginResult. Dialog choices
 * reach the host activity through small listener classes that hold this handler and call its
 * SettingCallback. Login failures pick their button labels from the page kept in the
 * SetupStateHolder singleton, so whatever sets that page decides which error dialog appears.
 */
package com.jalnovia.mail.ui.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.service.UpdateService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.activity.OtherMailGuideActivity;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

import java.security.cert.X509Certificate;

public class AccountNotificationHandler extends Handler {
	Context context = null;
	SettingCallback host;

	/**
	 * The context must also implement SettingCallback, or this cast throws ClassCastException; the
	 * listeners later call that host.
	 */
	public AccountNotificationHandler(Context context) {
		this.context = context;
		this.host = (SettingCallback) this.context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		// This runs before every case, so each result replaces a visible progress dialog; some
		// branches call it again.
		DialogUtils.dismissProgress();
		switch (msg.what) {
		case 4:
			DialogUtils.showNetworkError(context);
			break;

		case 5:
			DialogUtils.finishProgress(4);
			break;

		// 删除账号成功
		case 6: {
			// msg.obj is cast to String, so a non-null object of another type throws; a missing
			// obj gives an empty address.
			String mail = msg.obj != null ? (String) msg.obj : "";
			MailAccountService account = MailAccountService.getInstance();
			// The service's alias is shown when it has one, otherwise the raw address.
			String middleTipString = account.getAliasOfMail(mail);
			if (null == middleTipString) {
				middleTipString = mail;
			}

			DialogUtils.showConfirm(context, middleTipString + "删除成功", null, new DeleteSuccessListener(this));
			break;
		}

		// 删除账号失败
		case 7: {
			String mail = msg.obj != null ? (String) msg.obj : "";
			MailAccountService account = MailAccountService.getInstance();
			String middleTipString = account.getAliasOfMail(mail);
			if (null == middleTipString) {
				middleTipString = mail;
			}
			DialogUtils.showAlert(context, middleTipString + "删除失败");
			break;
		}

		// 检查更新结果
		case 20041: {
			CheckUpdateResponseModel responseModel = null;
			// A missing or wrong-typed obj yields a new empty model, yet case 0 and the update
			// listeners still read the first version entry from it.
			if (msg.obj instanceof CheckUpdateResponseModel) {
				responseModel = (CheckUpdateResponseModel) msg.obj;
			} else {
				responseModel = new CheckUpdateResponseModel();
			}
			// Bundle.getInt returns 0 when "code" is absent, which selects the update-available
			// branch.
			int resultCode = data.getInt("code");
			switch (resultCode) {
			case 0:
				DialogUtils.dismissProgress();
				DialogUtils.showChoice(
						context, 
						responseModel.getListVersionInfo().get(0).version_info_description, 
						"软件升级", 
						new UpdateConfirmListener(this, responseModel), 
						new DialogDismissListener(this), 
						"更新", 
						"取消", 
						false);
				break;
			case 1:
				DialogUtils.dismissProgress();
				DialogUtils.showChoice(context, "当前网络为2G/3G网，是否继续更新？", null, new MobileNetworkUpdateListener(this, responseModel), new MobileNetworkCancelListener(this), "确定", "取消", false);
				break;
			case 2:
				DialogUtils.dismissProgress();
				DialogUtils.showChoice(context, "当前已是最新版本", null, null, null, null, null, false);
				break;
			case 3:
				DialogUtils.dismissProgress();
				DialogUtils.showAlert(
						context, "服务器连接超时,请稍后...");
				break;
			case 4:
				DialogUtils.showNetworkError(context);
				break;
			default:
				break;
			}

			break;
		}

		case 36868: {
			String errmsg = data.getString("msg");
			DialogUtils.dismissProgress();
		}
		break;

		// 账号添加或修改成功
		case 262305: {
			// When hosted by LoginActivity the success is only logged, so no confirm dialog
			// appears and no listener writes preferences.
			if(context instanceof LoginActivity){

				Log.e("NotificationHandler","AccountNotificationHandler instance = LoginActivity   登录成功");
				return;
			}
			String mail = getMailAddress(msg);
			MailAccountService account = MailAccountService.getInstance();
			String middleTipString = account.getAliasOfMail(mail);
			if (null == middleTipString) {
				middleTipString = mail;
			}
			// ADD leads to AddAccountSuccessListener, NONE and MODIFY lead to
			// ModifyAccountSuccessListener, and any other mode shows nothing.
			switch (FragmentFactory.openMode) {
			case ADD:
				DialogUtils.showConfirm(context, middleTipString + "添加成功", null, new AddAccountSuccessListener(this, mail));
				break;

			case NONE:
			case MODIFY:
				DialogUtils.showConfirm(context, middleTipString + "修改成功", null, new ModifyAccountSuccessListener(this, mail));
				break;
			default:
				break;
			}
			break;
		}

		// 登录结果
		case 262306:
			handleLoginResult(context, msg, this);
			break;

		default:
			break;
		}

	}

	public void showAccountSettingsPrompt(String mail) {
		run("请将当前邮箱的账号配置设置为pop3", mail, "设置", "取消", false);
	}

	// 按钮文字固定为“设置”和“取消”
    private void run(String content, String mail, String settingsLabel,
            String cancelLabel, boolean cancelable) {
        DialogUtils.showOptionDialog(context, content, null, new OpenSettingsClickListener(
                this, mail), new CancelClickListener(this), "设置",
                "取消", cancelable, false);
    }

	/**
	 * Maps the login result code in the Bundle to a dialog, with the address taken from an
	 * AddAccoutMode in msg.obj or left empty. It replaces this.context with the given one so later
	 * dialogs use it, while host keeps the callback from the constructor.
	 */
	public void handleLoginResult(Context context, Message msg, Handler uiHandle) {
		String address = getMailAddress(msg);
		this.context = context;
		Bundle data = msg.getData();
		int resultCode = data.getInt("code");
		switch (resultCode) {
		case 0:
		    String result = data.getString("msg");
		    // Code 0 shows a dialog only when the message text contains "ssl"; other text, or
		    // none, leaves the result silent.
		    if(result!=null&&result.contains("ssl")){
		    	// Page 9 swaps settings/cancel for help/re-enter; the same rule repeats for 20032,
		    	// 20033, 20049 and the default branch.
		    	if(SetupStateHolder.getInstance().getCurrentPage() == 9) {
			    	showErrorDialog(address+"未能通过服务器验证，请在详细设置中进行配置",
			    			address, "查看帮助",
			    			"重新填写");

		    	}else {
		    		showErrorDialog(address+"未能通过服务器验证，请在详细设置中进行配置",
			    			address, "设置",
			    			"取消");
				}
		    }
			break;
		// 用户名或密码错误
		case 20024:
			NetworkUtils.logDebug(true,"AccountNotificationHandler Account_INFO_ERROR");
			// Pages 11, 9 and 12 each get their own text and buttons. Any other page offers
			// enter-settings and re-enter, and that left label falls through to the settings path
			// of AccountErrorDialogListener.
			if (SetupStateHolder.getInstance().getCurrentPage() == 11) {
				showErrorDialog(address + "用户名或密码错误",
						address, "设置", "取消");
			} else if (SetupStateHolder.getInstance().getCurrentPage() == 9) {
				showErrorDialog(address+"邮箱服务器验证失败，请检查用户名密码或配置信息",
								address, "查看帮助",
								"重新填写");
			} else if (SetupStateHolder.getInstance().getCurrentPage() == 12) {
				showErrorDialog(address + "密码错误或未开启客户端访问授权",
								address, "如何开启",
								"关闭");
			}else {
				NetworkUtils.logDebug(true,"AccountNotificationHandler 用户名或密码错误");
				
				showErrorDialog(address+"用户名或密码错误",address,
						"进入设置","重新填写");
				
			}
			break;

		// 无法识别的证书信息
		case 20025: {
			// Only an X509Certificate object gets the accept/reject choice; anything else shows a
			// plain alert and logs the object.
			if ((msg.obj != null) && (msg.obj instanceof X509Certificate)) {
				X509Certificate cert = (X509Certificate) msg.obj;
				DialogUtils.showChoice(
						context, 
						address + "无法识别的证书信息",
								null,
						new CertificateAcceptListener(this),
						new CertificateRejectListener(this), 
						"接收密钥",
						"拒绝密钥",
						false);
			} else {
				DialogUtils.showAlert(
						context, "无法识别的证书信息");
				Log.e("", "无法识别的证书信息：" + msg.obj);
			}
			break;
		}

		case 20032:
			if (SetupStateHolder.getInstance().getCurrentPage() == 9) {
				showErrorDialog(address+"未能通过收件服务器验证，请在详细设置中进行配置",
								address,"查看帮助",
								"重新填写");
			}else {
				showErrorDialog(address+"未能通过收件服务器验证，请在详细设置中进行配置",
						address, "设置",
						"取消");
			}
			break;

		case 20033:
			if (SetupStateHolder.getInstance().getCurrentPage() == 9) {
				showErrorDialog(address+"未能通过发件服务器验证，请在详细设置中进行配置",
								address,"查看帮助",
								"重新填写");
			}else {
				showErrorDialog(address+"未能通过发件服务器验证，请在详细设置中进行配置",
						address, "设置",
						"取消");
			}
			break;

		case 20034:
			DialogUtils.showAlert(context, address + "未能连接到服务器，请检测网络后重试。");
			break;

		case 20035:
			DialogUtils.showAlertRes(context, R.string.login_add_account_input_error);
			break;

		// 服务器地址不合法
		case 20049: {
			DialogUtils.dismissProgress();
			String error = msg.getData().getString("IllegalargumentException");
			String prompt = "请输入合法的服务器地址";
			// The Imap or Pop3 store message selects the incoming-server prompt and the
			// SmtpTransport message selects the outgoing one; anything else, null included, keeps
			// the generic prompt.
			if (!"Can't create ImapStore URI".equals(error) && !"Can't create Pop3Store URI".equals(error)) {
				if ("Can't create SmtpTransport URI".equals(error)) {
					prompt = "请输入合法的发件服务器地址";
				}
			} else {
				prompt = "请输入合法的收件服务器地址";
			}
			if (SetupStateHolder.getInstance().getCurrentPage() == 9) {
				showErrorDialog(prompt, address, "查看帮助", "重新填写");
			} else {
				showErrorDialog(prompt, address, "设置", "取消");
			}
			break;
		}

		// 连续出现三次后提示服务器繁忙
		case 32266:
				
				// The counter is kept in default preferences under "mail_token_exception", so it
				// persists across runs. Stored values 0, 1 and 2 are committed as 1, 2 and 3; at 3
				// the toast shows and the count returns to 0, so every third occurrence since the
				// last reset warns.
				int maxTime = WoMailApplication.getDefaultPreferences().getInt("mail_token_exception", 0);
				SharedPreferences.Editor editor = WoMailApplication.getDefaultPreferences().edit();
				editor.putInt("mail_token_exception", ++maxTime).commit();
				if(WoMailApplication.getDefaultPreferences().getInt("mail_token_exception", 0)>=3){
					DialogUtils.showToast("服务器繁忙，请稍后再试");
					WoMailApplication.getDefaultPreferences().edit().putInt("mail_token_exception", 0).commit();
				}

				break;

		default:
			if(SetupStateHolder.getInstance().getCurrentPage() == 9) {
				showErrorDialog(address+
						"未能通过服务器验证，请在详细设置中进行配置",
						address, "查看帮助",
						"重新填写");
			}else {
				showErrorDialog(address
						+ "未能通过服务器验证，请在详细设置中进行配置",
								address, "设置",
						"取消");
			}
		}
	}

	/**
	 * The listener goes on the left button only, with a null right listener; its branching depends
	 * on the left label.
	 */
	private void showErrorDialog(String errorMessage, String mail, String leftButton, String rightButton) {
	    
		DialogUtils.showChoice(
				context, errorMessage, null,
				new AccountErrorDialogListener(this, leftButton, mail),
				null, 
				leftButton, 
				rightButton, true);
	}

	/**
	 * Static, so update listeners can call it without a handler instance; it passes the download
	 * path and app name as extras through the application context.
	 */
	public static void startUpdateService(String path) {
		Intent updateIntent = new Intent();
		updateIntent.setClass(WoMailApplication.getInstance().getApplicationContext(), UpdateService.class);
		updateIntent.putExtra("path", path);
		updateIntent.putExtra("app_name", WoMailApplication.getInstance().getApplicationContext().getResources().getString(com.jalnovia.task.R.string.app_name));
		updateIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WoMailApplication.getInstance().getApplicationContext().startService(updateIntent);
	}
	
	/**
	 * Also dismisses the progress dialog; any obj that is not an AddAccoutMode is logged and
	 * yields an empty string, never null.
	 */
	private String getMailAddress(Message msg) {
		AddAccoutMode account = null;
		Object object = msg.obj;
		if (object != null && object instanceof AddAccoutMode) {
			 account = (AddAccoutMode) object;
		} else {
			Log.e("NotificationHandler", "LOGIN_EVENT_ADD_ACCOUNT_ERROR 。。。the AddAccoutMode is null.");
		}
		DialogUtils.dismissProgress();
		return account != null ? account.getMail() : "";
	}
	
}
