/*
 * Reacts to the left button of the login-error dialog that
 * AccountNotificationHandler.showErrorDialog builds, choosing the action from the stored button
 * label rather than the click index. Each click first sets the shared SetupStateHolder page to -1.
 * The help labels open the help page and the OK, re-enter and close labels dismiss the dialog. Any
 * other label sets page 9 and passes the address to the host.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.ui.discover.app.AppShowDetailActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class AccountErrorDialogListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	final String buttonLabel;
	final String mailAddress;
	
	AccountErrorDialogListener(AccountNotificationHandler handler, String buttonLabel, String mailAddress) {
		this.handler = handler;
		this.buttonLabel = buttonLabel;
		this.mailAddress = mailAddress;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SetupStateHolder.getInstance().setCurrentPage(-1);
        
        if ("确定".equals(buttonLabel)) {
            dialog.dismiss();
        }else if ("查看帮助".equals(buttonLabel)) {
			//查看帮助
			AppShowDetailActivity.start(handler.context, ServerUrls.getHelpUrl(),
					"帮助",
					"201");

		}else if ("重新填写".equals(buttonLabel)||"关闭".equals(buttonLabel)) {
			//重新填写
			//关闭
			dialog.dismiss();
		}else if ("如何开启".equals(buttonLabel)) {
		    AppShowDetailActivity.start(handler.context, ServerUrls.getHelpUrl(),
                    "帮助",
                    "201");
        } else {
			//进入设置页面
			NetworkUtils.logDebug(true, "AccountNotificationHandler 进入设置  mail="+mailAddress);
			// handleLoginResult reads page 9 on the next failure and then offers the help and
			// re-enter buttons instead of settings and cancel.
			SetupStateHolder stateHolder = SetupStateHolder.getInstance();
			stateHolder.setCurrentPage(9);
			handler.host.onAccountNameChanged(mailAddress);
		}

	}
	
}
