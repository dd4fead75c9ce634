/*
 * Builds requests for the server's proxy-collection endpoints (batch add, query-and-delete-all,
 * and query by phone) and posts them with AsyncHttpClient. Each reply goes to its own handler,
 * which reports through CollectCallback. Identifying fields are encrypted with CryptoUtil under
 * fixed string keys before Gson or JSONObject serializes the body. The rest of the class filters
 * MailAccountService's account list: first by isWoDomain, then by isWoMailNonProxy into collected
 * and uncollected sets, with merge and exclude helpers that feed the default or selected mailbox
 * choice.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.collect.AddCollectionRequest;
import com.jalnovia.mail.business.data.collect.BatchPhoneNum;
import com.jalnovia.mail.business.data.collect.BatchProxyMail;
import com.jalnovia.mail.business.data.collect.DeleteCollectionRequest;
import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.melletix.k9.Account;
import com.melletix.k9.mail.ServerSettings;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代收邮箱管理
 */
public class ProxyCollectManager {
	
	 /**
	  * Package-visible so the three reply handlers can log under the same tag.
	  */
	 static final String TAG = ProxyCollectManager.class.getSimpleName();
	 
	 private static ProxyCollectManager instance;
	 
	 /**
	  * Created lazily on the first call and reused after that.
	  */
	 public static ProxyCollectManager getInstance(){
		 if(instance!=null){
			 return instance;
		 }else{
			 instance = new ProxyCollectManager();
			 return instance;
		 }
	 }
	 
	 /**
	  * 向服务器添加代收同步
	  */
	 public void addBatchProxy(List<MailAccount> accounts,String tel,CollectCallback callback) throws Exception{
		 // A fresh client is built for each call, and the reply reaches AddCollectionHandler
		 // asynchronously after this method returns.
		 AsyncHttpClient client = new HttpClientFactory().createHttpClient();
		 String url = ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/client/addBatchProxy?";
		 // The body is JSON even though the content type passed below is "text/plain".
		 HttpEntity entity = toJsonEntity(buildAddCollectionRequest(accounts,tel));
		 client.post(WoMailApplication.getInstance(), url, entity, "text/plain", new AddCollectionHandler(this, callback));
	 }
	 
	 /**
	  * 向服务器删除代收同步
	  */
	 public void queryProxyAndDeleteAll(String tel,String proxymail,CollectCallback callback) throws Exception{
		 // If either argument is empty, nothing is posted and the callback is never called.
		 if(!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(proxymail)){
			 AsyncHttpClient client = new HttpClientFactory().createHttpClient();
			 String url = ServerUrls.secureMailUrl + "/aiwmServPortal2/rest/client/queryproxyanddelall?";
			 HttpEntity entity = toJsonEntity(buildDeleteCollectionRequest(tel,proxymail));
			 client.post(WoMailApplication.getInstance(), url, entity, "text/plain", new DeleteCollectionHandler(this,callback));
		 }
	 }
	 
	 /**
	  * 查询给号码代收的邮箱
	  */
	 public void queryProxyMail(String mainmail,CollectCallback callback) throws Exception{
		 if(!TextUtils.isEmpty(mainmail)){
			 AsyncHttpClient client = new HttpClientFactory().createHttpClient();
			 // The access token comes from the OAuth entity stored for mainmail and is placed in
			 // the query string.
			 String access_token = MailAccountService.getInstance().getOauthEntity(mainmail).getAccess_token();
			 String url = ServerUrls.secureMailUrl+"/aiwmServPortal2/rest/client/proxymailquery2?access_token="+access_token;
			 // The phone number is the part before "@", so "18612345678@host" gives "18612345678".
			 // Without an "@", indexOf returns -1 and substring throws before anything is posted.
			 HttpEntity entity = buildPhoneNumEntity(mainmail.substring(0,mainmail.indexOf("@")));
			 client.post(WoMailApplication.getInstance(), url, entity, "text/plain", new QueryCollectionHandler(this,callback));
		 }
	 }
	 
	 /**
	  * Returns null for a null object or when StringEntity throws UnsupportedEncodingException;
	  * the error is only logged.
	  */
	 public HttpEntity toJsonEntity(Object obj){
			//结果字符串
			String s ="";
			//获得JSON类的实例
			Gson gson = new Gson();
			HttpEntity entity = null;
			//将JAVABEAN转换成JSON字符串
			if(obj!=null){
				try {
					s = gson.toJson(obj);
					entity = new StringEntity(s);
				} catch (UnsupportedEncodingException e) {
					DialogUtils.d(TAG, "\u4ee3\u6536\u8bf7\u6c42UnsupportedEncodingException:"+ e.toString());
					e.printStackTrace();
				}
			}
			return entity;
		}
	 
	 /**
	  * Produces the body {"phoneNum": <encrypted phone>} using the key "aiwmMobile", or null for
	  * an empty phone or a failure.
	  */
	 public HttpEntity buildPhoneNumEntity(String phone){
		 HttpEntity entity = null;
		 if(!TextUtils.isEmpty(phone)){
			JSONObject obj = new JSONObject();
			try {
				obj.put("phoneNum", CryptoUtil.encrypt("aiwmMobile", phone));
				entity = new StringEntity(obj.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return entity;
	 }
	 
	 /**
	  * With an empty tel the request is returned with no fields set.
	  */
	 public AddCollectionRequest buildAddCollectionRequest(List<MailAccount> accounts,String tel){
		AddCollectionRequest request = new AddCollectionRequest();
		if(!TextUtils.isEmpty(tel)){
			//查出所有要保存服务器的帐号
			List<BatchProxyMail> collected = buildBatchProxyMails(accounts);
			request.setBatchPhoneNum(buildBatchPhoneNums(tel));
			request.setBatchProxyMail(collected);
			// When no clientId preference exists, the literal string "null" is what gets
			// encrypted.
			request.setClientId(CryptoUtil.encrypt("WO_MAIL_ACCOUNT", WoMailApplication.getDefaultPreferences().getString("clientId", "null")));
			request.setMainAccount(CryptoUtil.encrypt("WO_MAIL_ACCOUNT", MailAccountService.getInstance().getCurrentWo()));
		}
		return request;
	 }
	 
	 /**
	  * The same tel fills both the phone list and the main account, both under the
	  * "WO_MAIL_ACCOUNT" key, while the proxy mail uses "PROXY_MAIL_ACCOUNT".
	  */
	 public DeleteCollectionRequest buildDeleteCollectionRequest(String tel,String proxymail){
		 DeleteCollectionRequest request = new DeleteCollectionRequest();
		 List<String> phones = new ArrayList<String>();
		 if(!TextUtils.isEmpty(tel)){
			 phones.add(CryptoUtil.encrypt("WO_MAIL_ACCOUNT", tel));
		 }
		 request.setPhoneNum(phones);
		 request.setMail(CryptoUtil.encrypt("PROXY_MAIL_ACCOUNT", proxymail));
		 request.setClientId(CryptoUtil.encrypt("WO_MAIL_ACCOUNT", WoMailApplication.getDefaultPreferences().getString("clientId", "null")));
		 request.setMainAccount(CryptoUtil.encrypt("WO_MAIL_ACCOUNT", tel));
		 return request;
	 }
	 
	 /**
	  * Here tel is a full address, so it is cut at "@" before encryption, which requires an "@" to
	  * be present.
	  */
	 public List<BatchPhoneNum> buildBatchPhoneNums(String tel){
		 List<BatchPhoneNum> nums = new ArrayList<BatchPhoneNum>();
		 if(!TextUtils.isEmpty(tel)){
			 BatchPhoneNum pn = new BatchPhoneNum();
			 pn.setPhoneNum(CryptoUtil.encrypt("WO_MAIL_ACCOUNT", tel.substring(0,tel.indexOf("@"))));
			 nums.add(pn);
		 }
		 return nums;
	 }
	 
	 /**
	  * Skips null entries, addresses with no local Account, and accounts without cached server
	  * settings, so the result can be shorter than the input.
	  */
	 public List<BatchProxyMail> buildBatchProxyMails(List<MailAccount> accounts){
		 List<BatchProxyMail> mails = new ArrayList<BatchProxyMail>();
		 if(accounts!=null){
			 for(MailAccount ma : accounts){
				 if(ma != null){
					 Account account = MailAccountService.getInstance().findAccount(ma.getMail());
					 if(account!=null){
						 BatchProxyMail batchmail = buildBatchProxyMail(account);
						 if(batchmail != null){
							 mails.add(batchmail);
						 }
					 }
				 }
			 }
		 }
		 return mails;
	 }
	 
	 /**
	  * User and password are encrypted; host and port are sent in plain form, and isSSL carries
	  * the security type as text.
	  */
	 public BatchProxyMail buildBatchProxyMail(Account account){
		 BatchProxyMail batchmail = null;
		 if(account!=null){
			 ServerSettings cachesettings = MailAccountService.getInstance().getServerSettings(account);
			 if(cachesettings!=null){
				batchmail = new BatchProxyMail();
				batchmail.setPopUser(CryptoUtil.encrypt("PROXY_MAIL_ACCOUNT", account.getEmail()));
				batchmail.setPopPassword(CryptoUtil.encrypt("PROXY_MAIL_ACCOUNT", MailAccountService.getInstance().getSavedPassword(account.getEmail())));
				
				batchmail.setPopServer(cachesettings.host);
				batchmail.setPopPort(String.valueOf(cachesettings.port));
				batchmail.setIsSSL(String.valueOf(MailAccountService.getInstance().getSecurityType(account)));
			 }
		 }
		 return batchmail;
	 }
	 
	 /**
	  * true keeps only addresses that isWoDomain accepts and false keeps the rest; entries are
	  * removed in place from the list getAccountList returned. A null argument fails when it is
	  * unboxed.
	  */
	 public List<MailAccount> filterAccounts(Boolean isWoDomain){
		 List<MailAccount> accounts = MailAccountService.getInstance().getAccountList();
		 if(accounts!=null){
			 Iterator<MailAccount> iterator = accounts.iterator();
			 while(iterator.hasNext()){
				 MailAccount mail = iterator.next();
				 if(isWoDomain){
					 if(!MailAccountService.getInstance().isWoDomain(mail.getMail())){
						 iterator.remove();
					 }
				 }else{
					 if(MailAccountService.getInstance().isWoDomain(mail.getMail())){
						 iterator.remove();
					 }
				 }
			 }
		 }
		 return accounts;
	 }
	 
	 
	 /**
	  * false表示未代收
	  */
	 public boolean hasCollectedAccount(){
		 // Returns as soon as one WoDomain account passes isWoMailNonProxy.
		 List<MailAccount> accounts = filterAccounts(true);
		 if(accounts!=null){
			 for(MailAccount mail: accounts){
				 if(MailAccountService.getInstance().isWoMailNonProxy(mail.getMail())){
					 return true;
				 }
			 }
		 }
		 return false;
	 }
	 
	 
	 /**
	  * Together with getUncollectedAccounts this splits filterAccounts(true): this side keeps the
	  * entries isWoMailNonProxy accepts.
	  */
	 public List<MailAccount> getCollectedAccounts(){
		 List<MailAccount> collects = filterAccounts(true);
		 if(collects!=null){
			 Iterator<MailAccount> iterator = collects.iterator();
			 while(iterator.hasNext()){
				 MailAccount mail = iterator.next();
				 if(!MailAccountService.getInstance().isWoMailNonProxy(mail.getMail())){
					 iterator.remove();
				 }
			 }
		 }
		 return collects;
	 }
	 
	 /**
	  * The complement of getCollectedAccounts inside the WoDomain accounts.
	  */
	 public List<MailAccount> getUncollectedAccounts(){
		 List<MailAccount> uncollects = filterAccounts(true);
		 if(uncollects!=null){
			 Iterator<MailAccount> iterator = uncollects.iterator();
			 while(iterator.hasNext()){
				MailAccount mail = iterator.next();
				if(MailAccountService.getInstance().isWoMailNonProxy(mail.getMail())){
					iterator.remove();
				}
			 }
		 }
		 return uncollects;
	 }
	 
	 
	 /**
	  * Removes every entry whose address equals mail, not just the first; the same list is
	  * returned.
	  */
	 public List<MailAccount>removeAccount(String mail,List<MailAccount> accounts){
		 if(!TextUtils.isEmpty(mail)&&accounts!=null){
			 Iterator<MailAccount> iterator = accounts.iterator();
			 while(iterator.hasNext()){
				 MailAccount ma  = iterator.next();
				 if(ma.getMail().equals(mail)){
					 iterator.remove();
				 }
			 }
		 }
		 return accounts;
	 }
	 
	 /**
	  * Only the POP user is copied into each MailAccount; the result is empty, never null, for
	  * null or empty input.
	  */
	 public List<MailAccount> convertToMailAccounts(List<MailCollectAccount> collects){
		 List<MailAccount> accounts = new ArrayList<MailAccount>();
		 if(collects!=null && collects.size()>0){
			 accounts = new ArrayList<MailAccount>();
			 for(MailCollectAccount account : collects){
				 MailAccount mail = new MailAccount();
				 mail.setMail(account.getPopUser());
				 accounts.add(mail);
			 }
		 }
		 return accounts;
	 }
	 
	 /**
	  * Starts from the non-WoDomain accounts and drops any address containing either of the two
	  * domain strings checked.
	  */
	 public List<MailAccount> getNonYahooGmailAccounts(){
		 List<MailAccount> no_yghg_accounts = filterAccounts(false);
		 if(no_yghg_accounts!=null && no_yghg_accounts.size() > 0){
			Iterator<MailAccount> iterator = no_yghg_accounts.iterator();
			while(iterator.hasNext()){
				MailAccount mail = iterator.next();
				if(mail.getMail().contains("yahoo.com")||mail.getMail().contains("gmail.com")){
					iterator.remove();
				}
			}
		 }
		 return no_yghg_accounts;
	 }
	 
	 /**
	  * collects must be non-null whenever any accounts remain, because containsMail iterates over
	  * it.
	  */
	 public List<MailAccount> getAccountsNotIn(List<MailAccount> collects){
		 List<MailAccount> accounts = getNonYahooGmailAccounts();
		 if(accounts!=null&&accounts.size()>0){
			 Iterator<MailAccount> iterator = accounts.iterator();
			 while(iterator.hasNext()){
				MailAccount mail = iterator.next();
				if(containsMail(collects, mail.getMail())){
					iterator.remove();
				}
			 }
		 }
		 return accounts;
	 }
	 
	 /**
	  * An empty or null mail returns false without looking at the list.
	  */
	 public boolean containsMail(List<MailAccount> accounts,String mail){
		 if(!TextUtils.isEmpty(mail)){
			 for(MailAccount account : accounts){
				 if(mail.equals(account.getMail())){
					 return true;
				 }
			 }
		 }
		 return false;
	 }
	 
	 /**
	  * Mutates and returns collects. For example, if collects holds [a] and adds is [b, a, b], the
	  * result is [a, b], because the second b is found after the first is appended.
	  */
	 public List<MailAccount> mergeAccounts(List<MailAccount> collects,List<MailAccount> adds){
		 for(MailAccount mail : adds){
			 if(!containsMail(collects, mail.getMail())){
				 collects.add(mail);
			 }
		 }
		 return collects;
	 }
	 
	 /**
	  * Prefers the first collected address, otherwise the first uncollected one, and returns null
	  * when there are no WoDomain accounts. As long as the account list does not change between
	  * these calls, the chosen list has at least one entry, because the two lists split a
	  * non-empty list.
	  */
	 public String getDefaultMail(){
		 List<MailAccount> accounts = filterAccounts(true);
		 if(accounts!=null&&accounts.size()>0){
			if(hasCollectedAccount()){
				return getCollectedAccounts().get(0).getMail();
			}else{
				return getUncollectedAccounts().get(0).getMail();
			}
		 }
		 return null;
	 }
	 
	 public String getSelectedMail(){
		 // A non-empty "PocketSelectUser" preference overrides the computed default.
		 String selectmail = WoMailApplication.getDefaultPreferences().getString("PocketSelectUser", "");
		 if(TextUtils.isEmpty(selectmail)){
			 selectmail = getDefaultMail();
		 }
		 return selectmail;
	 }
	 
	 
	 
	 /**
	  * A list is passed only by QueryCollectionHandler after code "0". Transport or parse failures
	  * report success false with an empty code.
	  */
	 public interface CollectCallback{
		 public void onCollectResult(List<MailCollectAccount> collection,String code,boolean success);
	 }
}
