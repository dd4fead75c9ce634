/*
 * Builds the application's task registry: loading this class runs a static block that hands each
 * business object to the inherited registerTask. init() gives callers an explicit point to trigger
 * that loading. Because init is a static method of this class, calling it initializes the class
 * first, so all the registrations below have run before getInstance() is reached.
 */
package com.jalnovia.mail.business.config;

import cn.wo.mail.framework.core.task.TaskManager;

import com.jalnovia.mail.business.login.AccountLoginBusiness;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.business.login.CheckAccountBusiness;
import com.jalnovia.mail.business.login.GetMdnBusiness;
import com.jalnovia.mail.business.login.RegisterBusiness;
import com.jalnovia.mail.business.operation.AccountAuthOpt;
import com.jalnovia.mail.business.operation.AppBootAdBusinessOpt;
import com.jalnovia.mail.business.operation.CheckFlowBusinessOpt;
import com.jalnovia.mail.business.operation.CheckStartAnimationBusinessOpt;
import com.jalnovia.mail.business.operation.GetTempAccountBusinessOpt;
import com.jalnovia.mail.business.operation.GetWebContactsOpt;
import com.jalnovia.mail.business.operation.PushOpenBusinessOpt;
import com.jalnovia.mail.business.operation.VersionUpgradeForceOpt;
import com.jalnovia.mail.business.operation.VersionUpgradeOpt;
import com.jalnovia.mail.business.proxymail.PhoneNumberBusinessOpt;
import com.jalnovia.mail.business.proxymail.ProxyMailsBusinessOpt;
import com.jalnovia.mail.business.proxymail.ProxyMailsSafeBusinessOpt;
import com.jalnovia.mail.business.discover.DiscoverResultHandler;
import com.jalnovia.mail.business.push.PushBusinessOpt;
import com.jalnovia.mail.business.send.AutoResponseHandler;
import com.jalnovia.mail.business.send.MailSender;
import com.jalnovia.mail.business.send.SettingConfigHandler;

public class ServiceRegistry extends TaskManager {
   
	
	static{
		// Each line passes the object returned by that class's own static getter. Three classes
		// are read through getInstance3, getInstance4 and getInstance2 rather than getInstance.
		// The block runs once per class initialization, so each task here is registered once. A
		// new task is added as one more line in the same form.
		registerTask(CheckFlowBusinessOpt.getInstance());
		registerTask(CheckAccountBusiness.getInstance());
		registerTask(GetMdnBusiness.getInstance());
		registerTask(RegisterBusiness.getInstance());
		registerTask(AutoLoginBusiness.getInstance());
		registerTask(AccountLoginBusiness.getInstance());
		registerTask(ProxyMailsBusinessOpt.getInstance3());
		registerTask(ProxyMailsSafeBusinessOpt.getInstance4());
		registerTask(GetWebContactsOpt.getInstance());
		registerTask(PhoneNumberBusinessOpt.getInstance2());
		registerTask(DiscoverResultHandler.getInstance());
		registerTask(AutoResponseHandler.getInstance());
		registerTask(MailSender.getInstance());
		registerTask(PushBusinessOpt.getInstance());
		registerTask(VersionUpgradeOpt.getInstance());
		registerTask(SettingConfigHandler.getInstance());
		registerTask(GetTempAccountBusinessOpt.getInstance());
		registerTask(PushOpenBusinessOpt.getInstance());
		registerTask(VersionUpgradeForceOpt.getInstance());
		registerTask(CheckStartAnimationBusinessOpt.getInstance());
		registerTask(AppBootAdBusinessOpt.getInstance());
		registerTask(AccountAuthOpt.getInstance());
	}
	
	/**
	 * Call this before using the registry. Calling this static method is what forces class
	 * initialization, and with it the static registrations, before the inherited getInstance()
	 * runs.
	 */
	public static void init(){
		getInstance();
	}
}
