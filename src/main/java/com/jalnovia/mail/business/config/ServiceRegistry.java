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
		registerTask(CheckFlowBusinessOpt.getInstance());
		registerTask(CheckAccountBusiness.getInstance9());
		registerTask(GetMdnBusiness.getInstance10());
		registerTask(RegisterBusiness.getInstance11());
		registerTask(AutoLoginBusiness.getInstance8());
		registerTask(AccountLoginBusiness.getInstance7());
		registerTask(ProxyMailsBusinessOpt.getInstance3());
		registerTask(ProxyMailsSafeBusinessOpt.getInstance4());
		registerTask(GetWebContactsOpt.getInstance());
		registerTask(PhoneNumberBusinessOpt.getInstance2());
		registerTask(DiscoverResultHandler.getInstance6());
		registerTask(AutoResponseHandler.getInstance13());
		registerTask(MailSender.getInstance14());
		registerTask(PushBusinessOpt.getInstance15());
		registerTask(VersionUpgradeOpt.getInstance17());
		registerTask(SettingConfigHandler.getInstance12());
		registerTask(GetTempAccountBusinessOpt.getInstance());
		registerTask(PushOpenBusinessOpt.getInstance());
		registerTask(VersionUpgradeForceOpt.getInstance18());
		registerTask(CheckStartAnimationBusinessOpt.getInstance());
		registerTask(AppBootAdBusinessOpt.getInstance5());
		registerTask(AccountAuthOpt.getInstance16());
	}
	
	public static void init(){
		getInstance();
	}
}
