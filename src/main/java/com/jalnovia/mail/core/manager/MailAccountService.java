/*
 * Keeps the app's mail accounts. It checks login input and passes login, domain-setup, nickname
 * lookup and blacklist requests to the CoreEngine task sender as numbered tasks, and it keeps
 * account state in the default SharedPreferences. The list of accounts owned by the current main
 * account is stored as one JSON tree per owner. In this class only loadCollectionAccounts and
 * saveCollectionAccounts read and write that tree, and the add, remove and rename paths load the
 * list, change it and save it back. The current, auto-login and folder choices live in
 * preferences, with curMail, autoLoginMail and the main and second phone fields as in-memory
 * copies. OAuth entries sit as one JSON map of strings in a single preference key, and
 * buildLocalSearch turns the current account, folder and query state into a LocalSearch.
 */
package com.jalnovia.mail.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.data.account.AccountMailSetup;
import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.data.login.ReqBlackList;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.data.login.MailAccountTree;
import com.jalnovia.mail.business.login.AccountLoginBusiness;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.fragment.LoginPageFragment;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.helper.StringUtils;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SearchSpecification.Attribute;
import com.melletix.k9.search.SearchSpecification.SearchCondition;
import com.melletix.k9.search.SearchSpecification.Searchfield;
import com.google.gson.Gson;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Process-wide singleton reached only through getInstance; the constructor is private, so every
 * caller shares the same caches, lock and in-memory selection fields.
 */
public class MailAccountService {
    /**
     * Tag for the Log.e and Log.d calls that report rejected or empty input.
     */
    private static final String logTag = MailAccountService.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that; it is never reset to null in
     * this class.
     */
    private static MailAccountService instance;
    /**
     * Public monitor held by addAccountToCollection and removeAccount so that their load, change
     * and save steps on the collection list do not interleave. loadCollectionAccounts and
     * saveCollectionAccounts are synchronized on the instance instead, which is a different
     * monitor.
     */
    public Object lock = new Object();
    /**
     * mainUuid, mainPhone, secondUuid and secondPhone are filled only by setMainPhone and cleared
     * only by clearLoginState; they are not persisted, so they are empty after the process
     * restarts.
     */
    private String mainUuid;
    private String mainPhone;
    private String secondUuid;
    private String secondPhone;
    /**
     * In-memory copy of the auto-login mail, written by setAutoLogin and filled lazily from
     * preferences by updateCurrentAccounts when empty.
     */
    private String autoLoginMail;
    /**
     * In-memory copies written by setCurrentAccount; updateCurrentAccounts reloads curMail from
     * preferences when it is empty.
     */
    private String curMail;
    private String curUuid;
    /**
     * Lazily created map used by cacheAccount, getCachedAccount and removeCachedAccount;
     * loadAccount stores entries under the account's email address.
     */
    private HashMap<String, Account> accountCache;
    /**
     * 缓存联系人人手机号
     */
    private HashMap<String, String> nickNameCache;
    /**
     * Key from the previous searchChanged call; null until the first call, which makes that call
     * report a change.
     */
    private String lastSearchKey;
    /**
     * Cached result of the SIM check; isMobileAuthed refreshes it on every call before returning
     * it.
     */
    private boolean mobileAuthed = false;

    private MailAccountService() {
        init();
    }

    private void init() {
    }

    /**
     * 单例方法
     *
     * @return
     */
    public static MailAccountService getInstance() {
        // The instance is built on first use. Later calls return the same object, so state set
        // through one caller is seen by all callers.
        if (instance != null) {
            return instance;
        } else {
            instance = new MailAccountService();
            return instance;
        }
    }

    /**
     * Sends task 16393 with no payload to the CoreEngine task sender.
     */
    public void notifyAccountEvent() {
        CoreEngine.getInstance().getTaskSender().send(16393, null);
    }

    /**
     * Shared path for the password-based add-account calls. Unless hasCheck is true, it rejects
     * empty or invalid mail or password. With the isProxyMail flag off it reports error 20035;
     * with the flag on it only clears the flag. Input that passes is then checked for network only
     * when navigate is true (error 20034), and finally sent as task 16394.
     */
    private void loginAddAccount(String mail, String pass, boolean navigate, boolean showError, AccountMailSetup setup, boolean hasCheck, boolean isWoMailCollectionShow) {
        if (!hasCheck && (StringUtils.isNullOrEmpty(mail) || StringUtils.isNullOrEmpty(pass) || !isValidCredentials(mail, pass))) {
            // The proxy flag swallows one failed validation: that attempt resets it to false, so
            // the next invalid attempt reports 20035 as usual.
            if (!WoMailApplication.getDefaultPreferences().getBoolean("isProxyMail", false)) {
                AccountLoginBusiness.getInstance().onLoginError(20035, null);
            } else {
                // commit writes synchronously, so the cleared flag is on disk before the method
                // returns.
                WoMailApplication.getDefaultPreferences().edit().putBoolean("isProxyMail", false).commit();
            }
        } else {
            // A missing network blocks the request only when navigate is true; with navigate false
            // the request is queued even offline.
            if (navigate && CoreEngine.getInstance().getNetworkType() == CoreEngine.NetworkType.NO_NETWORK) {
                AccountLoginBusiness.getInstance().onLoginError(20034, null);
            } else {
                // The log line carries the mail address but not the password.
                NetworkUtils.logDebug(true, "AccountManager loginAddAccount mail=" + mail + " isWoMailCollectionShow=" + isWoMailCollectionShow);
                AddAccoutMode addAccoutMode = new AddAccoutMode();
                addAccoutMode.setMail(mail);
                addAccoutMode.setPassword(pass);
                addAccoutMode.setLoginMode(AddAccoutMode.LOGIN_MODE_WITH_PASS);
                // The navigate argument is stored as the check flag and showError as the
                // collection flag; the receiver of task 16394 reads them under those names.
                addAccoutMode.setCheck(navigate);
                addAccoutMode.setCollection(showError);
                addAccoutMode.setAccountMailSetup(setup);
                addAccoutMode.setWomailCollectionShow(isWoMailCollectionShow);
                // Task 16394 is the same task used by addUuidAccount and the token variant; the
                // login mode and fields set on AddAccoutMode tell the requests apart.
                CoreEngine.getInstance().getTaskSender().send(16394, addAccoutMode);
            }
        }
    }

    /**
     * Same checks and payload as loginAddAccount, plus the access-token time and refresh token.
     * Invalid input always reports 20035 here, because this path has no isProxyMail branch. The
     * login mode is still LOGIN_MODE_WITH_PASS.
     */
    private void loginAddAccountWithToken(String mail, String pass, long accessTockenMillis, String refreshTocken, boolean navigate, boolean showError, AccountMailSetup setup, boolean hasCheck, boolean isWoMailCollectionShow) {
        if (!hasCheck && (StringUtils.isNullOrEmpty(mail) || StringUtils.isNullOrEmpty(pass) || !isValidCredentials(mail, pass))) {
            AccountLoginBusiness.getInstance().onLoginError(20035, null);
        } else {
            if (navigate && CoreEngine.getInstance().getNetworkType() == CoreEngine.NetworkType.NO_NETWORK) {
                AccountLoginBusiness.getInstance().onLoginError(20034, null);
            } else {
                NetworkUtils.logDebug(true, "AccountManager loginAddAccount mail=" + mail + " isWoMailCollectionShow=" + isWoMailCollectionShow);
                AddAccoutMode addAccoutMode = new AddAccoutMode();
                addAccoutMode.setMail(mail);
                addAccoutMode.setPassword(pass);
                addAccoutMode.setAccessTockenMillis(accessTockenMillis);
                addAccoutMode.setRefreshTocken(refreshTocken);
                addAccoutMode.setLoginMode(AddAccoutMode.LOGIN_MODE_WITH_PASS);
                addAccoutMode.setCheck(navigate);
                addAccoutMode.setCollection(showError);
                addAccoutMode.setAccountMailSetup(setup);
                addAccoutMode.setWomailCollectionShow(isWoMailCollectionShow);
                CoreEngine.getInstance().getTaskSender().send(16394, addAccoutMode);
            }
        }
    }

    /**
     * 添加账户并登录
     *
     * @param mail
     * @param pass
     * @param navigate
     * @param showError
     * @param accountMailSetup
     */
    public void addAccount(String mail, String pass, boolean navigate, boolean showError, AccountMailSetup accountMailSetup) {
        // Runs full validation (hasCheck false) and sets the collection-show flag to true.
        loginAddAccount(mail, pass, navigate, showError, accountMailSetup, false, true);
    }

    /**
     * 添加token账户并登录
     *
     * @param mail
     * @param pass
     * @param accessTockenMillis
     * @param refreshTocken
     * @param navigate
     * @param showError
     * @param accountMailSetup
     */
    public void addAccountWithToken(String mail, String pass, long accessTockenMillis, String refreshTocken, boolean navigate, boolean showError, AccountMailSetup accountMailSetup) {
        // Token variant of addAccount: validation on and collection-show flag true, with both
        // token values passed through to the payload.
        loginAddAccountWithToken(mail, pass, accessTockenMillis, refreshTocken, navigate, showError, accountMailSetup, false, true);
    }

    /**
     * 添加账户并登录，跳过验证
     *
     * @param mail
     * @param pass
     * @param navigate
     * @param showError
     * @param accountMailSetup
     */
    public void addAccountWithoutCheck(String mail, String pass, boolean navigate, boolean showError, AccountMailSetup accountMailSetup) {
        // Skips mail and password validation, but loginAddAccount still applies the network check
        // when navigate is true.
        loginAddAccount(mail, pass, navigate, showError, accountMailSetup, true, true);
    }

    /**
     * 检查帐号密码与域名
     *
     * @return
     */
    public boolean isValidCredentials(String mail, String pass) {
        // Both parts must hold: for example, a mail that passes isValidEmail together with a
        // one-character password is accepted, while the same mail with an empty password is
        // rejected.
        return isValidMail(mail) && isValidPasswordLength(pass);
    }

    /**
     * 检查帐号与域名
     *
     * @return
     */
    public boolean isValidMail(String mail) {
        // The emptiness check runs first, so the validators never see an empty string. After that,
        // input is accepted when checkPhoneNumber returns 0 or isValidEmail returns true, which
        // lets a bare phone number count as a mail.
        return !TextUtils.isEmpty(mail) && (ValidationUtil.checkPhoneNumber(mail) == 0 || ValidationUtil.isValidEmail(mail));
    }

    /**
     * 检查密码长度
     *
     * @return
     */
    public boolean isValidPasswordLength(String pass) {
        // Allows lengths 1 to 1600 inclusive; the isEmpty check already excludes length 0. A
        // 1600-character password passes and a 1601-character one fails.
        return !TextUtils.isEmpty(pass) && (pass.length() >= 1 && pass.length() <= 1600);
    }

    /**
     * 检查强密码
     * 6-16字符 数字 字母混合
     *
     * @param pass
     * @return
     */
    public boolean isStrongPassword(String pass) {
        // String.matches needs the whole string to match. The two lookaheads require at least one
        // digit and one ASCII letter, and the length must be 6 to 16 characters of any kind. For
        // example, "abc123" passes, "abcdef" fails (no digit) and "a1" fails (too short). A null
        // argument throws NullPointerException.
        return pass.matches("(?=.*\\d)(?=.*[a-zA-Z]).{6,16}");
    }

    /**
     * 添加账户
     *
     * @param mail
     * @param uuid
     * @param navigate
     * @param showError
     */
    public void addUuidAccount(String mail, String uuid, boolean navigate, boolean showError) {
        // Queues task 16394 with LOGIN_MODE_WIH_UUID and no validation or network check. navigate
        // becomes the check flag and showError the collection flag, and collection-show is always
        // false.
        AddAccoutMode addAccoutMode = new AddAccoutMode();
        addAccoutMode.setMail(mail);
        addAccoutMode.setUuid(uuid);
        addAccoutMode.setLoginMode(AddAccoutMode.LOGIN_MODE_WIH_UUID);
        addAccoutMode.setCheck(navigate);
        addAccoutMode.setCollection(showError);
        addAccoutMode.setWomailCollectionShow(false);
        CoreEngine.getInstance().getTaskSender().send(16394, addAccoutMode);
    }

    /**
     * 添加账户并登陆
     *
     * @param mail
     * @param pass
     * @param setup
     */
    public void addAccountWithSetup(String mail, String pass, AccountMailSetup setup) {
        // The network is checked here before loginAddAccount runs with navigate true, which checks
        // it again. This path passes false for the collection-show flag, unlike addAccount.
        if (CoreEngine.getInstance().getNetworkType() == CoreEngine.NetworkType.NO_NETWORK) {
            AccountLoginBusiness.getInstance().onLoginError(20034, null);
        } else {
            loginAddAccount(mail, pass, true, true, setup, false, false);
        }
    }

    /**
     * 存储解析结果
     *
     * @param c
     */
    public void saveCollectPhone(String c, String mail) {
        // With no parsed phone, the fallback stores the mail address with the longer wo domain
        // suffix rewritten to the shorter one, so mail must be non-null whenever c is null.
        if (c == null) {
            Log.e(logTag, "getCollects ...the phone is null...");
            c = mail.replace("@wo.com.cn", "@wo.cn");
        }
        // The value is committed synchronously before task 24589 is sent, so whatever handles the
        // task can already read CollectPhone.
        WoMailApplication.getDefaultPreferences().edit().putString("CollectPhone", c).commit();
        CoreEngine.getInstance().getTaskSender().send(24589, null);
    }

    /**
     * 根据邮箱域名获取服务器配置
     *
     * @param newMail
     * @param accountMailSetup
     */
    public void fetchDomainSetup(String newMail, AddAccoutMode accountMailSetup) {
        // The AddAccoutMode is carried along in mailId, and the domain is the part after the @.
        // When no domain is found, the method only logs and no task 4501 is sent.
        AccountMailSetup setup = new AccountMailSetup();
        setup.mailId = accountMailSetup;
        String[] split = StringPairUtils.splitByAt(newMail);
        if (split != null && split[1] != null && !TextUtils.isEmpty(split[1])) {
            setup.setDomain(split[1]);
            CoreEngine.getInstance().getTaskSender().send(4501, setup);
        } else {
            Log.e(logTag, "the email:" + newMail + "....'s domain is null....");
        }
    }

    /**
     * 服务器获取配置信息并存储
     *
     * @param domain
     * @param mail
     */
    public void saveAccountSetup(String domain, AccountMailSetup mail) {
        // A null setup only logs. Otherwise both server URIs are reduced through
        // AccountMailSetup.getSimpleUri and the domain is set before the setup is sent as task
        // 4502.
        if (mail == null) {
            Log.e(logTag, "addAccountMailSetting 's AccountMailSetup is null....domain:" + domain);
        } else {
            String imap = mail.getIncomingUri();
            String smtp = mail.getOutgoingUri();
            mail.setIncomingUri(AccountMailSetup.getSimpleUri(imap));
            mail.setOutgoingUri(AccountMailSetup.getSimpleUri(smtp));

            mail.setDomain(domain);
            CoreEngine.getInstance().getTaskSender().send(4502, mail);
        }
    }

    /**
     * 解析用户号码
     *
     * @param mail
     * @param listener
     * @return
     */
    public String resolvePhone(String mail, NickName.NickNameListener listener) {
        // Resolution runs in three steps. A local part that checkPhoneNumber accepts (return value
        // 0) is returned at once. Otherwise a value cached under the full mail is returned. On a
        // cache miss an async lookup is fired and null is returned now, so callers must handle
        // null and get the answer only through the listener or a later call once putPhoneCache has
        // stored it.
        if (mail == null) {
            return null;
        }

        //a. 截取@字符之前的部分
        String realName = StringPairUtils.splitByAt(mail)[0];
        //校验是否手机号码
        if (ValidationUtil.checkPhoneNumber(realName) == 0) {
            // The local part before the @ is itself a valid phone number, so no lookup or caching
            // is needed.
            return realName;
        }

        // b. 查询缓存看是否已解析过
        realName = getCachedPhone(mail);
        // c. 未缓存时异步请求解析
        if (realName == null) {
            // Each cache miss sends a new task 24588; the cache is not filled here, so repeated
            // calls before putPhoneCache runs send repeated requests.
            requestNickName(mail, listener);
        }
        // Null here means either an unknown mail with a request now in flight or a cache entry
        // stored as null.
        return realName;
    }

    /**
     * 异步请求解析接口
     *
     * @param mail
     * @param listener
     */
    public void requestNickName(String mail, NickName.NickNameListener listener) {
        NickName nickName = new NickName();
        // Any occurrence of the longer wo domain is replaced by the shorter one before
        // CryptoUtil.encrypt, so both forms of an address are sent as the same encrypted nickname.
        String encrypt = CryptoUtil.encrypt("aiwmMobile", mail.contains("wo.com.cn") ? mail.replace("wo.com.cn", "wo.cn") : mail);
        nickName.setNickname(encrypt);
        nickName.setListener(listener);
        // The listener rides inside the NickName payload of task 24588 rather than being kept by
        // this class.
        CoreEngine.getInstance().getTaskSender().send(24588, nickName);
    }

    /**
     * 设置缓存
     *
     * @param mail
     * @param phone
     */
    public void putPhoneCache(String mail, String phone) {
        // Lazily created and not synchronized. putPhoneCache and getCachedPhone are the only paths
        // that touch nickNameCache.
        if (nickNameCache == null) {
            nickNameCache = new HashMap<String, String>();
        }
        nickNameCache.put(mail, phone);
    }

    /**
     * 获取解析后的缓存结果
     *
     * @param mail
     * @return
     */
    public String getCachedPhone(String mail) {
        // Also creates the map on read so that get never runs on null. A mail that was never
        // cached, including null, returns null.
        if (nickNameCache == null) {
            nickNameCache = new HashMap<String, String>();
        }
        return nickNameCache.get(mail);
    }

    /**
     * 补全为wo.cn账户
     *
     * @param phone
     * @return
     */
    public String toWoAddress(String phone) {
        // Plain concatenation with no checks: a null phone produces "null" followed by the suffix.
        return phone + "@wo.cn";
    }

    /**
     * 查找账户
     *
     * @param mail
     * @return
     */
    public Account findAccount(String mail) {
        // Linear scan over all stored accounts. With no break, the last account whose email equals
        // mail wins, and an empty or null mail always yields null.
        List<Account> accounts = Preferences.getPreferences(WoMailApplication.getInstance()).getAccounts();
        int length = accounts.size();
        Account acc = null;
        if (length > 0) {
            for (Account a : accounts) {
                if (!TextUtils.isEmpty(mail) && mail.equals(a.getEmail())) {
                    acc = a;
                }
            }
        }
        return acc;

    }

    public Account getAccountByUuid(String uuid) {
        // Looks the account up by uuid in the k9 Preferences store; no collection list or cache is
        // involved.
        return Preferences.getPreferences(WoMailApplication.getInstance())
                .getAccount(uuid);
    }

    /**
     * 按uuid载入账户并按邮箱地址缓存
     *
     * @param uuid
     * @return
     */
    public Account loadAccount(String uuid) {
        // Caches the account under its email, so getCachedAccount must be called with the email
        // address, not the uuid.
        Account account = getAccountByUuid(uuid);
        if (account != null) {
            cacheAccount(account.getEmail(), account);
        }
        return account;
    }

    /**
     * 设置默认账户
     *
     * @param mail
     * @param uuid
     */
    public void setCurrentAccount(String mail, String uuid) {
        // The mail is first mapped from an alias to the listed account address, and both current
        // keys are written. A null mail clears account_cur_mail and account_cur_uuid, since
        // putString with null removes the key. isWoDomain(null) is false, so curWoMail and curWo
        // keep their old values in that case.
        String realMail = resolveMailAddress(mail);
        WoMailApplication.getDefaultPreferences().edit()
                .putString("account_cur_mail", realMail)
                .putString("account_cur_uuid", uuid).apply();

        // Only wo-domain addresses whose text does not start with "2" become curWoMail; any
        // wo-domain address, including ones starting with "2", becomes curWo below.
        if (isWoDomain(realMail) && !realMail.startsWith("2")) {
            // 默认选中我的邮箱邮件
            WoMailApplication.getDefaultPreferences().edit().putString("curWoMail", realMail).apply();
        }

        if (isWoDomain(realMail)) {
            // 默认选中我的邮箱邮件
            WoMailApplication.getDefaultPreferences().edit().putString("curWo", realMail).apply();
        }
        // The in-memory copies are set after the preferences, and they hold the resolved address
        // rather than the argument.
        curMail = realMail;
        curUuid = uuid;
    }

    public String getCurrentMail() {
        // Resolves again on read, so an alias stored before the account list changed still maps to
        // the address now in the list.
        return resolveMailAddress(WoMailApplication.getDefaultPreferences().getString("account_cur_mail", null));
    }

    public String getCurrentWoMail() {
        // Same alias resolution as getCurrentMail, applied to the curWoMail key written by
        // setCurrentAccount.
        return resolveMailAddress(WoMailApplication.getDefaultPreferences().getString("curWoMail", null));
    }

    public String getCurrentWo() {
        // Same alias resolution, applied to the curWo key that setCurrentAccount writes for every
        // wo-domain address.
        return resolveMailAddress(WoMailApplication.getDefaultPreferences().getString("curWo", null));
    }

    /**
     * 返回正确的mail地址 如果是wo邮箱的别名地址 则转化为账户列表中对应的地址
     *
     * @param mailAddress 地址
     * @return
     */
    public String resolveMailAddress(String mailAddress) {
        // Returns empty input as it is, and returns unchanged any address that is not both
        // wo-domain and alias.
        if (TextUtils.isEmpty(mailAddress)) {
            //mailAddress is empty return it
            return mailAddress;
        } else {
            // isAliasMail only matches addresses containing the shorter wo domain, so addresses on
            // the longer wo domain are never mapped.
            if (!MailAccountService.getInstance().isWoDomain(mailAddress) || !MailAccountService.getInstance().isAliasMail(mailAddress)) {
                return mailAddress;
            }
        }


        // At this point isAliasMail is already known to be true. For each listed account, the wo
        // suffix is stripped and getPhoneByAlias reads the mail saved by saveMailPhoneMapping
        // under that phone. Example: after saveMailPhoneMapping("12345", "abc@" + wo domain), an
        // account listed as "12345@" + wo domain is returned for "abc@" + wo domain.
        if (MailAccountService.getInstance().isAliasMail(mailAddress)) {
            List<MailAccount> mailAccountList = getInstance().getAccountList();
            for (MailAccount mailAccount : mailAccountList) {
                String mail = mailAccount.getMail();
                String localPart = "";

                // The shorter suffix is tried first. The shorter suffix is not a substring of the
                // longer one, so each wo address matches only one branch.
                if (mail.contains("@wo.cn")) {
                    localPart = mail.replace("@wo.cn", "");
                } else if (mail.contains("@wo.com.cn")) {
                    localPart = mail.replace("@wo.com.cn", "");
                }

                String alias = getPhoneByAlias(localPart);
                if (!TextUtils.isEmpty(alias)) {
                    if (mailAddress.equals(alias)) {
                        return mail;
                    }
                }
            }

        }
        // No listed account is tied to this alias, so the alias itself is returned.
        return mailAddress;
    }

    public String getCurrentUuid() {
        // Unlike the mail getters, the uuid is returned as stored, with no resolution.
        return WoMailApplication.getDefaultPreferences().getString("account_cur_uuid", null);
    }

    /**
     * 查看账户默认文件夹
     *
     * @return
     */
    public LocalSearch buildLocalSearch() {
        // Returns null when there is no current uuid or no stored account for it. When
        // MailQueryManager is not syncing, it builds a folder view of the current account. When it
        // is syncing, it builds a manual search that uses MailQueryManager.getCurrentFolder as the
        // query text.
        LocalSearch tmpSearch = null;
        String uuid = MailAccountService.getInstance().getCurrentUuid();
        if (uuid != null) {
            Account account = MailAccountService.getInstance().getAccountByUuid(uuid);
            if (account != null) {
                Store.decodeStoreUri(account.getStoreUri());
                if (!MailQueryManager.getInstance().isSyncing()) {
                    tmpSearch = new LocalSearch(MailAccountService.getInstance().getCurrentFolder());

                    // The flagged pseudo-folder is matched by its display name. It selects flagged
                    // mail from all folders except the account's trash folder instead of limiting
                    // to one folder.
                    if ("星标邮件".equals(MailAccountService.getInstance().getCurrentFolder())) {
                        tmpSearch.and(Searchfield.FLAGGED, "1", Attribute.EQUALS);
                        //如果搜索flag邮件 不显示回收站的
                        tmpSearch.and(Searchfield.FOLDER,
                                account.getTrashFolderName(), Attribute.NOT_EQUALS);
                    } else {
                        // Any other folder name, defaulting to INBOX, limits the search to that
                        // folder.
                        tmpSearch.addAllowedFolder(MailAccountService.getInstance().getCurrentFolder());
                        // 收件箱按营销邮件地址过滤
                        if ("INBOX".equals(MailAccountService.getInstance().getCurrentFolder())) {
                            // The inbox is filtered by the market_mail_address set; an empty set
                            // adds no sender conditions at all.
                            String[] addresses = ((HashSet<String>) WoMailApplication.getDefaultPreferences().getStringSet("market_mail_address",
                                    new HashSet<String>())).toArray(new String[]{});
                            // While notifying, the first address is ANDed and the rest ORed as
                            // sender CONTAINS. For addresses [a, b, c] this yields and(sender
                            // contains a) followed by or(b) and or(c).
                            if (MailQueryManager.getInstance().isNotifying()) {
                                for (int i = 0; i < addresses.length; i++) {
                                    if (i == 0) {
                                        tmpSearch.and(Searchfield.SENDER,
                                                addresses[i], Attribute.CONTAINS);
                                    } else {
                                        tmpSearch.or(new SearchCondition(
                                                Searchfield.SENDER,
                                                Attribute.CONTAINS, addresses[i]));
                                    }
                                }
                            } else {
                                // When not notifying, each address is excluded with sender
                                // NOT_CONTAINS, but only for accounts whose store URI starts with
                                // "imap"; other stores get no sender filter.
                                if (account.getStoreUri().startsWith("imap")) {
                                    for (String address : addresses) {
                                        tmpSearch.and(Searchfield.SENDER,
                                                address, Attribute.NOT_CONTAINS);
                                    }
                                }
                            }
                        }
                    }
                    // Limits the results to the current account's uuid whenever the account has
                    // one.
                    if (account.getUuid() != null) {
                        tmpSearch.addAccountUuid(account.getUuid());
                    }
                } else {
                    // In search mode, MailQueryManager's current-folder value is the typed query
                    // and is matched as a substring in sender, subject, body, To, Cc and Bcc.
                    String queryKey = MailQueryManager.getInstance()
                            .getCurrentFolder();
                    tmpSearch = new LocalSearch();
                    tmpSearch.setManualSearch(true);

                    tmpSearch.or(new SearchCondition(Searchfield.SENDER,
                            Attribute.CONTAINS, queryKey));
                    tmpSearch.or(new SearchCondition(Searchfield.SUBJECT,
                            Attribute.CONTAINS, queryKey));
                    tmpSearch.or(new SearchCondition(
                            Searchfield.MESSAGE_CONTENTS, Attribute.CONTAINS,
                            queryKey));
                    tmpSearch.or(new SearchCondition(Searchfield.TO,
                            Attribute.CONTAINS, queryKey));
                    tmpSearch.or(new SearchCondition(Searchfield.CC,
                            Attribute.CONTAINS, queryKey));
                    tmpSearch.or(new SearchCondition(Searchfield.BCC,
                            Attribute.CONTAINS, queryKey));
                    // The trash exclusion and the account uuid are added after the OR conditions,
                    // so search results never come from the trash folder.
                    tmpSearch.and(new SearchCondition(Searchfield.FOLDER,
                            Attribute.NOT_EQUALS, account.getTrashFolderName()));
                    tmpSearch.addAccountUuid(account.getUuid());
                    // Sets the display name of the manual search.
                    tmpSearch.setName("搜索结果");
                }
            }
        }
        return tmpSearch;
    }

    /**
     * 查询条件是否变化
     *
     * @return
     */
    public boolean searchChanged() {
        // The first call always returns true. Each later call compares with the stored key and
        // then replaces it. Two calls with the same uuid and folder therefore give true and then
        // false, and a folder switch makes the next call true again.
        boolean changed = true;
        String key = buildSearchKey();
        if (lastSearchKey != null) {
            changed = !lastSearchKey.equals(key);
            lastSearchKey = key;
        } else {
            lastSearchKey = key;
        }
        return changed;
    }

    private String buildSearchKey() {
        String uuid = MailAccountService.getInstance().getCurrentUuid();
        String folder = MailAccountService.getInstance().getCurrentFolder();
        String query = MailQueryManager.getInstance().getCurrentFolder();

        // Search mode gives "search:" + uuid + query with no separator, while folder mode gives
        // "account:" + uuid + ";" + folder. Example: uuid "u1" in INBOX gives "account:u1;INBOX".
        // The prefix alone tells a mode switch apart.
        return MailQueryManager.getInstance().isSyncing() ? "search:" + uuid
                + query : "account:" + uuid + ";" + folder;

    }

    /**
     * 设置账户是否可用
     *
     * @param key
     * @param used
     */
    public void setAccountUsed(String key, boolean used) {
        // One boolean per key under a shared prefix; isAccountAvailable reads it back with default
        // false.
        WoMailApplication.getDefaultPreferences().edit()
                .putBoolean("mail_account_is_used_" + key, used).apply();
    }

    /**
     * 账户是否可用
     *
     * @param key
     * @return
     */
    public boolean isAccountAvailable(String key) {
        // Keys never set, or set with a different key string, read as unavailable.
        return WoMailApplication.getDefaultPreferences().getBoolean("mail_account_is_used_" + key, false);
    }

    /**
     * 记录登录过的wo邮箱账户
     *
     * @param mail
     */
    public void registerAccount(String mail) {
        // Non-wo addresses are ignored. The set is copied before adding because the instance
        // returned by getStringSet must not be modified. Being a set, it holds each address once
        // however often it is registered.
        if (isWoDomain(mail)) {
            Set<String> mails = new HashSet<String>(WoMailApplication.getDefaultPreferences()
                    .getStringSet("account_wo_login_mails", new HashSet<String>()));
            mails.add(mail);
            WoMailApplication.getDefaultPreferences().edit().putStringSet("account_wo_login_mails", mails).apply();
        }
    }

    /**
     * 登录过的wo邮箱账户数
     *
     * @return
     */
    public int getLoginCount() {
        // Counts distinct wo addresses ever registered; removing an account does not shrink this
        // set.
        return WoMailApplication.getDefaultPreferences()
                .getStringSet("account_wo_login_mails", new HashSet<String>()).size();
    }

    /**
     * 存储账户集合
     *
     * @param accounts
     */
    synchronized public void saveCollectionAccounts(List<MailAccount> accounts, String ownerMail) {
        // Without a current account the call only logs and nothing is stored. An empty ownerMail
        // falls back to the current account. The list is wrapped in a MailAccountTree with the
        // owner as main mail, stored as JSON in that owner's preferences, and then
        // notifyAccountSetup is called.
        if (!WoMailApplication.getInstance().hasCurrentAccount()) {
            Log.e(logTag, "2.5. um is;" + WoMailApplication.getInstance().getCurrentAccount());
        } else {
            MailAccountTree tree = new MailAccountTree();
            if (TextUtils.isEmpty(ownerMail)) {
                ownerMail = WoMailApplication.getInstance().getCurrentAccount();
            }
            tree.setMainMail(ownerMail);
            tree.setCollectionAccounts(accounts);
            // A null accounts list is allowed and serializes as an empty tree;
            // loadCollectionAccounts relies on this to reset unreadable data.
            String pre = JsonUtils.toJson(tree);
            NetworkUtils.logDebug(true, "3. lam is:" + tree);
            WoMailApplication.getPreferencesForAccount(0, ownerMail).edit().putString("account_collect_mail", pre).apply();
            AccountLoginBusiness.getInstance().notifyAccountSetup();
        }
    }

    /**
     * 增加邮箱到账户集合
     *
     * @param account
     * @return 是否新增了账户
     */
    public boolean addMailAccount(MailAccount account) {
        // Passes a null owner, so loading and saving both act on the current account's collection.
        return addAccountToCollection(account, null);
    }

    /**
     * 修改别名账号后 此方法更新所有的数据 包括account的uuid和手机号应该都不会改变只是他的邮件地址改变了
     *
     * @param originalMailAddress
     * @param transedMailAddress
     */
    public void renameMail(String originalMailAddress, String transedMailAddress) {
        //只有是别名邮箱
        if (MailAccountService.getInstance().isAliasMail(originalMailAddress)) {
            // Runs only when the old address is an alias. Every entry whose mail equals the old
            // address gets the new address, keeping its uuid and status, and the whole list is
            // saved under the current account.
            List<MailAccount> mailAccountList = getInstance().getAccountList();
            if (mailAccountList != null) {
                for (MailAccount mailAccount : mailAccountList) {
                    //根据别名地址找到需要更改的
                    String currentMail = mailAccount.getMail();
                    // Exact string match; an entry already on the new address is left unchanged
                    // and not merged with the renamed one.
                    if (originalMailAddress.equals(currentMail)) {
                        //将邮箱地址更改为新的
                        mailAccount.setMail(transedMailAddress);
                    }
                }
                saveAccounts(mailAccountList);
            }
        }
    }

    /**
     * 增加账户到集合
     *
     * @param mailAccount
     * @param ownerMail
     * @return
     */
    public boolean addAccountToCollection(MailAccount mailAccount, String ownerMail) {
        // Holds lock across load, check and save. checkAccountStatus may remove an entry with the
        // same mail but a different status, and the new entry is then appended and saved. Example:
        // stored (m, status 0) plus new (m, status 1) gives a list with only (m, 1) and returns
        // true; new (m, 0) returns false and saves nothing.
        synchronized (lock) {
            boolean isExists;
            List<MailAccount> accounts = loadCollectionAccounts(ownerMail);
            if (accounts == null) {
                accounts = new ArrayList<MailAccount>();
            }

            String mail = mailAccount.getMail();
            isExists = checkAccountStatus(accounts, mail, mailAccount.getStatus());
            // Only used for the message shown below; it does not affect whether the account is
            // added.
            boolean isAliasMail = isWoDomain(mail) ? isAliasMail(mail) : false;

            // Shows both flags through DialogUtils on every call.
            DialogUtils.showMessage("账户是否存在：" + isExists + "，是别名邮箱：" + isAliasMail);
            if (!isExists) {
                accounts.add(mailAccount);
                saveCollectionAccounts(accounts, ownerMail);
            }
            // True means the list changed and was saved.
            return !isExists;
        }
    }

    /**
     * 添加账户到集合
     *
     * @param account
     * @param ownerMail
     * @param oauth
     * @return
     */
    public boolean addLocalAccount(Account account, String ownerMail, int oauth) {
        // Copies email and uuid from the local Account and stores the oauth value as the status,
        // so a later add with a different oauth value replaces this entry.
        MailAccount mailAccount = new MailAccount();
        mailAccount.setMail(account.getEmail());
        mailAccount.setUuid(account.getUuid());
        mailAccount.setStatus(oauth);
        // A null owner goes through addMailAccount, which targets the current account's
        // collection.
        return (ownerMail != null ? getInstance().addAccountToCollection(
                mailAccount, ownerMail) : getInstance().addMailAccount(
                mailAccount));
    }

    /**
     * 检查账户状态
     *
     * @param accounts
     * @param mail
     * @param status
     * @return
     */
    public boolean checkAccountStatus(List<MailAccount> accounts, String mail, int status) {
        // Only the first entry with the same mail is examined; null entries and entries with null
        // mail are skipped. A matching status reports the entry as existing. A different status
        // removes that entry from the caller's list, so the method changes its argument.
        boolean isExists = false;
        for (MailAccount m : accounts) {
            if (m != null && m.getMail() != null && m.getMail().equals(mail)) {
                if (m.getStatus() == status) {
                    isExists = true;
                } else {
                    accounts.remove(m);
                }
                // The break must stay. Removing from the list inside the for-each and then taking
                // another step would throw ConcurrentModificationException.
                break;
            }
        }
        return isExists;
    }

    /**
     * 检查是否wo邮箱地址
     *
     * @param address
     * @return
     */
    public boolean isWoDomain(String address) {
        if (!TextUtils.isEmpty(address)) {
            // 域名
            String domain = ScreenUtil.splitAddress(address)[1];
            if ("wo.cn".equals(domain) || "wo.com.cn".equals(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 账户集合记忆删除账户
     *
     * @param mail
     */
    public void removeAccount(String mail) {
        // Under lock, the address is first mapped from an alias. Each matching entry leaves the
        // list, the current and auto-login choices move off it, and its local k9 account is
        // deleted. The list is then saved even when nothing matched.
        synchronized (lock) {
            List<MailAccount> accounts = loadCollectionAccounts(null);
            if (accounts == null || mail == null) {
                return;
            }
            mail = resolveMailAddress(mail);
            for (int i = 0; i < accounts.size(); i++) {
                MailAccount a = accounts.get(i);
                // Matching uses the resolved address, so removing by alias deletes the entry
                // stored under the listed address.
                if (mail.equals(a.getMail())) {
                    accounts.remove(a);
                    updateCurrentAccounts(accounts, mail, a);
                    deleteLocalAccount(a);
                }
            }
            saveCollectionAccounts(accounts, null);
        }
        // Outside the lock, a wo address is deselected by phone. resolvePhone may return null on a
        // cache miss, in which case it also fires a lookup and nothing is deselected.
        if (isWoDomain(mail)) {
            String phone = resolvePhone(mail, null);
            if (phone != null) {
                WoMailApplication.getInstance().deselectMail(phone);
            }
        }
    }

    /**
     * 删除uuid账户
     *
     * @param mailAccount
     */
    private void deleteLocalAccount(MailAccount mailAccount) {
        // Nothing happens when no k9 account exists for the uuid. Otherwise notifications are
        // cancelled before the account is deleted from Preferences.
        Account account = getAccountByUuid(mailAccount.getUuid());
        if (account != null) {
            MessagingController mc = MessagingController.getInstance(WoMailApplication.getInstance());
            mc.notifyAccountCancel(
                    WoMailApplication.getInstance().getApplicationContext(),
                    account);
            Preferences.getPreferences(WoMailApplication.getInstance())
                    .deleteAccount(account);
        }
    }

    /**
     * Called after the removed entry is already out of the list, so firstAccount picks a remaining
     * account. Example: list [a, b, c] with a both current and auto-login; removing a makes b the
     * new current and auto-login account. With no accounts left, both are cleared.
     */
    private void updateCurrentAccounts(List<MailAccount> accounts, String mail, MailAccount a) {
        if (TextUtils.isEmpty(mail)) {
            Log.e(logTag, "checkCurAndAutoAccount ... mail is null");
        } else {
            // The in-memory copies can be empty after a restart, so they are reloaded from
            // preferences before comparison.
            if (TextUtils.isEmpty(curMail)) {
                curMail = getCurrentMail();
            }
            if (TextUtils.isEmpty(autoLoginMail)) {
                MailAccount ma = getAutoLoginAccount();
                if (ma != null) {
                    autoLoginMail = ma.getMail();
                }
            }
            MailAccount fa = null;
            // 删除的是default
            if (mail.equals(curMail)) {
                fa = firstAccount(accounts);
                if (fa != null) {
                    setCurrentAccount(fa.getMail(), fa.getUuid());
                } else {
                    setCurrentAccount(null, null);
                }
            }

            // 删除的是auto
            if (mail.equals(autoLoginMail)) {
                // Reuses the account already picked for the current slot, so both slots end up on
                // the same first entry.
                if (fa == null) {
                    fa = firstAccount(accounts);
                }
                if (fa != null) {
                    setAutoLogin(fa.getMail(), fa.getUuid());
                } else {
                    setAutoLogin(null, null);
                }
            }
        }

    }

    private MailAccount firstAccount(List<MailAccount> accountList) {
        // Returns the first entry of a non-empty list and null for a null or empty one.
        if (accountList != null && accountList.size() > 0) {
            return accountList.get(0);
        }
        return null;
    }

    /**
     * 获取集合
     *
     * @return
     */
    public List<MailAccount> getAccountList() {
        // Same as loadCollectionAccounts with a null owner.
        return loadCollectionAccounts(null);
    }

    /**
     * 存储集合
     *
     * @param mailAccountList
     */
    public void saveAccounts(List<MailAccount> mailAccountList) {
        // Same as saveCollectionAccounts with a null owner, so it is skipped when there is no
        // current account.
        saveCollectionAccounts(mailAccountList, null);
    }

    /**
     * 加载账户集合
     *
     * @return
     */
    synchronized public List<MailAccount> loadCollectionAccounts(String ownerMail) {
        // Returns an empty list when there is no current account or no stored data, and otherwise
        // the parsed collection list. On any parse error the stored data is reset by saving null
        // and an empty list is returned.
        List<MailAccount> list = null;
        // um号为空
        if (!WoMailApplication.getInstance().hasCurrentAccount()) {
            list = new ArrayList<MailAccount>();
        } else {
            String stringData = WoMailApplication.getPreferencesForAccount(0, ownerMail)
                    .getString("account_collect_mail", null);
            if (TextUtils.isEmpty(stringData)) {
                list = new ArrayList<MailAccount>();
            } else {
                try {
                    list = JsonUtils.fromJson(stringData, MailAccountTree.class).getCollectionAccounts();
                } catch (Exception e) {
                    e.printStackTrace();
                    // saveCollectionAccounts is synchronized on this same instance; Java monitors
                    // are reentrant, so calling it here while holding the lock does not deadlock.
                    saveCollectionAccounts(null, ownerMail);
                    // 格式化异常，返回空
                    list = new ArrayList<MailAccount>();
                }
            }
        }

        return list;
    }

    /**
     * 设置自动登录账户
     *
     * @param mail
     * @param uuid
     */
    public void setAutoLogin(String mail, String uuid) {
        // Two separate edits. Null values remove the keys, which makes getAutoLoginAccount return
        // null afterwards.
        WoMailApplication.getDefaultPreferences().edit().putString("account_autoLogin_mail", mail).apply();
        WoMailApplication.getDefaultPreferences().edit().putString("account_autoLogin_uuid", uuid).apply();
        autoLoginMail = mail;
    }

    /**
     * 获取自动登录账户
     */
    public MailAccount getAutoLoginAccount() {
        // Returns null unless both mail and uuid are stored, and always reports status 0.
        MailAccount ma = new MailAccount();
        String mail = WoMailApplication.getDefaultPreferences().getString("account_autoLogin_mail", null);
        String uuid = WoMailApplication.getDefaultPreferences().getString("account_autoLogin_uuid", null);
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(uuid)) {
            ma = null;
        } else {
            ma.setMail(mail);
            ma.setUuid(uuid);
            ma.setStatus(0);
        }
        return ma;
    }

    /**
     * 保存云MDN主平台账户mail
     *
     * @param mdn
     * @param uuid
     */
    synchronized public void setMainPhone(String mdn, String uuid) {
        Log.d("LoginActivity", "mdn:" + mdn + ";mainPhone:" + mainPhone);
        WoMailApplication.getInstance().selectMail(mdn);
        // selectMail runs for every number. The first number, or the same number again, fills the
        // main slot; any other number overwrites the second slot, so a third distinct number
        // replaces the second.
        if (TextUtils.isEmpty(mainPhone) || TextUtils.isEmpty(mainUuid)
                || mainPhone.equals(mdn)) {
            // 第一次登陆，设置主平台号码,或者相同
            mainPhone = mdn;
            mainUuid = uuid;
            Log.d("LoginActivity", "one put..." + mdn);
        } else {
            // 不是第一次登陆
            secondPhone = mdn;
            secondUuid = uuid;
            Log.d("LoginActivity", "sec put..." + mdn);
        }
    }

    /**
     * 默认显示文件夹
     *
     * @return
     */
    public String getCurrentFolder() {
        // Defaults to "INBOX", the name buildLocalSearch checks to apply the market-address
        // filter.
        return WoMailApplication.getDefaultPreferences().getString("account_cur_folder",
                "INBOX");
    }

    public void setCurrentFolder(String folder) {
        WoMailApplication.getDefaultPreferences().edit()
                .putString("account_cur_folder", folder).apply();
        // 选择文件夹
        HashMap<String, String> eventParams = new HashMap<String, String>();
        // The chosen folder name is recorded as the target of a switch_folder statistics event.
        eventParams.put("target", folder);
        StatisticsHelper.recordEvent(WoMailApplication.getInstance().getApplicationContext(),
                "switch_folder", eventParams, "选择文件夹");
    }

    /**
     * 文件夹列表不显示的文件夹：名称为空或为Womail内部文件夹
     *
     * @param folderName
     * @return
     */
    public boolean isFilteredFolder(String folderName) {
        // Case-sensitive substring check, so any folder name containing the internal marker is
        // hidden.
        return TextUtils.isEmpty(folderName) || folderName.contains("Womail");
    }

    /**
     * 拒收：将发件人地址加入黑名单
     *
     * @param address
     */
    public void rejectReceipt(String address) {
        // Sends a one-element blacklist as task 36871; no local state changes.
        List<String> list = new ArrayList<String>();
        list.add(address);
        ReqBlackList reqBlackList = new ReqBlackList();
        reqBlackList.setList(list);
        CoreEngine.getInstance().getTaskSender().send(36871, reqBlackList);
    }

    public Boolean isSignatureOn() {
        // Defaults to on when the key has never been written.
        Boolean isOn = WoMailApplication.getDefaultPreferences().getBoolean("account_signature_is", true);
        return isOn;
    }

    /**
     * The global flag is written first and then copied to every listed account that still has a
     * local k9 account; entries without one are skipped and each updated account is saved.
     */
    public void setSignatureEnabled(boolean enabled) {
        WoMailApplication.getDefaultPreferences().edit()
                .putBoolean("account_signature_is", enabled).apply();
        for (MailAccount mailAccount : MailAccountService.getInstance().getAccountList()) {
            Account account = MailAccountService.getInstance().getAccountByUuid(
                    mailAccount.getUuid());
            if (account == null) {
                continue;
            }
            account.setSignatureUse(enabled);
            account.save(Preferences.getPreferences(WoMailApplication
                    .getInstance().getApplicationContext()));
        }

    }

    public void setVibrateEnabled(boolean enabled) {
        WoMailApplication.getDefaultPreferences().edit()
                .putBoolean("account_warn_vibrate", enabled).apply();
        // Same pattern as setSignatureEnabled, writing the vibrate notification setting of each
        // listed account.
        for (MailAccount mailAccount : MailAccountService.getInstance()
                .getAccountList()) {
            Account account = MailAccountService.getInstance()
                    .getAccountByUuid(mailAccount.getUuid());
            if (account == null) {
                continue;
            }
            account.getNotificationSetting().setVibrate(enabled);
            account.save(Preferences.getPreferences(WoMailApplication
                    .getInstance().getApplicationContext()));
        }
    }

    public boolean isVibrateEnabled() {
        return WoMailApplication.getDefaultPreferences().getBoolean("account_warn_vibrate", true);
    }

    public void setRingEnabled(boolean enabled) {
        WoMailApplication.getDefaultPreferences().edit()
                .putBoolean("account_warn_ring", enabled).apply();
        // Same pattern, writing the ring notification setting of each listed account.
        for (MailAccount mailAccount : MailAccountService.getInstance()
                .getAccountList()) {
            Account account = MailAccountService.getInstance()
                    .getAccountByUuid(mailAccount.getUuid());
            if (account == null) {
                continue;
            }
            account.getNotificationSetting().setRing(enabled);
            account.save(Preferences.getPreferences(WoMailApplication
                    .getInstance().getApplicationContext()));
        }
    }

    public boolean isRingEnabled() {
        return WoMailApplication.getDefaultPreferences().getBoolean("account_warn_ring", true);
    }

    public void setPushEnabled(boolean enabled) {
        // Push is stored with commit and, unlike vibrate and ring, is not copied to the individual
        // accounts.
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isOpenPush", enabled).commit();
    }

    public boolean isPushEnabled() {
        return WoMailApplication.getDefaultPreferences().getBoolean("isOpenPush", true);
    }

    public String getMainPhone() {
        return mainPhone;
    }

    public String getMainUuid() {
        return mainUuid;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public String getSecondUuid() {
        return secondUuid;
    }

    public boolean isMobileAuthed() {
        // Recomputed from the SIM on every call, so the field never returns an old value here.
        refreshMobileAuth();
        return mobileAuthed;
    }

    public void setCurrentHandle(String handle) {
        // Handle and handle password are plain preference strings; the getters return null when
        // they are not set.
        WoMailApplication.getDefaultPreferences().edit().putString("account_cur_handle", handle).apply();
    }

    public String getCurrentHandle() {
        return WoMailApplication.getDefaultPreferences().getString("account_cur_handle", null);
    }

    public void setCurrentHandlePass(String handlePass) {
        WoMailApplication.getDefaultPreferences().edit().putString("account_cur_handle_pass", handlePass)
                .apply();
    }

    public String getCurrentHandlePass() {
        return WoMailApplication.getDefaultPreferences().getString("account_cur_handle_pass", null);
    }

    public void setImsiNumber(String imsi, String number) {
        // One key per IMSI, so each SIM keeps its own number.
        WoMailApplication.getDefaultPreferences().edit()
                .putString("account_imsi_and_number_" + imsi, number).apply();
    }

    public String getImsiNumber(String imsi) {
        return WoMailApplication.getDefaultPreferences()
                .getString("account_imsi_and_number_" + imsi, null);
    }

    public String getDeviceKey() {
        // Builds a new PhoneInfoHelper on each call and returns its subscriber id.
        return new PhoneInfoHelper(WoMailApplication.getInstance()).getSubscriberId();
    }

    public boolean hasGuide() {
        return WoMailApplication.getDefaultPreferences().getBoolean("womail_has_guide", false);
    }

    public boolean isGesturePasswordOn(Context mContext) {
        // Read through SharedPreferencesHelper from a gesture_password file rather than the
        // default preferences.
        return SharedPreferencesHelper.getBoolean2(mContext, "gesture_password",
                "gesture_password_on");
    }

    public void setGuideShown(boolean shown) {
        WoMailApplication.getDefaultPreferences().edit().putBoolean("womail_has_guide", shown).apply();
    }

    /**
     * 登出
     */
    public void clearLoginState() {
        // The two setters run first and remove the auto-login and current keys. curWoMail and
        // curWo keep their values because isWoDomain(null) is false.
        setAutoLogin(null, null);
        setCurrentAccount(null, null);
        // The in-memory phone, uuid and auth fields are reset next, and the selected mails are
        // cleared last.
        MailAccountService.getInstance().mainPhone = null;
        MailAccountService.getInstance().mainUuid = null;
        MailAccountService.getInstance().secondPhone = null;
        MailAccountService.getInstance().secondUuid = null;
        MailAccountService.getInstance().mobileAuthed = false;
        WoMailApplication.getInstance().clearSelectedMails();
    }

    /**
     * 更新联通移动SIM卡认证
     */
    public void refreshMobileAuth() {
        // 更新 联通移动SIM卡认证
        mobileAuthed = new PhoneInfoHelper(WoMailApplication.getInstance()).isChinaUnicomSim();
    }

    /**
     * 添加账户到缓存
     *
     * @param key
     * @param account
     */
    public void cacheAccount(String key, Account account) {
        // Lazily created and not synchronized; a later call with the same key replaces the earlier
        // account.
        if (accountCache == null) {
            accountCache = new HashMap<String, Account>();
        }
        accountCache.put(key, account);
    }

    public Account getCachedAccount(String key) {
        // Also creates the map on read; an unknown key returns null.
        if (accountCache == null) {
            accountCache = new HashMap<String, Account>();
        }
        return accountCache.get(key);
    }

    public void removeCachedAccount(String key) {
        // Removing a key that is not present does nothing.
        if (accountCache == null) {
            accountCache = new HashMap<String, Account>();
        }
        accountCache.remove(key);
    }

    /**
     * 存储oauth
     *
     * @param key
     * @param value
     */
    public void saveOauthEntry(String key, String value) {
        // Empty keys are ignored. The value is merged into the stored map and committed
        // synchronously. Then, if the key resolves to a phone and isChinaMobileNumber accepts the
        // key, the phone and the parsed access token are cached.
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> map = loadOauthMap();
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put(key, value);
            JSONObject json = new JSONObject(map);
            WoMailApplication.getDefaultPreferences().edit().putString("AccountAouthEntity", json.toString()).commit();
            // resolvePhone may queue a lookup and return null, in which case no phone or token is
            // cached by this call.
            String phone = resolvePhone(key, null);
            if (!TextUtils.isEmpty(phone)) {
                if (WoMailApplication.getInstance().isChinaMobileNumber(key)) {
                    //保存对应关系
                    saveUserCachePhone(phone);
                    //oauth 验证时 解析fromValue 保存上一次oauth成功的accessToken
                    AccountAouthEntity entity = parseOauthEntity(value);
                    // The token is cached only when the value has the token-plus-time form that
                    // parseOauthEntity reads.
                    if (entity != null) {
                        saveUserCacheToken(entity.getAccess_token());
                    }
                }
            }
        }
    }

    public void removeOauthEntry(String key) {
        // loadOauthMap never returns null, so the map without the key is always written back, even
        // if the key was absent.
        Map<String, String> map = removeOauthKey(key);
        if (map != null) {
            JSONObject json = new JSONObject(map);
            WoMailApplication.getDefaultPreferences().edit().putString("AccountAouthEntity", json.toString()).commit();

        }
    }

    /**
     * 解析数据
     *
     * @param value
     * @return
     */
    public AccountAouthEntity parseOauthEntity(String value) {
        // Returns null for empty input or input without a plus sign. Otherwise the text before the
        // first plus is parsed as JSON and the next part as the creation time. Example: a JSON
        // token object followed by "+12345" gives an entity with create time 12345. A non-numeric
        // time throws NumberFormatException.
        AccountAouthEntity entity = null;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(value)) {
            // 'fromValue': token+createTime
            if (value.contains("+")) {
                // The plus sign is escaped because split takes a regular expression; only the
                // first two parts are used.
                String[] split = value.split("\\+");
                entity = gson.fromJson(split[0], AccountAouthEntity.class);
                entity.setCreate_token_time(Long.valueOf(split[1]));
            }

        }
        return entity;
    }

    public Map<String, String> loadOauthMap() {
        // Always returns a map. Missing or unreadable data gives an empty map, and an error
        // partway through leaves the entries read so far.
        Map<String, String> map = new HashMap<String, String>();
        try {
            String oauthEntryString = WoMailApplication.getDefaultPreferences().getString("AccountAouthEntity", "");
            if (!TextUtils.isEmpty(oauthEntryString)) {
                JSONObject jsonObject = new JSONObject(oauthEntryString);
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = String.valueOf(iterator.next());
                        // The cast requires every stored value to be a string; saveOauthEntry
                        // writes only strings.
                        String value = (String) jsonObject.get(key);
                        map.put(key, value);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public Map<String, String> removeOauthKey(String key) {
        Map<String, String> map = loadOauthMap();
        //这种地方用迭代器，遍历一个remove一个
        if (map != null) {
            // Removing through the iterator lets the map change during iteration without
            // ConcurrentModificationException. The change is not saved here; removeOauthEntry does
            // that.
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String existingKey = entry.getKey();
                if (existingKey.equals(key)) {
                    it.remove();
                }
            }
        }
        return map;
    }

    public String getOauthValue(String key) {
        String value = null;
        Map<String, String> map = loadOauthMap();
        if (map != null) {
            Set<Map.Entry<String, String>> mySet = map.entrySet();
            Iterator<Map.Entry<String, String>> it = mySet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> item = it.next();
                String existingKey = item.getKey();
                if (existingKey.equals(key)) {
                    // Returns the value of the exact key, or null when it is absent.
                    value = map.get(key);
                    break;
                }
            }
        }
        return value;
    }

    /**
     * 获取accountEntity
     *
     * @param key
     * @return
     */
    public AccountAouthEntity getOauthEntity(String key) {
        // Null when the key is absent or the stored value lacks the token-plus-time form.
        return parseOauthEntity(getOauthValue(key));
    }

    public String getUserIdFromEntity(String value) {
        String userId = null;
        if (value != null && !value.equals("")) {
            Gson gson = new Gson();

            // Unlike parseOauthEntity, the whole value is parsed as JSON with no split on the plus
            // sign, so it expects bare JSON.
            AccountAouthEntity authEntity = gson.fromJson(value, AccountAouthEntity.class);
            if (authEntity != null) {
                userId = authEntity.getUser_id();
            }
        }
        return userId;
    }

    /**
     * 存储手机号与别名的对应关系
     *
     * @param phone
     * @param mail
     */
    public void saveMailPhoneMapping(String phone, String mail) {
        // Writes both directions: the phone-keyed entry holds the mail, and the mail-keyed entry
        // holds the phone.
        WoMailApplication.getDefaultPreferences().edit()
                .putString("account_phone_and_bieming_" + phone, mail)
                .apply();
        WoMailApplication.getDefaultPreferences().edit()
                .putString("account_bieming_and_phone_" + mail, phone)
                .apply();
    }

    public String getPhoneByAlias(String alias) {
        // Reads the phone-keyed entry written by saveMailPhoneMapping, so it returns the mail
        // stored for the string passed in, or null.
        return WoMailApplication.getDefaultPreferences().getString(
                "account_phone_and_bieming_" + alias, null);
    }

    public String getAliasByPhone(String phone) {
        // Reads the mail-keyed entry written by saveMailPhoneMapping, so it returns the phone
        // stored for the string passed in, or null.
        return WoMailApplication.getDefaultPreferences().getString(
                "account_bieming_and_phone_" + phone, null);
    }

    /**
     * 根据别名获取手机号
     *
     * @param mail
     * @return
     */
    public String getAliasOfMail(String mail) {
        String phone = null;
        String alias = null;
        // Only addresses containing the shorter wo domain are looked up, using their local part;
        // all others return null.
        if (mail != null && mail.contains("wo.cn")) {
            alias = mail.substring(0, mail.indexOf("@"));
            phone = getInstance().getPhoneByAlias(alias);

            if (phone != null) {
                return phone;
            }
        }

        return phone;
    }

    /**
     * 用邮件名称判断是否是别名 1.包含wo.cn 2.邮件名称非全是数字
     *
     * @param mail
     * @return
     */
    public boolean isAliasMail(String mail) {
        boolean isAlias;
        String alias = null;
        if (!TextUtils.isEmpty(mail) && mail.contains("wo.cn")) {
            alias = mail.substring(0, mail.indexOf("@"));
            // The all-digits pattern also matches an empty local part. So "abc" before the @
            // counts as an alias, and "12345" or nothing does not. A mail that contains the domain
            // text but no @ would make substring throw.
            Matcher m = Pattern.compile("[0-9]*").matcher(alias);
            isAlias = m.matches() ? false : true;
        } else {
            isAlias = false;
        }
        return isAlias;
    }

    public String getUserCachePhone() {
        // Defaults to an empty string rather than null.
        return WoMailApplication.getDefaultPreferences().getString("wo_user_cache_phone", "");
    }

    public int getWoAccountCount() {
        int count = 0;
        for (MailAccount mailAccount : getAccountList()) {
            // Counts only addresses ending in the shorter wo domain.
            if (mailAccount.getMail().endsWith("@wo.cn")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 记录163/126邮箱账户是否使用IMAP
     */
    public void refreshImapFlags() {
        List<MailAccount> mailAccountList = getInstance().getAccountList();
        if (mailAccountList != null && mailAccountList.size() > 0) {
            for (MailAccount mailAccount : mailAccountList) {
                // The map is reloaded for each account and saved right after each update, so every
                // save keeps the flags recorded for earlier accounts.
                Map<String, Boolean> imapMap = WoMailApplication.getInstance().loadBooleanMap("isImap");
                if (imapMap == null) {
                    imapMap = new HashMap<String, Boolean>();
                }
                if (mailAccount != null && !TextUtils.isEmpty(mailAccount.getMail()) && isNetEaseMail(mailAccount.getMail())) {
                    // The flag is true when the decoded store type is IMAP and false for any other
                    // type; only accounts that isNetEaseMail accepts are recorded.
                    if ("IMAP".equals(Store.decodeStoreUri(findAccount(mailAccount.getMail()).getStoreUri()).type)) {
                        imapMap.put(mailAccount.getMail(), true);
                        WoMailApplication.getInstance().saveBooleanMap(imapMap, "isImap");
                        continue;
                    }
                    imapMap.put(mailAccount.getMail(), false);
                    WoMailApplication.getInstance().saveBooleanMap(imapMap, "isImap");
                }
            }
        }
    }

    public String getPassword(String mail) {
        Account account = getInstance().findAccount(mail);
        if (account != null) {
            // Reads the password decoded from the stored store URI; null when no local account has
            // this mail.
            String password = Store.decodeStoreUri(account.getStoreUri()).password;

            return password;
        }
        return null;
    }

    public void openLoginPage(String mail, Context mContext) {
        // Only addresses containing the shorter wo domain open the login page.
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context.
        if (TextUtils.isEmpty(mail) || !mail.contains("wo.cn")) {
            return;
        }
        updateTokenFailState(mail);
        //gotoLoginPage
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void openLoginPageWithSource(int sourcePage, String mail, Context mContext) {
        // Same checks as openLoginPage, but it adds the sourcePage extra and sets no task flag, so
        // mContext should be an activity.
        if (TextUtils.isEmpty(mail) || !mail.contains("wo.cn")) {
            return;
        }
        updateTokenFailState(mail);
        //gotoLoginPage
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("sourcePage", sourcePage);
        mContext.startActivity(intent);
    }

    private void updateTokenFailState(String mail) {

        // Ordinary wo addresses (not starting with "2" and not alias) get token-fail mode on. The
        // others get it off, with auto-login disabled and tokenFailIntentLogin set.
        if (!mail.startsWith("2") && !isAliasMail(mail)) {
            LoginActivity.setTokenFailMode(true);

        } else {
            LoginActivity.setTokenFailMode(false);
            AutoLoginBusiness.autoLoginFlag = false;
            WoMailApplication.getDefaultPreferences().edit().putBoolean("tokenFailIntentLogin", true).commit();

        }
        // In both cases the failing address is committed and the launch flag set before the login
        // page opens.
        WoMailApplication.getDefaultPreferences().edit().putString("tokenFailAccount", mail).commit();

        LoginPageFragment.isFromLaunch = true;
    }


    public boolean containsMail(String mail) {
        List<MailAccount> mailAccountList = getAccountList();
        if (mailAccountList != null) {
            for (MailAccount mailAccount : mailAccountList) {
                // Exact match against the listed addresses, with no alias resolution.
                if (mailAccount.getMail().equals(mail)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 别名邮箱是否已绑定手机号
     *
     * @param mail
     * @return
     */
    public boolean isAccountBound(String mail) {
        // True when saveMailPhoneMapping has stored a phone for this exact mail string.
        return !TextUtils.isEmpty(getAliasByPhone(mail));
    }

    /**
     * 是否用户名密码登录的账户：@之前的部分非全是数字（别名），手机号账户用验证码登录
     *
     * @param name
     * @return
     */
    public boolean isPasswordAccount(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Without an @, the whole name is tested. A local part that is not all digits counts as a
        // password account; for example "abc" gives true and "12345" gives false.
        String localPart = name.contains("@") ? name.substring(0, name.indexOf("@")) : name;
        return !Pattern.compile("[0-9]*").matcher(localPart).matches();
    }

    public boolean isNetEaseMail(String currentMail) {
        // Substring match anywhere in the address, not only in the domain.
        if (!TextUtils.isEmpty(currentMail) && (currentMail.contains("163.com") || currentMail.contains("126.com"))) {
            return true;
        }
        return false;
    }


    public void cacheWoUser(String accountMail) {
        //return if not @wo.cn account
        if (TextUtils.isEmpty(accountMail) || !accountMail.endsWith("@wo.cn")) {
            // Only addresses ending in the shorter wo domain are cached.
            return;
        }

        //save phone
        String result = MailAccountService.getInstance().resolvePhone(accountMail, null);
        // Nothing is saved when resolvePhone returns null or empty, for example on a cache miss
        // that only queued a lookup.
        if (!TextUtils.isEmpty(result)) {
            MailAccountService.getInstance().saveUserCachePhone(result);
        }
        //save token
        cacheTokenFromAccount(accountMail);
    }

    /**
     * 校验手机号合法后 保存USer_cache_phone 用来匹配一户通（oauth）账户（自有邮箱）和手机号(地址薄)
     *
     * @param phone
     */
    public void saveUserCachePhone(String phone) {
        // Stored only when isChinaMobileNumber accepts the phone; other values are dropped.
        if (WoMailApplication.getInstance().isChinaMobileNumber(phone)) {
            WoMailApplication.getDefaultPreferences().edit().putString("wo_user_cache_phone", phone).apply();
        }
    }

    /**
     * 缓存自有邮箱token
     *
     * @param accountMail
     */
    public void cacheTokenFromAccount(String accountMail) {
        if (TextUtils.isEmpty(accountMail)) {
            return;
        }

        // Needs a local account with this mail whose local part is accepted by
        // isChinaMobileNumber.
        Account account = findAccount(accountMail);
        if (account != null) {
            String[] split = StringPairUtils.splitByAt(accountMail);
            String phone = split[0];
            boolean chinaMobileNumber = WoMailApplication.getInstance().isChinaMobileNumber(phone);
            if (chinaMobileNumber) {
                String accountPassword = Store.decodeStoreUri(account.getStoreUri()).password;
                // Stores the password as token only if it starts with "T_" and is longer than 16
                // characters. A 17-character value qualifies; a 16-character one does not.
                if (!TextUtils.isEmpty(accountPassword) && accountPassword.startsWith("T_") && accountPassword.length() > 16) {
                    saveUserCacheToken(accountPassword);
                }
            }
        }
    }

    /**
     * 缓存自有邮箱token
     *
     * @param password
     */
    public void saveUserCacheToken(String password) {
        if (!TextUtils.isEmpty(password)) {
            // Empty values are ignored, so an earlier token is never erased by this call.
            WoMailApplication.getDefaultPreferences().edit().putString("wo_user_cache_token", password).apply();
        }
    }

    public boolean isWoMailNonProxy(String mail) {
        // True only for a non-empty wo-domain address not starting with "2"; for example, an
        // address starting with "2" on a wo domain gives false.
        return TextUtils.isEmpty(mail) ? false : isWoDomain(mail) && !mail.startsWith("2") ? true : false;
    }

    public Boolean isValidEmailFormat(String value) {
        Boolean isSuccess = null;
        String check = "^([a-z0-9A-Z_]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(value);
        isSuccess = matcher.matches();
        if (!isSuccess) {
            return false;
        } else {
            return true;
        }
    }

    public ServerSettings getServerSettings(Account account) {
        if (account == null) {
            return null;
        } else {
            // Null account gives null; otherwise the store URI is decoded again on each call.
            return Store.decodeStoreUri(account.getStoreUri());
        }
    }

    /**
     * 0：非ssl 1：ssl 2：TLS
     *
     * @param account
     * @return
     */
    public int getSecurityType(Account account) {
        // Maps NONE to 0, SSL_TLS_REQUIRED to 1 and STARTTLS_REQUIRED to 2. A null account, a null
        // decode or any other value stays 0.
        ServerSettings ss = null;
        int isSsl = 0;
        if (account != null) {
            ss = Store.decodeStoreUri(account.getStoreUri());
            if (ss != null) {
                if (ConnectionSecurity.NONE == ss.connectionSecurity) {
                    isSsl = 0;
                } else if (ConnectionSecurity.SSL_TLS_REQUIRED == ss.connectionSecurity) {
                    isSsl = 1;
                } else if (ConnectionSecurity.STARTTLS_REQUIRED == ss.connectionSecurity) {
                    isSsl = 2;
                }
            }
        }
        return isSsl;
    }

    /**
     * 保存密码
     *
     * @param mail
     * @param password
     */
    public void savePassword(String mail, String password) {
        //save password
        WoMailApplication.getDefaultPreferences().edit().putString("password" + mail, password).commit();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getSavedPassword(String mail) {
        // Reads the key that savePassword writes, "password" followed by the mail, and defaults to
        // an empty string.
        return WoMailApplication.getDefaultPreferences().getString("password" + mail, "");
    }
}
